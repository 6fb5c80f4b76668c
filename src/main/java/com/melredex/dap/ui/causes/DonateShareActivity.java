/*
 * Lets the user review a photo for a cause, choose where to share it, and then donate. launch
 * passes the photo through a static field, and the cause and message through intent extras.
 * onCreate preloads two banner bitmaps into further static fields and restores the Facebook and
 * Twitter switches from the stored user. A donate tap may first run a Facebook share, then calls
 * shareAndDonate, then either the Twitter dialog or finishDonation directly, and finally
 * navigateAfterShare, which may build a share card from the bottom banner and picks the next
 * screen. Switch changes call updateSharingText so the hint matches the four switches.
 */
package com.melredex.dap.ui.causes;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.melredex.dap.R;
import com.melredex.dap.tracking.Analytics;
import com.melredex.dap.tracking.CrashReporter;
import com.melredex.dap.tracking.LocalyticsEvent;
import com.melredex.dap.repository.DataRepository;
import com.melredex.dap.data.model.Achievement;
import com.melredex.dap.data.model.Cause;
import com.melredex.dap.data.model.StickyHashtag;
import com.melredex.dap.data.model.User;
import com.melredex.dap.auth.SocialLoginRepository;
import com.melredex.dap.auth.SocialLoginFragment;
import com.melredex.dap.util.AppUtils;
import com.melredex.dap.util.BitmapUtils;
import com.melredex.dap.services.response.StatusResponse;
import com.melredex.dap.ui.MainActivity;
import com.melredex.dap.ui.base.BaseActivity;
import com.melredex.dap.ui.globalcitizen.GlobalCitizenVoucherActivity;
import com.melredex.dap.ui.onboarding.WhatHappensActivity;
import com.melredex.dap.ui.views.CustomButton;
import com.melredex.dap.ui.views.DAPToolbar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import retrofit2.HttpException;

public class DonateShareActivity extends BaseActivity {
    /**
     * Static, so the banners belong to the class rather than this instance; onCreate resets both
     * before loading, and shareImage, showTwitterShareDialog and navigateAfterShare use whatever
     * has arrived by the time they run.
     */
    private static Bitmap leftBanner;
    private static Bitmap bottomBanner;
    /**
     * Set by launch before the activity starts, then read by onCreate, the thumbnail clicks, both
     * composites, the donation request and the share card.
     */
    private static Bitmap photo;
    @BindView(R.id.photo_placeholder)
    ImageView bannerPlaceholder;
    @BindView(R.id.what_happens_button)
    CustomButton helpButton;
    @BindView(R.id.content)
    View contentView;
    @BindView(R.id.image_banner_thumbnail)
    RelativeLayout imageBannerThumbnail;
    @BindView(R.id.image_thumbnail)
    ImageView imageThumbnail;
    @BindView(R.id.facebook_connect)
    LinearLayout facebookConnect;
    @BindView(R.id.twitter_connect)
    LinearLayout twitterConnect;
    @BindView(R.id.facebook_share_toggle)
    SwitchCompat facebookToggle;
    @BindView(R.id.twitter_share_toggle)
    SwitchCompat twitterToggle;
    @BindView(R.id.instagram_share_toggle)
    SwitchCompat instagramToggle;
    @BindView(R.id.other_share_toggle)
    SwitchCompat otherToggle;
    @BindView(R.id.sharing_text)
    TextView sharingText;

    private Cause cause;
    private SocialLoginFragment socialLoginHelper;
    /**
     * Filled only from message_extra; shareAndDonate calls message.length(), so a donation needs
     * that extra to have been supplied.
     */
    private String message;
    /**
     * Share card built from photo and bottomBanner in navigateAfterShare and recycled there once
     * it has been saved.
     */
    private Bitmap overlayImage;
    /**
     * Latest sideBySide result from shareImage or showTwitterShareDialog, kept so
     * navigateAfterShare can recycle it.
     */
    private Bitmap compositeBitmap;


