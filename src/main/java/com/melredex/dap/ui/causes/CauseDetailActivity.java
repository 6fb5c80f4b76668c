/*
 * Shows the full detail page of one cause passed in the launching Intent. onCreate reads the
 * serialized Cause, and populateViews fills the header, progress bar, explanation texts and about
 * section from it. onResume then refreshes the donate button and starts the "Cause Viewed"
 * analytics event once; the link and photo handlers later set that event's attributes to true. The
 * donate flow goes through login, then a camera and storage permission request whose result comes
 * back in onRequestPermissionsResult. onOffsetChanged fades the header texts and swaps the toolbar
 * title as the app bar collapses.
 */
package com.melredex.dap.ui.causes;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melredex.dap.R;
import com.melredex.dap.data.model.Cause;
import com.melredex.dap.data.model.Partner;
import com.melredex.dap.data.model.User;
import com.melredex.dap.repository.AppPreferences;
import com.melredex.dap.repository.DataRepository;
import com.melredex.dap.tracking.Analytics;
import com.melredex.dap.tracking.LocalyticsEvent;
import com.melredex.dap.ui.MainActivity;
import com.melredex.dap.ui.base.BaseActivity;
import com.melredex.dap.ui.gallery.CausePhotosActivity;
import com.melredex.dap.ui.views.CustomButton;
import com.melredex.dap.ui.views.CustomTextView;
import com.melredex.dap.util.AppUtils;
import com.melredex.dap.util.CircularFont;
import com.melredex.dap.util.TypefaceCache;
import com.melredex.dap.util.ViewUtils;

import java.io.Serializable;
import java.text.NumberFormat;

public class CauseDetailActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener {

