/*
 * Shows one reward, with the title, message and image passed in its launch intent, plus a share
 * button. loadImages starts two Glide loads. One displays the image, with the shareable image as
 * an error fallback. The other fetches the shareable image off-screen and keeps its bitmap.
 * Sharing writes that bitmap to a temp PNG, passes it to a share intent and sends an analytics
 * event. Until the second load has delivered, the share button does nothing.
 */
package com.melredex.dap.ui.impact;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.melredex.dap.R;
import com.melredex.dap.data.model.Reward;
import com.melredex.dap.tracking.Analytics;
import com.melredex.dap.tracking.LocalyticsEvent;
import com.melredex.dap.ui.base.BaseActivity;
import com.melredex.dap.util.AppUtils;
import com.melredex.dap.util.BitmapUtils;

import java.io.File;

public class RewardActivity extends BaseActivity {

  @BindView(R.id.title) TextView titleView;
  @BindView(R.id.message) TextView messageView;
  @BindView(R.id.image) ImageView imageView;

  /**
   * Stays null until the shareable load delivers a bitmap or a GIF; onShareClicked checks it
   * before sharing.
   */
  private Bitmap shareableBitmap;
  /**
   * Glide.with(this) ties every request made here to this activity's lifecycle.
   */
  private RequestManager requestManager;

  /**
   * The extra keys set here must match those read in onCreate, loadImages and onShareClicked.
   */
  public static void start(Context context, Reward reward) {
    Intent intent = new Intent(context, RewardActivity.class);
    intent.putExtra("title_extra", reward.getTitle());
    intent.putExtra("message_extra", reward.getMessage());
    intent.putExtra("image_uri_extra", reward.getImageUrl());
    intent.putExtra("shareable_image_uri_extra", reward.getShareableImageUrl());
    intent.putExtra("shareable_message_extra", reward.getShareableMessage());
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_reward);

    String titleText = getIntent().getStringExtra("title_extra");
    String messageText = getIntent().getStringExtra("message_extra");

    titleView.setText(titleText);
    messageView.setText(messageText);

    requestManager = Glide.with(this);

    loadImages();
  }

  private void loadImages() {
    String imageUri = getIntent().getStringExtra("image_uri_extra");
    final String shareableImageUri = getIntent().getStringExtra("shareable_image_uri_extra");

    // DATA caches the fetched source on disk rather than the resized result.
    RequestBuilder<Drawable> thumbnailRequest = requestManager
        .load(imageUri)
        .fitCenter()
        .diskCacheStrategy(DiskCacheStrategy.DATA)
        .error(requestManager.load(shareableImageUri).fitCenter());
    // If the thumbnail fails, the error request loads the shareable image into the same view as a
    // fallback. Returning false lets Glide go on with its normal handling.
    thumbnailRequest.listener(new RequestListener<Drawable>() {
      @Override public boolean onLoadFailed(GlideException e, Object model,
                                        Target<Drawable> target,
                                        boolean isFirstResource) {
        return false;
      }

      @Override public boolean onResourceReady(Drawable resource, Object model,
                                     Target<Drawable> target, DataSource dataSource,
                                     boolean isFirstResource) {
        return false;
      }
    });
    thumbnailRequest.into(imageView);

    // Prepare Shareable bitmap
    requestManager
        .load(shareableImageUri)
        .into(new CustomTarget<Drawable>() {
          // The no-argument CustomTarget requests the original size, so the shared image is not
          // scaled down to the on-screen view.
          @Override public void onResourceReady(Drawable resource,
                                      Transition<? super Drawable> transition) {
            // The bitmap is kept through BitmapUtils.copyBitmap rather than held from Glide's
            // resource, which Glide may reuse once the load is cleared. A GIF gives only its first
            // frame, and any other drawable type leaves shareableBitmap null.
            if (resource instanceof BitmapDrawable) {
              Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
              shareableBitmap = BitmapUtils.copyBitmap(bitmap);
            } else if (resource instanceof GifDrawable) {
              Bitmap bitmap = ((GifDrawable) resource).getFirstFrame();
              shareableBitmap = BitmapUtils.copyBitmap(bitmap);
            }
          }

          // Nothing needs releasing, because the field holds what copyBitmap returned, not the
          // drawable.
          @Override public void onLoadCleared(Drawable placeholder) { }
        });
  }

  @OnClick(R.id.close_button) void onCloseClicked() {
    finish();
  }

  @OnClick(R.id.share_button) void onShareClicked() {
    // A tap before the shareable image has arrived is ignored, with no message to the user.
    if (shareableBitmap != null) {
      String shareMessage = getIntent().getStringExtra("shareable_message_extra");

      File tempPicturesDirectory = AppUtils.getTempPicturesDirectory(this);
      // If no temp directory is available, nothing is saved or shared and no event is sent.
      if (tempPicturesDirectory != null) {
        Uri savedImageUri = BitmapUtils.saveTempPngUri(this, tempPicturesDirectory, shareableBitmap);
        AppUtils.shareImage(this, savedImageUri, shareMessage);

        // The event is sent right after AppUtils.shareImage returns, whatever the user then picks
        // in the share sheet.
        LocalyticsEvent event = Analytics.getInstance().newEvent("Achievement Shared");
        event.addAttribute("Source", "My Impact");
        event.send();
      }
    }
  }
}
