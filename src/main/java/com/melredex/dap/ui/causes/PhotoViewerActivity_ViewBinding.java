package com.melredex.dap.ui.causes;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.c.b_2;
import butterknife.c.c_2;

import com.melredex.dap.R;

/**
 * Binds the two image views and routes taps on the content view to onContentClicked.
 */
public class PhotoViewerActivity_ViewBinding implements Unbinder {
    private PhotoViewerActivity target;

    private View contentView;

    public PhotoViewerActivity_ViewBinding(PhotoViewerActivity target, View source) {
        this.target = target;

        target.imageThumbnail = c_2.c(source, R.id.image_thumbnail, "field 'imageThumbnail'", ImageView.class);
        target.bannerPlaceholder = c_2.c(source, R.id.photo_placeholder, "field 'bannerPlaceholder'", ImageView.class);
        View view;
        view = c_2.a(source, R.id.content, "method 'onContentClicked'");
        contentView = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View v) {
                target.onContentClicked();
            }
        });
    }

    @Override
    public void a() {
        PhotoViewerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageThumbnail = null;
        target.bannerPlaceholder = null;

        contentView.setOnClickListener(null);
        contentView = null;
    }
}