    @BindView(R.id.cause_image)
    ImageView causeImage;
    @BindView(R.id.cause_owner)
    CustomTextView causeOwner;
    @BindView(R.id.short_description)
    CustomTextView shortDescription;
    @BindView(R.id.share_image)
    ImageView shareImage;
    @BindView(R.id.cause_banner)
    LinearLayout causeBanner;
    @BindView(R.id.banner_icon)
    ImageView bannerIcon;
    @BindView(R.id.banner_text)
    CustomTextView bannerText;
    @BindView(R.id.total_so_far)
    LinearLayout totalSoFar;
    @BindView(R.id.amount_so_far)
    CustomTextView amountSoFar;
    @BindView(R.id.goals_so_far)
    View goalsSoFar;
    @BindView(R.id.how_works_text_1)
    CustomTextView howWorksText1;
    @BindView(R.id.how_works_text_2)
    CustomTextView howWorksText2;
    @BindView(R.id.how_works_text_3)
    CustomTextView howWorksText3;
    @BindView(R.id.how_helps_text)
    CustomTextView howHelpsText;
    @BindView(R.id.progress_donated)
    CustomTextView progressDonated;
    @BindView(R.id.progress_photos)
    CustomTextView progressPhotos;
    @BindView(R.id.follow_facebook_button)
    ImageView followFacebookButton;
    @BindView(R.id.follow_twitter_button)
    ImageView followTwitterButton;
    @BindView(R.id.follow_instagram_button)
    ImageView followInstagramButton;
    @BindView(R.id.about_content)
    CustomTextView aboutContent;
    @BindView(R.id.social_buttons)
    LinearLayout socialButtons;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.donate_button)
    FloatingActionButton donateButton;
    @BindView(R.id.read_more_button)
    CustomButton readMoreButton;
    @BindView(R.id.mechanism_description)
    CustomTextView mechanismDescription;
    @BindView(R.id.see_all_photos)
    CustomButton seeAllPhotosButton;

    /**
     * Whether the collapsed title is currently set, so the title is cleared only once when the bar
     * leaves the fully collapsed state.
     */
    boolean titleShown = false;
    /**
     * Total scroll range of the app bar: -1 until the first offset callback measures it, then
     * cached from that point on.
     */
    int scrollRange = -1;
    /**
     * Null when the activity was launched without the "extra_cause" extra; the binders and click
     * handlers read it.
     */
    private Cause cause;

    /**
     * Fills the supporter and photo counters using default-locale grouping, e.g. 1500 becomes
     * "1,500" in English.
     */
    private void updateProgress() {
        progressDonated.setText(NumberFormat.getInstance().format(cause.totalCauseUsers));
        progressPhotos.setText(NumberFormat.getInstance().format(cause.currentGoalPictures));

        // With zero photos the see-all button is set to GONE rather than just hidden, so it takes
        // no space in the layout.
        seeAllPhotosButton.setVisibility(cause.currentGoalPictures > 0? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the collapsing toolbar title font and fills the header area with the owner, the
     * statement and the cover image.
     */
    private void bindHeader() {
        Typeface typeface = TypefaceCache.getTypeface(CircularFont.CIRCULARSTD_BOLD, this);
        collapsingToolbar.setExpandedTitleTypeface(typeface);
        collapsingToolbar.setCollapsedTitleTypeface(typeface);

        causeOwner.setText(cause.causeOwner);
        shortDescription.setText(cause.causeStatement);
        // DiskCacheStrategy.DATA stores the original downloaded image on disk, and dontAnimate
        // shows it without a transition animation.
        Glide.with(this)
                .load(cause.imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .dontAnimate()
                .into(causeImage);

        // Banner cases are checked in priority order: an expiring cause shows the days-left banner
        // even if it is also global citizen or surge. The icon is hidden only for global citizen,
        // and the banner disappears when none of the cases applies.
        if (cause.isExpiring()) {
            causeBanner.setVisibility(View.VISIBLE);
            bannerIcon.setVisibility(View.VISIBLE);
            bannerIcon.setImageResource(R.drawable.ic_time_left);
            bannerText.setText(getString(R.string.banner_days_left, cause.daysLeft));

        } else if (cause.isGlobalCitizen()) {
            causeBanner.setVisibility(View.VISIBLE);
            bannerIcon.setVisibility(View.GONE);
            bannerText.setText(R.string.banner_global_citizen);

        } else if (cause.isSurge()) {
            causeBanner.setVisibility(View.VISIBLE);
            bannerIcon.setVisibility(View.VISIBLE);
            bannerIcon.setImageResource(R.drawable.ic_surge_cause);

            bannerText.setText(R.string.banner_surge);

        } else {
            causeBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Runs every binder once from onCreate; nothing rebinds these sections afterwards.
     */
    private void populateViews() {
        bindHeader();
        bindTotalProgress();
        bindHowWorks();
        bindHowHelps();
        bindAboutSection();
        updateProgress();
    }

    /**
     * Called from onResume, so the button reflects the current user each time the screen comes
     * back, for example after logging in from the profile tab.
     */
    private void updateDonateButton() {
        User user = DataRepository.getInstance().getUser();
        if (cause.userCanDonate(user)) {
            donateButton.show();
        } else {
            donateButton.hide();
        }

    }

    private void bindAboutSection() {

        boolean hasAnySocialLink = false;
        Partner partner = cause.getPartner();
        // With no partner, the three follow buttons keep whatever visibility the layout gives
        // them.
        if (partner != null) {
            followFacebookButton.setVisibility(partner.facebookUrl != null && !partner.facebookUrl.isEmpty()?
                    View.VISIBLE : View.GONE);

            followTwitterButton.setVisibility(partner.twitterUrl != null && !partner.twitterUrl.isEmpty()?
                    View.VISIBLE : View.GONE);

            followInstagramButton.setVisibility(partner.instagramUrl != null && !partner.instagramUrl.isEmpty()?
                    View.VISIBLE : View.GONE);
        }

        // Reads the visibilities just set (or the layout's own, when there is no partner) and
        // hides the whole social row when no button is showing.
        hasAnySocialLink = followFacebookButton.getVisibility() == View.VISIBLE ||
                followTwitterButton.getVisibility() == View.VISIBLE ||
                followInstagramButton.getVisibility() == View.VISIBLE;

        socialButtons.setVisibility(hasAnySocialLink? View.VISIBLE : View.GONE);

        ((CustomTextView) findViewById(R.id.about_cause)).setText(cause.causeOwnerAboutTitle);
        // Each tapped link in the long description is opened, and "Link Viewed" is set to true on
        // the "Cause Viewed" event started in onResume.
        ViewUtils.setHtmlWithLinks(aboutContent, cause.longDescription, link -> {
            AppUtils.openLink(this, link);
            Analytics.getInstance().addEventBooleanAttribute("Cause Viewed", "Link Viewed", true);
        });

        aboutContent.replaceUrlSpans();

        // 10 lines is the collapsed height of the about text; the line count is read once the
        // text has been laid out
        aboutContent.post(() -> {
            // Read more appears only when the text runs past 10 lines; nothing here hides it
            // again.
            if (aboutContent.getLineCount() > 10) {
                readMoreButton.setVisibility(View.VISIBLE);
            }
        });

        mechanismDescription.setText(Html.fromHtml(cause.mechanismDescriptionLong));
    }

    private void bindHowHelps() {
        howHelpsText.setText(Html.fromHtml(cause.mechanismDescription));
    }

    private void bindHowWorks() {

        // Both sentences use the name with its article, falling back to the owner name when that
        // is null or empty, and substitute it into the string resource template.
        howWorksText1.setText(String.format(getString(R.string.how_works_text_1), cause.nameWithArticle != null && !cause.nameWithArticle.isEmpty() ?
                cause.nameWithArticle : cause.causeOwner));

        howWorksText2.setText(String.format(getString(R.string.how_works_text_2), cause.nameWithArticle != null && !cause.nameWithArticle.isEmpty() ?
                cause.nameWithArticle : cause.causeOwner));

        howWorksText3.setText(Html.fromHtml(cause.mechanismDescriptionSmall));
    }

    private void bindTotalProgress() {
        // The row's weight sum is the goal total and the filled view's weight grows to the current
        // count, so the bar fills current/total of the width; with 50 of 200, the fill ends at a
        // quarter.
        totalSoFar.setWeightSum(cause.totalGoalObjects);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // New layout params are set on every animation frame. interpolatedTime runs from 0
                // to 1 over the 1000 ms duration, growing the weight from 0 to currentGoalObjects.
                goalsSoFar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,
                        cause.currentGoalObjects * interpolatedTime));
            }
        };
        animation.setDuration(1000);
        goalsSoFar.startAnimation(animation);

        String progressMessage = cause.getProgressMessage(this);

        // The progress message from the Cause model is HTML, rendered here through Html.fromHtml.
        amountSoFar.setText(Html.fromHtml(progressMessage));

        Glide.with(this)
                .load(cause.iconCauseOwnerUrl)
                .fitCenter()
                .into(shareImage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cause_detail);
        // The toolbar must be set as the action bar before the getSupportActionBar() calls below
        // can return it.
        setSupportActionBar(findViewById(R.id.toolbar));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // A single-space title keeps the bar visually untitled while expanded; onOffsetChanged
            // swaps in the real title only on full collapse.
            getSupportActionBar().setTitle(" ");
        }

        // start() stores the Cause under this key; without the extra, the views stay unpopulated
        // and cause stays null.
        if (getIntent().hasExtra("extra_cause")) {
            cause = (Cause) getIntent().getSerializableExtra("extra_cause");
            populateViews();
        }

        appBarLayout.addOnOffsetChangedListener(this);
    }

    @OnClick(R.id.donate_button)
    void onDonateButtonClicked() {
        // Logged-out users are sent to the profile tab instead of donating.
        if (!AppPreferences.isUserLoggedIn()) {
            MainActivity.startAtTab(this, MainActivity.TAB_PROFILE);
        } else {

            boolean hasStorePermission = AppUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            boolean hasCameraPermission = AppUtils.hasPermission(this, Manifest.permission.CAMERA);

            // Both permissions are requested together if either is missing; this request code must
            // match the one checked in onRequestPermissionsResult.
            if (!hasStorePermission || !hasCameraPermission) {
                ActivityCompat.requestPermissions(this,
                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA },
                        7841);
            } else {
                DonatePhotoActivity.start(this, cause);
            }
        }
    }

    @OnClick(R.id.follow_facebook_button)
    void onFollowFacebookClicked() {
        // Opens the partner's Facebook URL with ACTION_VIEW, then dispatches a follow event tagged
        // with owner and slug; nothing happens when the cause has no partner.
        Partner partner = cause.getPartner();
        if (partner != null) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(partner.facebookUrl));
            startActivity(browserIntent);

            LocalyticsEvent localyticsEvent = Analytics.getInstance().newEvent("Cause Social Follow - Facebook");
            localyticsEvent.addAttribute("Cause Owner", cause.causeOwner);
            localyticsEvent.addAttribute("Cause Slug", cause.slug);
            localyticsEvent.dispatch();
        }
    }

    @OnClick(R.id.follow_instagram_button)
    void onFollowInstagramClicked() {
        // Same flow as the Facebook handler, using the Instagram URL and event name.
        Partner partner = cause.getPartner();
        if (partner != null) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(partner.instagramUrl));
            startActivity(browserIntent);

            LocalyticsEvent localyticsEvent = Analytics.getInstance().newEvent("Cause Social Follow - Instagram");
            localyticsEvent.addAttribute("Cause Owner", cause.causeOwner);
            localyticsEvent.addAttribute("Cause Slug", cause.slug);
            localyticsEvent.dispatch();
        }
    }

    @OnClick(R.id.follow_twitter_button)
    void onFollowTwitterClicked() {
        // Same flow again, using the Twitter URL and event name.
        Partner partner = cause.getPartner();
        if (partner != null) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(partner.twitterUrl));
            startActivity(browserIntent);

            LocalyticsEvent localyticsEvent = Analytics.getInstance().newEvent("Cause Social Follow - Twitter");
            localyticsEvent.addAttribute("Cause Owner", cause.causeOwner);
            localyticsEvent.addAttribute("Cause Slug", cause.slug);
            localyticsEvent.dispatch();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the activity, reversing the enter transition if one was used,
        // instead of navigating to a parent screen.
        if(item.getItemId() == android.R.id.home) {
            supportFinishAfterTransition();
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.read_more_button)
    void onReadMoreButtonClicked() {
        // Toggles between 10 lines and the full text. Example: a 14-line text with maxLines 10
        // expands to 14 and shows "read less"; the next tap sees maxLines 14 equal to the line
        // count and collapses back to 10. Texts of 10 lines or fewer change nothing.
        int lineCount = aboutContent.getLineCount();
        int maxLines = aboutContent.getMaxLines();

        if (lineCount > 10 &&
                maxLines == 10) {
            aboutContent.setMaxLines(lineCount);
            readMoreButton.setText(getString(R.string.read_less));
        } else if (lineCount > 10 &&
                lineCount == maxLines) {
            aboutContent.setMaxLines(10);
            readMoreButton.setText(getString(R.string.read_more));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 7841) {
            // Continues to the donate screen only when every requested permission was granted; a
            // denial leaves the user on this page. cause is checked because it is null when the
            // intent lacked the extra.
            if (cause != null && AppUtils.allPermissionsGranted(grantResults)) {
                DonatePhotoActivity.start(this, cause);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateDonateButton();

        // The "Cause Viewed" event is started only if none exists yet, so resuming the screen does
        // not reset its attributes. Its two booleans begin false and are set to true by the link
        // callback and by onSeeAllPhotosClicked.
        if(!Analytics.getInstance().hasEvent("Cause Viewed")) {
            LocalyticsEvent localyticsEvent = Analytics.getInstance().startEvent("Cause Viewed");
            localyticsEvent.addIntAttribute("Cause ID", cause.id);
            localyticsEvent.addAttribute("Cause Name", cause.causeOwner);
            localyticsEvent.addAttribute("Cause Slug", cause.slug);
            localyticsEvent.addAttribute("Cause Owner", cause.causeOwner);

            localyticsEvent.addBooleanAttribute("Link Viewed", false);
            localyticsEvent.addBooleanAttribute("All Photos Viewed", false);
            localyticsEvent.addFloatAttribute("% of Individuals Helped",
                    ((float) cause.currentGoalObjects / cause.totalGoalObjects) * 100);
            localyticsEvent.addIntAttribute("Number of Individuals Helped", cause.currentGoalObjects);
            localyticsEvent.addIntAttribute("Number of Photos", cause.currentGoalPictures);
        }
        // Marks this screen as the analytics source name on every resume.
        Analytics.getInstance().setSourceName("Cause Detail");
    }

    @OnClick(R.id.see_all_photos)
    void onSeeAllPhotosClicked() {
        // Marks all photos as viewed on the "Cause Viewed" event before opening the gallery.
        Analytics.getInstance().addEventBooleanAttribute("Cause Viewed", "All Photos Viewed", true);
        CausePhotosActivity.start(this, cause);
    }

    /**
     * Serializes the Cause into the "extra_cause" extra that onCreate reads back, so the key must
     * stay in sync with onCreate.
     */
    public static final void start(Activity activity, Cause cause) {
        Intent intent = new Intent(activity, CauseDetailActivity.class);
        intent.putExtra("extra_cause", (Serializable) cause);
        activity.startActivity(intent);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        // The range is measured lazily on the first callback and reused after that.
        if (scrollRange == -1) {
            scrollRange = appBarLayout.getTotalScrollRange();
        }
        // verticalOffset goes from 0 when expanded to minus the scroll range when collapsed, so
        // the sum is 0 only at full collapse; with a range of 300, that is an offset of -300.
        if (scrollRange + verticalOffset == 0) {
            collapsingToolbar.setTitle(getString(R.string.title_about_cause));
            titleShown = true;
        } else if (titleShown) {
            collapsingToolbar.setTitle(" ");
            titleShown = false;
        }

        // The header texts fade with the scroll: an offset of -150 on a 300 range gives alpha 0.5,
        // and full collapse gives 0.
        float alpha = 1.0f - (Math.abs((float) verticalOffset) / appBarLayout.getTotalScrollRange());
        causeOwner.setAlpha(alpha);
        shortDescription.setAlpha(alpha);
    }
}
