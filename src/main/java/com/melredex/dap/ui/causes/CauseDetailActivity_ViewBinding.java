/*
 * Connects CauseDetailActivity's annotated fields and click handlers to the views under a given
 * root. The constructor finds each id under source, checks its type and stores it in the matching
 * target field. For the six clickable views, it also keeps the view and installs a debouncing
 * listener that calls the handler method. unbind() reverses this exactly once, nulling every field
 * and listener, so it can only follow the constructor.
 */
package com.melredex.dap.ui.causes;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melredex.dap.R;
import com.melredex.dap.ui.views.CustomButton;
import com.melredex.dap.ui.views.CustomTextView;

public class CauseDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which also marks the binding as cleared.
   */
  private CauseDetailActivity target;

  /**
   * The clickable views are kept here, apart from the target's fields, so unbind can still detach
   * their listeners after those fields are nulled.
   */
  private View facebookView;
  private View twitterView;
  private View instagramView;
  private View donateView;
  private View readMoreView;
  private View seeAllView;

  /**
   * Every lookup is required: a missing id or a view of the wrong class makes ButterKnife throw,
   * and the quoted description names the field (and method) involved.
   */
  public CauseDetailActivity_ViewBinding(CauseDetailActivity target, View source) {
    this.target = target;

    // Scratch variable reused for each clickable view across lookup, cast and listener setup.
    View view;
    target.causeImage = Utils.findRequiredViewAsType(source, R.id.cause_image, "field 'causeImage'", ImageView.class);
    target.causeOwner = Utils.findRequiredViewAsType(source, R.id.cause_owner, "field 'causeOwner'", CustomTextView.class);
    target.shortDescription = Utils.findRequiredViewAsType(source, R.id.short_description, "field 'shortDescription'", CustomTextView.class);
    target.shareImage = Utils.findRequiredViewAsType(source, R.id.share_image, "field 'shareImage'", ImageView.class);
    target.causeBanner = Utils.findRequiredViewAsType(source, R.id.cause_banner, "field 'causeBanner'", LinearLayout.class);
    target.bannerIcon = Utils.findRequiredViewAsType(source, R.id.banner_icon, "field 'bannerIcon'", ImageView.class);
    target.bannerText = Utils.findRequiredViewAsType(source, R.id.banner_text, "field 'bannerText'", CustomTextView.class);
    target.totalSoFar = Utils.findRequiredViewAsType(source, R.id.total_so_far, "field 'totalSoFar'", LinearLayout.class);
    target.amountSoFar = Utils.findRequiredViewAsType(source, R.id.amount_so_far, "field 'amountSoFar'", CustomTextView.class);
    // goalsSoFar is declared as a plain View, so no type check is needed.
    target.goalsSoFar = Utils.findRequiredView(source, R.id.goals_so_far, "field 'goalsSoFar'");
    target.howWorksText1 = Utils.findRequiredViewAsType(source, R.id.how_works_text_1, "field 'howWorksText1'", CustomTextView.class);
    target.howWorksText2 = Utils.findRequiredViewAsType(source, R.id.how_works_text_2, "field 'howWorksText2'", CustomTextView.class);
    target.howWorksText3 = Utils.findRequiredViewAsType(source, R.id.how_works_text_3, "field 'howWorksText3'", CustomTextView.class);
    target.howHelpsText = Utils.findRequiredViewAsType(source, R.id.how_helps_text, "field 'howHelpsText'", CustomTextView.class);
    target.progressDonated = Utils.findRequiredViewAsType(source, R.id.progress_donated, "field 'progressDonated'", CustomTextView.class);
    target.progressPhotos = Utils.findRequiredViewAsType(source, R.id.progress_photos, "field 'progressPhotos'", CustomTextView.class);
    // Clickable views are found first as plain Views, so the same object can be cast into the
    // field, kept for unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.follow_facebook_button, "field 'followFacebookButton' and method 'onFollowFacebookClicked'");
    target.followFacebookButton = Utils.castView(view, R.id.follow_facebook_button, "field 'followFacebookButton'", ImageView.class);
    facebookView = view;
    // DebouncingOnClickListener drops clicks that arrive before the re-enable it posts to the main
    // thread, and that flag is shared by all such listeners, so a quick double tap runs the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFollowFacebookClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.follow_twitter_button, "field 'followTwitterButton' and method 'onFollowTwitterClicked'");
    target.followTwitterButton = Utils.castView(view, R.id.follow_twitter_button, "field 'followTwitterButton'", ImageView.class);
    twitterView = view;
    // Forwards to onFollowTwitterClicked, which, like the other follow handlers, does nothing when
    // the cause has no partner.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFollowTwitterClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.follow_instagram_button, "field 'followInstagramButton' and method 'onFollowInstagramClicked'");
    target.followInstagramButton = Utils.castView(view, R.id.follow_instagram_button, "field 'followInstagramButton'", ImageView.class);
    instagramView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFollowInstagramClicked();
      }
    });
    target.aboutContent = Utils.findRequiredViewAsType(source, R.id.about_content, "field 'aboutContent'", CustomTextView.class);
    target.socialButtons = Utils.findRequiredViewAsType(source, R.id.social_buttons, "field 'socialButtons'", LinearLayout.class);
    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    // The donate button is a FloatingActionButton, so updateDonateButton can call show() and
    // hide() on it.
    view = Utils.findRequiredView(source, R.id.donate_button, "field 'donateButton' and method 'onDonateButtonClicked'");
    target.donateButton = Utils.castView(view, R.id.donate_button, "field 'donateButton'", FloatingActionButton.class);
    donateView = view;
    // Debouncing matters most here, since onDonateButtonClicked may start a permission request or
    // a new activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDonateButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.read_more_button, "field 'readMoreButton' and method 'onReadMoreButtonClicked'");
    target.readMoreButton = Utils.castView(view, R.id.read_more_button, "field 'readMoreButton'", CustomButton.class);
    readMoreView = view;
    // Each tap re-runs the line-count toggle in onReadMoreButtonClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onReadMoreButtonClicked();
      }
    });
    target.mechanismDescription = Utils.findRequiredViewAsType(source, R.id.mechanism_description, "field 'mechanismDescription'", CustomTextView.class);
    view = Utils.findRequiredView(source, R.id.see_all_photos, "field 'seeAllPhotosButton' and method 'onSeeAllPhotosClicked'");
    target.seeAllPhotosButton = Utils.castView(view, R.id.see_all_photos, "field 'seeAllPhotosButton'", CustomButton.class);
    seeAllView = view;
    // Opens the gallery through onSeeAllPhotosClicked; the button is GONE when the cause has no
    // photos.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSeeAllPhotosClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CauseDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the views, so a repeat call throws even if a later step fails.
    this.target = null;

    // After unbind, the activity must not touch these fields, since each of them is null.
    target.causeImage = null;
    target.causeOwner = null;
    target.shortDescription = null;
    target.shareImage = null;
    target.causeBanner = null;
    target.bannerIcon = null;
    target.bannerText = null;
    target.totalSoFar = null;
    target.amountSoFar = null;
    target.goalsSoFar = null;
    target.howWorksText1 = null;
    target.howWorksText2 = null;
    target.howWorksText3 = null;
    target.howHelpsText = null;
    target.progressDonated = null;
    target.progressPhotos = null;
    target.followFacebookButton = null;
    target.followTwitterButton = null;
    target.followInstagramButton = null;
    target.aboutContent = null;
    target.socialButtons = null;
    target.collapsingToolbar = null;
    target.appBarLayout = null;
    target.donateButton = null;
    target.readMoreButton = null;
    target.mechanismDescription = null;
    target.seeAllPhotosButton = null;

    // Removing the listeners stops the views from calling back into the activity, so they no
    // longer hold a reference to it.
    facebookView.setOnClickListener(null);
    facebookView = null;
    twitterView.setOnClickListener(null);
    twitterView = null;
    instagramView.setOnClickListener(null);
    instagramView = null;
    donateView.setOnClickListener(null);
    donateView = null;
    readMoreView.setOnClickListener(null);
    readMoreView = null;
    seeAllView.setOnClickListener(null);
    seeAllView = null;
  }
}
