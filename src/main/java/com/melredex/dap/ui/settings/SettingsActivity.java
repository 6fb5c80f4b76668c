/*
 * Shows the account settings screen. It loads the stored avatar, shows or hides the cookie and
 * do-not-sell entries by region, and sends each button to another screen, an external link or
 * logout. A newly picked profile photo is previewed and uploaded, and its bytes are returned to
 * the launching fragment as the activity result when the user leaves by back or up. Email and
 * password edits come back through onActivityResult with request codes 1 and 3 and each shows a
 * confirmation snackbar. onResume opens a Settings Summary analytics event once, with its eight
 * change flags false, and a successful photo upload later sets its flag true.
 */
package com.melredex.dap.ui.settings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.melredex.dap.DAPApplication;
import com.melredex.dap.R;
import com.melredex.dap.data.model.User;
import com.melredex.dap.repository.DataRepository;
import com.melredex.dap.tracking.Analytics;
import com.melredex.dap.tracking.CrashReporter;
import com.melredex.dap.tracking.LocalyticsEvent;
import com.melredex.dap.ui.base.BaseActivity;
import com.melredex.dap.ui.onboarding.AboutUsActivity;
import com.melredex.dap.ui.onboarding.FaqActivity;
import com.melredex.dap.util.BitmapUtils;
import com.melredex.dap.util.ExternalLinks;
import com.melredex.dap.util.RegionManager;

import java.io.ByteArrayOutputStream;

public class SettingsActivity extends BaseActivity {

    /**
     * Request code for the image chooser. onActivityResult uses it to tell a picked photo apart
     * from the edit screens' results, which use 1, 2 and 3.
     */
    private static final int REQUEST_PROFILE_IMAGE_PICK = 23;

    @BindView(R.id.cookie_policy_button)
    TextView cookiePolicyButton;

    @BindView(R.id.do_not_sell_button)
    TextView doNotSellButton;

    @BindView(R.id.picture)
    ImageView picture;

    /**
     * Bitmap from the last picked photo. setResultWithPhoto reads it only while photoChanged is
     * true.
     */
    private Bitmap profileBitmap;
    /**
     * Set true by a photo pick and back to false by a failed upload; it decides whether
     * setResultWithPhoto attaches image bytes.
     */
    private boolean photoChanged = false;

    /**
     * Launched from a fragment, so the result, including any new photo, goes to that fragment's
     * onActivityResult under the given requestCode.
     */
    public static final void startForResult(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), SettingsActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * The result is always RESULT_OK. The profile_image extra is present only when photoChanged is
     * true, holding profileBitmap as JPEG bytes at quality 50, so a caller must read a missing
     * extra as no photo change.
     */
    private void setResultWithPhoto() {
        Intent intent = new Intent();

        if (photoChanged) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            profileBitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
            intent.putExtra("profile_image", stream.toByteArray());
        }

