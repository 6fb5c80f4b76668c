/*
 * Shows the donated photo full size with the cause's bottom banner, entered through a
 * shared-element transition. launch passes the photo through the static photo field and the banner
 * URL as an extra, and onCreate reads both. Back or a tap on the content leaves through the
 * reverse transition.
 */
package com.melredex.dap.ui.causes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityOptionsCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.melredex.dap.R;
import com.melredex.dap.ui.base.BaseActivity;

public class PhotoViewerActivity extends BaseActivity {
    @BindView(R.id.image_thumbnail)
    ImageView imageThumbnail;
    @BindView(R.id.photo_placeholder)
    ImageView bannerPlaceholder;

    /**
     * Written by launch before startActivity and read only in onCreate.
     */
    private static Bitmap photo;

    public static void launch(Activity activity, Bitmap image, String bannerUrl, View bannerView) {
        Intent intent = new Intent(activity, PhotoViewerActivity.class);
        intent.putExtra("banner_extra", bannerUrl);
        photo = image;

        // The shared element takes its name from R.string.image_transition; the viewer's matching
        // view must carry the same transition name to animate.
        activity.startActivity(intent, ActivityOptionsCompat
                .makeSceneTransitionAnimation(activity, bannerView, activity.getString(R.string.image_transition))
                .toBundle());
    }

    @Override
    public void onBackPressed() {
        // Back and a tap on the content both call supportFinishAfterTransition() instead of
        // finish.
        supportFinishAfterTransition();
    }

    @OnClick(R.id.content)
    void onContentClicked() {
        supportFinishAfterTransition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_viewer);

        imageThumbnail.setImageBitmap(photo);

        // Glide loads straight into the view; a failed load shows the bottom-banner placeholder
        // instead.
        if (getIntent().hasExtra("banner_extra")) {

            String bannerBottomUrl = getIntent().getStringExtra("banner_extra");
            RequestBuilder<Bitmap> bannerBottomBuilder = Glide.with(this).asBitmap();
            bannerBottomBuilder.load(bannerBottomUrl);
            bannerBottomBuilder.fitCenter().error(R.drawable.ic_photo_banner_bottom_placeholder)
                    .into(bannerPlaceholder);

        }
    }
}
