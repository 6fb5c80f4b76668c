/*
 * Shows an achievement reward after a donation: its title, text and image, plus either a share
 * button or a set-reminders button. The Achievement and a Uri arrive as intent extras written by
 * start. The Uri is handed back to MainActivity when the user closes the screen or presses back.
 * Sharing loads the shareable image through Glide, turns it into a bitmap, saves it as a temporary
 * PNG and opens a share action. It also records analytics events when the reward is shown and when
 * it is shared.
 */
package com.melredex.dap.ui.causes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.melredex.dap.R;
import com.melredex.dap.data.model.Achievement;
import com.melredex.dap.tracking.Analytics;
import com.melredex.dap.tracking.LocalyticsEvent;
import com.melredex.dap.ui.MainActivity;
import com.melredex.dap.ui.base.BaseActivity;
import com.melredex.dap.ui.settings.NotificationsSettingsActivity;
import com.melredex.dap.util.AppUtils;
import com.melredex.dap.util.BitmapUtils;

import java.io.File;

public class DonateAchievementActivity extends BaseActivity
{
    private Achievement achievement;

    /**
     * Created in onCreate from Glide.with(this), so image loads follow this activity's lifecycle.
     * The share handler depends on this field being set first.
     */
    private RequestManager glideRequestManager;
    @BindView(R.id.achievement_title)
    TextView achievementTitle;
    @BindView(R.id.achievement_content)
    TextView achievementContent;
    @BindView(R.id.achievement_image)
    ImageView achievementImage;
    @BindView(R.id.share_button)
    Button shareButton;
    @BindView(R.id.set_reminders_button)
    Button setRemindersButton;

    @OnClick(R.id.close_button)
    void onCloseClicked()
    {
        returnToMain();
    }

    /**
     * Both the close button and back go through here. The default back behaviour is replaced, so
     * leaving this screen always opens MainActivity with the cause-donated flag and the Uri from
     * "ig_share_file_extra".
     */
    private void returnToMain()
    {
        Uri completedCauseUri = getIntent().getParcelableExtra("ig_share_file_extra");
        MainActivity.startWithCauseDonated(this, true, completedCauseUri);
    }

    @Override
    public void onBackPressed()
    {
        returnToMain();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate_achievement);
        glideRequestManager = Glide.with(this);

        // The cast expects start to have put an Achievement under "achievement_extra". If the
        // extra is absent, achievement is null and the next line throws.
        achievement = (Achievement) getIntent().getSerializableExtra("achievement_extra");
        achievementTitle.setText(achievement.title);
        achievementContent.setText(achievement.content);

        // Loads the main image with only the source data cached on disk. If that load fails, Glide
        // falls back to the shareable image URL.
        final RequestBuilder<Drawable> requestBuilder = glideRequestManager.load(achievement.getImageUrl())
                .fitCenter().diskCacheStrategy(DiskCacheStrategy.DATA)
                .error(glideRequestManager.load(achievement.getShareableImageUrl()).fitCenter());
        // Both callbacks return false, which tells Glide to go on with its normal handling, so the
        // image still reaches the ImageView.
        requestBuilder.listener(new RequestListener<Drawable>()
        {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
            {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
            {
                return false;
            }
        });
        requestBuilder.into(achievementImage);

        // Exactly one of the two action buttons is visible, chosen by the achievement's
        // showSetReminder flag.
        if (achievement.showSetReminder)
        {
            shareButton.setVisibility(View.GONE);
            setRemindersButton.setVisibility(View.VISIBLE);
        }
        else
        {
            shareButton.setVisibility(View.VISIBLE);
            setRemindersButton.setVisibility(View.GONE);
        }

        // The "Achievement Reward" event is sent every time onCreate runs, so it is sent again
        // when the activity is recreated.
        LocalyticsEvent event = Analytics.getInstance().newEvent("Achievement Reward");
        event.addAttribute("Type", achievement.type);
        event.endEvent();
    }

    @OnClick(R.id.set_reminders_button)
    void onSetRemindersClicked()
    {
        Analytics.getInstance().setSourceName("Achievement");
        NotificationsSettingsActivity.start(this);
    }

    @OnClick(R.id.share_button)
    void onShareButtonClicked()
    {
        // The shareable image is loaded again, apart from the image shown on screen. It is loaded
        // into a CustomTarget, so the drawable comes back in a callback instead of being drawn
        // into a view.
        if (achievement != null)
        {
            final String imageUrl = achievement.getShareableImageUrl();
            glideRequestManager.load(imageUrl)
                    .into(new CustomTarget<Drawable>()
                    {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition)
                        {
                            shareAchievementImage(resource);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder)
                        {
                        }
                    });
        }
    }

    /**
     * The two extra keys written here must match the ones read in onCreate and returnToMain.
     */
    public static void start(Context context, Achievement achievement, Uri causeCompletedUri)
    {
        Intent intent = new Intent(context, DonateAchievementActivity.class);
        intent.putExtra("achievement_extra", achievement);
        intent.putExtra("ig_share_file_extra", causeCompletedUri);
        context.startActivity(intent);
    }

    /**
     * Turns the drawable into a bitmap through BitmapUtils.copyBitmap. A BitmapDrawable gives its
     * bitmap and a GifDrawable gives its first frame. Any other drawable type, or null, leaves
     * bitmapImage null, so nothing is shared and no event is sent.
     */
    private void shareAchievementImage(Drawable achievementImage)
    {
        Bitmap bitmapImage = null;
        if (achievementImage != null)
        {
            if (achievementImage instanceof BitmapDrawable)
            {
                bitmapImage = BitmapUtils.copyBitmap(((BitmapDrawable) achievementImage).getBitmap());
            }
            else if (achievementImage instanceof GifDrawable)
            {
                bitmapImage = BitmapUtils.copyBitmap(((GifDrawable) achievementImage).getFirstFrame());
            }
        }

        if (bitmapImage != null)
        {
            final String description = achievement.getShareableMessage();
            final File file = AppUtils.getTempImageDirectory(this);
            // If there is no temp image directory, the share and the "Achievement Shared" event
            // are both skipped without any message.
            if (file != null)
            {
                final Uri shareUri = BitmapUtils.saveTempPngUri(this, file, bitmapImage);
                AppUtils.shareImage(this, shareUri, description);

                LocalyticsEvent event = Analytics.getInstance().newEvent("Achievement Shared");
                event.addAttribute("Source", "Donation");
                event.endEvent();
            }
        }
    }
}