    /**
     * The photo does not travel in the intent: it is written to the static photo field before
     * startActivity so onCreate can find it. The cause is put in as Serializable and read back
     * with getSerializableExtra.
     */
    public static void launch(Context context, Cause cause, Bitmap image, String message, StickyHashtag hashtag) {

        Intent intent = new Intent(context, DonateShareActivity.class);
        intent.putExtra("cause_extra", (Serializable) cause);
        intent.putExtra("sticky_hashtag_extra", hashtag);
        intent.putExtra("message_extra", message);
        photo = image;
        context.startActivity(intent);
    }

    /**
     * Wired by the view binding. Turning the switch on without Instagram installed sets it back
     * off, which re-enters this method with isChecked false, and then shows a dismissible notice.
     * The sharing text is refreshed on both passes.
     */
    @OnCheckedChanged(R.id.instagram_share_toggle)
    void onInstagramCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked && !AppUtils.isInstagramInstalled(getPackageManager())) {
            buttonView.setChecked(false);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.ig_not_installed_message);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.ig_not_installed_accept, (dialogInterface, i) -> dialogInterface.dismiss());
            builder.show();

        }
        updateSharingText();
    }

    @OnCheckedChanged(R.id.other_share_toggle)
    void onOtherChanged(CompoundButton buttonView, boolean isChecked) {
        updateSharingText();
    }

    /**
     * Up navigation records a cancel attribute on the donation event before finishing; the item is
     * still handed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Analytics.getInstance().addEventBooleanAttribute("Photo Shared & Donated", "Cancel", true);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Records the same cancel attribute as the Up button, after the superclass has handled back.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Analytics.getInstance().addEventBooleanAttribute("Photo Shared & Donated", "Cancel", true);
    }

    /**
     * Re-evaluates the hint from the current switches and the user stored in DataRepository each
     * time the screen resumes, including the first time after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateSharingText();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate_share);

        DAPToolbar dapToolbar = findViewById(R.id.toolbar);
        setupToolbar(dapToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            getSupportActionBar().setTitle(R.string.donate_share_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (null == photo) {
            finish();
        }

        // When the extra is absent, message stays null.
        if (getIntent().hasExtra("message_extra")) {
            message = getIntent().getStringExtra("message_extra");
        }

        // Both banner requests are tied to this activity through Glide.with(this). Their targets
        // only write static fields and the placeholder view, so the donation flow never waits for
        // them.
        if (getIntent().hasExtra("cause_extra")) {
            cause = (Cause) getIntent().getSerializableExtra("cause_extra");

            // The left banner is only cached for later composition into the Facebook and Twitter
            // image; if it has not loaded yet, sideBySide receives null and the photo goes alone.
            // Banners of an earlier cause are dropped first.
            leftBanner = null;
            bottomBanner = null;
            // There is no onLoadFailed override, so a failed left-banner load leaves leftBanner
            // null.
            RequestBuilder<Bitmap> requestBuilder = Glide.with(this).asBitmap();
            requestBuilder.load(cause.bannerImageLeftUrl);
            requestBuilder.fitCenter().error(R.drawable.ic_photo_banner_placeholder)
                    .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            leftBanner = bitmap;
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                            // nothing to release
                        }
                    });

            // The bottom banner is shown in bannerPlaceholder and kept for the share card. On
            // failure only the error drawable is shown and bottomBanner stays null, which makes
            // navigateAfterShare skip the share card.
            RequestBuilder<Bitmap> bannerBottomBuilder = Glide.with(this).asBitmap();
            bannerBottomBuilder.load(cause.bannerImageBottomUrl);
            bannerBottomBuilder.fitCenter().error(R.drawable.ic_photo_banner_bottom_placeholder)
                    .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            bottomBanner = bitmap;
                            bannerPlaceholder.setImageBitmap(bottomBanner);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            bannerPlaceholder.setImageDrawable(errorDrawable);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                            // nothing to release
                        }
                    });
        }

        imageThumbnail.setImageBitmap(photo);

        // The helper runs the Facebook share in shareImage and the Twitter login in
        // connectTwitter.
        socialLoginHelper = SocialLoginFragment.getInstance(this);

        // Each change also sends the Facebook sharing preference to the server on an IO thread. A
        // failure is only printed, and the switch keeps its new state.
        facebookToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                updateSharingText();
                SocialLoginRepository.getInstance().updateFacebookSharing(isChecked)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(() -> {
                            // nothing to do on success
                        }, e -> e.printStackTrace());
            }
        });

        // A CompoundButton toggles and notifies its checked listener before its click listener
        // runs. So by the time the follow dialog appears, the switch has already changed and its
        // preference update has gone out. connectTwitter later checks it on login, or unchecks it
        // on cancel or error.
        twitterToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                User user = DataRepository.getInstance().getUser();
                if (null == user || !user.isLinkedToTwitter) {
                    showTwitterFollowDialog();
                }
            }
        });

        // Same as the Facebook listener, but for the Twitter sharing preference.
        twitterToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                updateSharingText();
                SocialLoginRepository.getInstance().updateTwitterSharing(isChecked)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(() -> {
                            // nothing to do on success
                        }, e -> e.printStackTrace());
            }
        });

        // OR-ing in the underline flag keeps the button's existing paint flags.
        helpButton.setPaintFlags(helpButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // These preset checks trigger the change listeners set above, so the two sharing updates
        // also run once during creation.
        User user = DataRepository.getInstance().getUser();

        facebookConnect.setVisibility(View.GONE);
        facebookToggle.setVisibility(View.VISIBLE);
        // With no stored user both switches start off; otherwise each takes the user's matching
        // share flag.
        facebookToggle.setChecked(null != user && user.facebookShareEnable);

        twitterConnect.setVisibility(View.GONE);
        twitterToggle.setVisibility(View.VISIBLE);
        twitterToggle.setChecked(null != user && user.twitterShareEnable);
    }

    /**
     * Both thumbnails open the viewer the same way: the photo, the bottom banner URL, and
     * imageBannerThumbnail as the shared transition view. Nothing happens when no cause was passed
     * in.
     */
    @OnClick(R.id.image_banner_thumbnail)
    void onImageThumbnailClicked() {
        if (null != cause) {
            PhotoViewerActivity.launch(this, photo, cause.bannerImageBottomUrl, imageBannerThumbnail);
        }
    }

    /**
     * Same action as onImageThumbnailClicked.
     */
    @OnClick(R.id.image_thumbnail)
    void onImageClicked() {
        if (null != cause) {
            PhotoViewerActivity.launch(this, photo, cause.bannerImageBottomUrl, imageBannerThumbnail);
        }
    }

    @OnClick(R.id.what_happens_button)
    void OnWhatHappensButtonClicked() {
        WhatHappensActivity.start(this);
    }

    /**
     * The overlay shown here is hidden only by shareAndDonate's error path or by
     * navigateAfterShare. With Facebook on, the donation waits for the share outcome, and
     * shareImage passes true only when the share succeeded.
     */
    @OnClick(R.id.donate_button)
    void onDonateClicked() {

        showLoadingOverlay(R.layout.layout_preparing_photo, R.drawable.anim_photo);

        if (facebookToggle.isChecked()) {
            shareImage();
        } else {
            shareAndDonate(false);
        }
    }


    /**
     * Checking the switch fires its listener, which refreshes the hint and saves the Facebook
     * preference.
     */
    @OnClick(R.id.facebook_connect)
    void onFacebookConnectClicked() {
        facebookConnect.setVisibility(View.GONE);
        facebookToggle.setVisibility(View.VISIBLE);
        facebookToggle.setChecked(true);
    }

    @OnClick(R.id.twitter_connect)
    void onTwitterConnectClicked() {
        showTwitterFollowDialog();
    }

    /**
     * shareToFacebook reports whether the Facebook share succeeded, while the Twitter flag sent
     * with the donation is read from its switch.
     */
    private void shareAndDonate(boolean shareToFacebook) {

        // These attributes record the switches at donation time. For example, Facebook is logged
        // true even when its share was cancelled and shareToFacebook is false.
        Analytics.getInstance().addEventBooleanAttribute("Photo Shared & Donated", "Facebook", facebookToggle.isChecked());
        Analytics.getInstance().addEventBooleanAttribute("Photo Shared & Donated", "Twitter", twitterToggle.isChecked());
        Analytics.getInstance().addEventBooleanAttribute("Photo Shared & Donated", "Instagram", instagramToggle.isChecked());
        Analytics.getInstance().addEventIntAttribute("Photo Shared & Donated", "Description Length", message.length());

        // Receives the Facebook share outcome, not the switch state.
        SocialLoginRepository.getInstance().logPhotoDonated(this, shareToFacebook);

        DataRepository.getInstance()
                .donate(cause, message, photo, shareToFacebook, twitterToggle.isChecked())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> {
                    User user = pair.first;
                    if (user.twitterShareEnable) {
                        showTwitterShareDialog(pair);
                    } else {
                        finishDonation(pair);
                    }

                }, exception -> {

                    // On failure the overlay is removed, the error is shown and the event is
                    // marked unsuccessful. The user stays on this screen and can tap donate again.
                    hideLoading();

                    showDonationError(exception);

                    Analytics.getInstance().addEventBooleanAttribute("Photo Shared & Donated", "Successful", false);
                    CrashReporter.logExceptionWithLocation(exception, "Donation");
                    exception.printStackTrace();
                });
    }

    /**
     * follow is passed straight to the Twitter login. onUser stores the returned user and checks
     * the switch, which also saves the Twitter preference through its checked listener; cancel and
     * error uncheck it. A connection event is sent on success and on error, but not on cancel.
     */
    private void connectTwitter(boolean follow) {
        socialLoginHelper.startTwitterLogin(new SocialLoginFragment.TwitterLoginCallback() {
            @Override
            public void onUser(User user) {
                DataRepository.getInstance().setUser(user);
                twitterConnect.setVisibility(View.GONE);
                twitterToggle.setVisibility(View.VISIBLE);
                twitterToggle.setChecked(true);
                updateSharingText();
                LocalyticsEvent event = Analytics.getInstance().newEvent("Twitter Connection");
                event.addBooleanAttribute("Successful", true);
                event.dispatch();
            }

            @Override
            public void onCancel() {
                twitterToggle.setChecked(false);
                updateSharingText();
            }

            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
                twitterToggle.setChecked(false);
                LocalyticsEvent event = Analytics.getInstance().newEvent("Twitter Connection");
                event.addBooleanAttribute("Successful", false);
                event.dispatch();
                updateSharingText();
            }
        }, follow);
    }

    /**
     * Not cancelable, so the user must pick a button. Both buttons start the Twitter login and
     * differ only in the follow flag. updateSharingText runs as soon as the dialog is shown,
     * before any choice.
     */
    private void showTwitterFollowDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tw_follow_title);
        builder.setMessage(R.string.tw_follow_message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.tw_follow_accept, (dialogInterface, i) -> connectTwitter(true));
        builder.setNegativeButton(R.string.tw_follow_cancel, (dialogInterface, i) -> connectTwitter(false));
        builder.show();
        updateSharingText();
    }

    /**
     * All three callbacks continue the donation, so a cancelled or failed share still donates,
     * only with shareToFacebook false.
     */
    private void shareImage() {
        compositeBitmap = BitmapUtils.sideBySide(photo, leftBanner);

        socialLoginHelper.shareToFacebook(compositeBitmap, new SocialLoginFragment.ShareCallback() {
            @Override
            public void onSuccess() {
                shareAndDonate(true);
            }

            @Override
            public void onCancel() {
                shareAndDonate(false);
            }

            @Override
            public void onError(Throwable error) {
                shareAndDonate(false);
            }
        });
    }

    /**
     * Any switch on gives amplify_your_impact. With all switches off, a missing user, or one with
     * Facebook or Twitter sharing enabled, gives how_about_sharing. Only a stored user with both
     * share flags false gets connect_your_social_channels; for example, user null with all
     * switches off shows how_about_sharing.
     */
    private void updateSharingText() {
        User user = DataRepository.getInstance().getUser();
        if (facebookToggle.isChecked()
                || twitterToggle.isChecked()
                || instagramToggle.isChecked()
                || otherToggle.isChecked()) {

            sharingText.setText(R.string.amplify_your_impact);
        } else {
            if (null == user || user.facebookShareEnable || user.twitterShareEnable) {
                sharingText.setText(R.string.how_about_sharing);
            } else {
                sharingText.setText(R.string.connect_your_social_channels);
            }
        }
    }

    /**
     * Reached only from shareAndDonate's success path. The composite is rebuilt here, replacing
     * compositeBitmap. The done button and any other dismissal, such as back, reach finishDonation
     * through the dismiss listener.
     */
    public void showTwitterShareDialog(Pair<User, Achievement> pair) {

        Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View view = getLayoutInflater().inflate(R.layout.share_twitter_dialog, null);
        dialog.setContentView(view);
        DAPToolbar dapToolbar = view.findViewById(R.id.toolbar);
        dapToolbar.setTitle(R.string.twitter);

        compositeBitmap = BitmapUtils.sideBySide(photo, leftBanner);

        ImageView imageThumbnail = view.findViewById(R.id.image_thumbnail);
        imageThumbnail.setImageBitmap(compositeBitmap);

        CustomButton doneButton = view.findViewById(R.id.done_button);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finishDonation(pair);
            }
        });

        dialog.show();
    }

    /**
     * The local message hides the field of the same name. Only an HttpException has a body to
     * read; any other exception type goes straight to error_during_donation.
     */
    private void showDonationError(Throwable exception) {
        String message;

        if (exception instanceof HttpException) {
            try {
                // Reads the HTTP error body and parses it as a StatusResponse; a read failure or a
                // body that is empty or not JSON falls back to the generic donation error text.
                String errorBody = ((HttpException) exception).response().errorBody().string();

                StatusResponse<String> error = new Gson().fromJson(errorBody, StatusResponse.class);
                message = error != null ? error.message : getString(R.string.error_during_donation);

            } catch (IOException | JsonParseException ignore) {
                message = getString(R.string.error_during_donation);
            }
        } else {
            message = getString(R.string.error_during_donation);
        }

        Snackbar.make(contentView, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * A voucher is requested only for a global-citizen cause with a returned user. Success and
     * failure both navigate and differ only in the isGlobalCitizen flag, so a failed voucher
     * request still completes the flow.
     */
    private void finishDonation(Pair<User, Achievement> result) {
        if (cause.isGlobalCitizen() && null != result.first) {
            SocialLoginRepository.getInstance().requestGlobalCitizenVoucher(result.first, cause.globalCitizenProgramCode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> {
                        navigateAfterShare(result.first, result.second, true);
                    }, e -> {
                        e.printStackTrace();
                        navigateAfterShare(result.first, result.second, false);
                    });
        } else {
            navigateAfterShare(result.first, result.second, false);
        }
    }

    /**
     * Final step of every successful donation: marks the event successful, stores the returned
     * user, prepares the optional share image, frees both bitmaps and leaves for the next screen.
     */
    private void navigateAfterShare(User user, Achievement achievement, boolean isGlobalCitizen) {

        Analytics.getInstance().addEventBooleanAttribute("Photo Shared & Donated", "Successful", true);

        DataRepository.getInstance().setUser(user);

        Uri imageUri = null;

        if (instagramToggle.isChecked() || otherToggle.isChecked()) {

            // The card is built only when Instagram or other sharing is on and the bottom banner
            // has loaded. It is saved as a temporary PNG in the share-card directory; otherwise
            // imageUri stays null.
            if (bottomBanner != null) {
                if(overlayImage==null) {
                    overlayImage = BitmapUtils.composeCard(this, photo, bottomBanner);
                }
                File file = AppUtils.getShareCardDirectory(this);
                if (null != file) {
                    imageUri = BitmapUtils.saveTempPngUri(this, file, overlayImage);
                }
            }
        }

        // Both bitmaps are recycled here, after the PNG is written, so no later step can draw
        // them.
        if (overlayImage != null) {
            overlayImage.recycle();
            overlayImage = null;
        }

        if (compositeBitmap != null) {
            compositeBitmap.recycle();
            compositeBitmap = null;
        }

        hideLoading();

        // Order of destinations: the voucher screen when the voucher request succeeded, then the
        // achievement screen when one was returned, else the main screen flagged as donated. Each
        // receives imageUri, which may be null.
        if (isGlobalCitizen) {
            GlobalCitizenVoucherActivity.start(this, imageUri);
        } else if (null != achievement) {
            DonateAchievementActivity.start(this, achievement, imageUri);
        } else {
            MainActivity.startWithCauseDonated(this, true, imageUri);
        }
    }
}