        setResult(RESULT_OK, intent);
    }

    /**
     * With no stored user this returns and leaves the picture as it is. Otherwise ic_avatar is
     * shown while the avatar loads and again if the load fails.
     */
    private void loadAvatar() {
        User user = DataRepository.getInstance().getUser();
        if (user == null) {
            return;
        }

        Glide.with(this).load(user.avatar).dontAnimate()
                .error(R.drawable.ic_avatar)
                .placeholder(R.drawable.ic_avatar)
                .into(picture);
    }

    @OnClick(R.id.about_dap_button)
    void onAboutDapClicked() {
        AboutUsActivity.start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick is handled here. A cancelled chooser gives a result code other
        // than RESULT_OK, so the current photo and photoChanged stay as they were.
        if (resultCode == RESULT_OK && requestCode == REQUEST_PROFILE_IMAGE_PICK) {
            try {
                // Decoded through BitmapUtils with 512 and 512 as its size arguments. This bitmap
                // is the one uploaded and later returned, while the preview below is loaded by
                // Glide straight from the Uri.
                profileBitmap = BitmapUtils.loadSampledBitmap(this, data.getData(), 512, 512);
                Glide.with(this).load(data.getData()).dontAnimate()
                        .error(R.drawable.ic_avatar)
                        .placeholder(R.drawable.ic_avatar)
                        .into(picture);
                // Set before the upload, so the result carries the photo while the upload runs; a
                // failed upload clears it again.
                photoChanged = true;
                // Runs off the main thread and reports back on it; success marks the summary
                // event, failure restores the stored avatar and tells the user.
                DataRepository.getInstance().updateAvatar(profileBitmap, null, null, null)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(() -> Analytics.getInstance().addEventBooleanAttribute("Settings Summary", "Profile Photo Modified", true), throwable -> {
                            throwable.printStackTrace();
                            photoChanged = false;
                            // Puts the stored avatar back over the preview of the photo whose
                            // upload failed.
                            loadAvatar();
                            Snackbar.make(findViewById(android.R.id.content), R.string.error_during_registration, Snackbar.LENGTH_LONG).show();
                        });
            } catch (Exception e) {
                // A decode failure lands here before the preview or photoChanged change. Errors
                // from the upload itself arrive in the subscribe error callback instead.
                CrashReporter.logExceptionWithLocation(e, "Settings");
            }
        } else if (resultCode == RESULT_OK && requestCode == 1) {
            // Request code 1 is the one onEmailButtonClicked passes, so this branch means a
            // successful email edit.
            Snackbar.make(findViewById(android.R.id.content), R.string.email_updated, Snackbar.LENGTH_LONG).show();
        } else if (resultCode == RESULT_OK && requestCode == 3) {
            // Request code 3 is the one onPasswordButtonClicked passes.
            Snackbar.make(findViewById(android.R.id.content), R.string.password_updated, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before the activity finishes
        setResultWithPhoto();
        super.onBackPressed();
    }

    @OnClick(R.id.contact_us_button)
    void onContactUsClicked() {
        ExternalLinks.openContactUs(this);
    }

    @OnClick(R.id.cookie_policy_button)
    void onCookiePolicyClicked() {
        ExternalLinks.openCookiePolicy(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Toolbar installed as the action bar; getSupportActionBar() may still be null, hence the check.
        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.my_settings);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The current region decides each entry on its own. GONE takes the view out of the layout,
        // so no blank gap is left where the hidden entry was.
        cookiePolicyButton.setVisibility(RegionManager.getInstance().getRegion().showCookiePolicy() ? View.VISIBLE : View.GONE);
        doNotSellButton.setVisibility(RegionManager.getInstance().getRegion().showDoNotSellMyPersonalInformation() ? View.VISIBLE : View.GONE);

        loadAvatar();
    }

    @OnClick(R.id.do_not_sell_button)
    void onDoNotSellClicked() {
        ExternalLinks.openDataRequest(this);
    }

    @OnClick(R.id.email_button)
    void onEmailButtonClicked() {
        // Request code 1 links this edit's result to the email-updated snackbar in
        // onActivityResult.
        EmailEditActivity.launch(this, 1, getString(R.string.email), getString(R.string.form_email_text), getString(R.string.email), getString(R.string.form_email_clarification));
    }

    @OnClick(R.id.faqs_button)
    void onFAQsClicked() {
        FaqActivity.start(this);
    }

    @OnClick(R.id.follow_us_instagram_button)
    void onFollowInstagramClicked() {
        Analytics.getInstance().newEvent("Follow on Instagram").dispatch();
        // The link is opened with ACTION_VIEW on the URL from resources. The analytics event is
        // dispatched before startActivity is called.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(getString(R.string.dap_instagram_url)));
        startActivity(browserIntent);
    }

    @OnClick(R.id.follow_us_twitter_button)
    void onFollowTwitterClicked() {
        // Same flow as the Instagram link, with its own event name and URL.
        Analytics.getInstance().newEvent("Follow on Twitter").dispatch();
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(getString(R.string.dap_twitter_url)));
        startActivity(browserIntent);
    }

    @OnClick(R.id.how_it_works)
    void onHowItWorksClicked() {
        HowItWorksActivity.launch(this);
    }

    @OnClick(R.id.logout_button)
    void onLogoutButtonClicked() {
        // Manual is set true, marking a logout the user chose from this screen.
        LocalyticsEvent event = Analytics.getInstance().newEvent("Log Out");
        event.addBooleanAttribute("Manual", true);
        event.dispatch();

        // Logging out goes through DAPApplication.logOut; no local state is cleared here.
        DAPApplication.getInstance().logOut();
    }

    @OnClick(R.id.notifications_button)
    void onNotificationsButtonClicked() {
        Analytics.getInstance().setSourceName("Settings");
        NotificationsSettingsActivity.start(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow sets the same result as back before finishing, so a new photo reaches the
        // caller either way. The call still falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            setResultWithPhoto();
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.password_button)
    void onPasswordButtonClicked() {
        // Request code 3 links this result to the password-updated snackbar.
        PasswordEditActivity.start(this, 3);
    }

    @OnClick({R.id.picture, R.id.change_picture_button})
    void onPictureClicked() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), REQUEST_PROFILE_IMAGE_PICK);
    }

    @OnClick(R.id.privacy_policy_button)
    void onPrivacyPolicyClicked() {
        ExternalLinks.openPrivacyPolicy(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The event is started only if none exists yet. Coming back from a sub-screen runs
        // onResume again, and this check keeps flags already set true from being reset to false.
        if (!Analytics.getInstance().hasEvent("Settings Summary")) {
            LocalyticsEvent event = Analytics.getInstance().startEvent("Settings Summary");
            event.setIncludeDuration(true);
            event.addBooleanAttribute("Profile Photo Modified", false);
            event.addBooleanAttribute("Email Modified", false);
            event.addBooleanAttribute("User Name Modified", false);
            event.addBooleanAttribute("Password Modified", false);
            event.addBooleanAttribute("Facebook Connection Modified", false);
            event.addBooleanAttribute("Twitter Connection Modified", false);
            event.addBooleanAttribute("Notification Updates Modified", false);
            event.addBooleanAttribute("Reminders Modified", false);
        }
    }

    @OnClick(R.id.sharing_button)
    void onSharingButtonClicked() {
        SharingSettingsActivity.launch(this);
    }

    @OnClick(R.id.terms_of_use_button)
    void onTermsOfUseClicked() {
        ExternalLinks.openTermsOfUse(this);
    }

    @OnClick(R.id.username_button)
    void onUsernameButtonClicked() {
        // Request code 2 is passed, and onActivityResult has no branch for it, so a username edit
        // shows no snackbar here.
        UsernameEditActivity.start(this, 2, getString(R.string.username), getString(R.string.form_username_text), getString(R.string.username), getString(R.string.form_username_clarification));
    }
}
