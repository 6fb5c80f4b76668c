/*
 * Binds the viewer's two image fields and sends a click on the content view to onContentClicked;
 * unbind clears both fields, detaches that listener, and throws if called again.
 */
package com.melredex.dap.ui.causes;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melredex.dap.R;

public class PhotoViewerActivity_ViewBinding implements Unbinder {
    private PhotoViewerActivity target;

    /**
     * Kept only so unbind can detach the click listener; the content view has no activity field.
     */
    private View contentView;

    public PhotoViewerActivity_ViewBinding(PhotoViewerActivity target, View source) {
        this.target = target;

        // Both lookups throw when the layout lacks the id or the view is not an ImageView.
        target.imageThumbnail = Utils.findRequiredViewAsType(source, R.id.image_thumbnail, "field 'imageThumbnail'", ImageView.class);
        target.bannerPlaceholder = Utils.findRequiredViewAsType(source, R.id.photo_placeholder, "field 'bannerPlaceholder'", ImageView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.content, "method 'onContentClicked'");
        contentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onContentClicked();
            }
        });
    }

    @Override
    public void unbind() {
        PhotoViewerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageThumbnail = null;
        target.bannerPlaceholder = null;

        contentView.setOnClickListener(null);
        contentView = null;
    }
}
