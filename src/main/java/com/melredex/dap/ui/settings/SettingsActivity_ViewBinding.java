/*
 * Wires SettingsActivity to its layout. Three views are stored on the activity's fields, and
 * eighteen views get debounced click listeners that each call one handler method on the activity.
 * Each view with a listener is also kept in a private field, so unbind() can clear the same
 * listeners it set. picture and change_picture_button both call onPictureClicked, so tapping the
 * photo or the button opens the same chooser. unbind() may run only once.
 */
package com.melredex.dap.ui.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melredex.dap.R;

/**
 * Binds the settings screen's three fields and all its click handlers, and clears them in unbind().
 */
public class SettingsActivity_ViewBinding implements Unbinder {
    /**
     * Held from construction until unbind(). Null afterwards marks the binding as cleared.
     */
    private SettingsActivity target;

    /**
     * One field per clickable view, each set once in the constructor and cleared in unbind(). A
     * listener has to be removed from the same view object it was set on, which these fields
     * provide.
     */
    private View cookiePolicyButtonView;
    private View doNotSellButtonView;
    private View pictureView;
    private View changePictureButtonView;
    private View emailButtonView;
    private View usernameButtonView;
    private View sharingButtonView;
    private View passwordButtonView;
    private View notificationsButtonView;
    private View logoutButtonView;
    private View aboutDapButtonView;
    private View faqsButtonView;
    private View contactUsButtonView;
    private View privacyPolicyButtonView;
    private View termsOfUseButtonView;
    private View followTwitterButtonView;
    private View followInstagramButtonView;
    private View howItWorksView;

    public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
        this.target = target;

        View view;
        // The description string names both the field and the method, so a missing id in the
        // layout gives a readable failure. The view is then cast to TextView for the activity's
        // field.
        view = Utils.findRequiredView(source, R.id.cookie_policy_button, "field 'cookiePolicyButton' and method 'onCookiePolicyClicked'");
        target.cookiePolicyButton = Utils.castView(view, R.id.cookie_policy_button, "field 'cookiePolicyButton'", TextView.class);
        cookiePolicyButtonView = view;
        // Each listener here is debounced: repeat taps that arrive before the main thread has run
        // again are dropped, so the handler runs once per burst.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCookiePolicyClicked();
            }
        });
        // Bound like the cookie button. The activity may later hide either one by region, but the
        // listener stays attached while the view is hidden.
        view = Utils.findRequiredView(source, R.id.do_not_sell_button, "field 'doNotSellButton' and method 'onDoNotSellClicked'");
        target.doNotSellButton = Utils.castView(view, R.id.do_not_sell_button, "field 'doNotSellButton'", TextView.class);
        doNotSellButtonView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDoNotSellClicked();
            }
        });
        // picture is both a field, used by the activity as the Glide target, and a click source.
        view = Utils.findRequiredView(source, R.id.picture, "field 'picture' and method 'onPictureClicked'");
        target.picture = Utils.castView(view, R.id.picture, "field 'picture'", ImageView.class);
        pictureView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPictureClicked();
            }
        });
        // No field is assigned for this view. It is bound only so it can share onPictureClicked
        // with the picture.
        view = Utils.findRequiredView(source, R.id.change_picture_button, "method 'onPictureClicked'");
        changePictureButtonView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPictureClicked();
            }
        });
        // From here on each view is click-only: the activity has no field for it, so only the
        // listener and the kept reference are set.
        view = Utils.findRequiredView(source, R.id.email_button, "method 'onEmailButtonClicked'");
        emailButtonView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEmailButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.username_button, "method 'onUsernameButtonClicked'");
        usernameButtonView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUsernameButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.sharing_button, "method 'onSharingButtonClicked'");
        sharingButtonView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSharingButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.password_button, "method 'onPasswordButtonClicked'");
        passwordButtonView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPasswordButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.notifications_button, "method 'onNotificationsButtonClicked'");
        notificationsButtonView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNotificationsButtonClicked();
            }
        });
        // The same debouncing applies here, so a quick double tap on logout reaches
        // onLogoutButtonClicked once.
        view = Utils.findRequiredView(source, R.id.logout_button, "method 'onLogoutButtonClicked'");
        logoutButtonView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLogoutButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.about_dap_button, "method 'onAboutDapClicked'");
        aboutDapButtonView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAboutDapClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.faqs_button, "method 'onFAQsClicked'");
        faqsButtonView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFAQsClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.contact_us_button, "method 'onContactUsClicked'");
        contactUsButtonView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onContactUsClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.privacy_policy_button, "method 'onPrivacyPolicyClicked'");
        privacyPolicyButtonView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPrivacyPolicyClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.terms_of_use_button, "method 'onTermsOfUseClicked'");
        termsOfUseButtonView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTermsOfUseClicked();
            }
        });
        // Each of the two follow buttons dispatches its own analytics event inside its handler
        // before the link opens.
        view = Utils.findRequiredView(source, R.id.follow_us_twitter_button, "method 'onFollowTwitterClicked'");
        followTwitterButtonView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFollowTwitterClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.follow_us_instagram_button, "method 'onFollowInstagramClicked'");
        followInstagramButtonView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFollowInstagramClicked();
            }
        });
        // Last binding. Its handler opens HowItWorksActivity through launch.
        view = Utils.findRequiredView(source, R.id.how_it_works, "method 'onHowItWorksClicked'");
        howItWorksView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onHowItWorksClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // Copying target to a local before nulling the field lets the clearing below still reach
        // the activity.
        SettingsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the three fields the constructor assigned are nulled; the click-only views never
        // had fields on the activity.
        target.cookiePolicyButton = null;
        target.doNotSellButton = null;
        target.picture = null;

        // Listeners are removed through the kept views, since the activity holds no references to
        // most of them. Setting a null listener also drops the view's path to the anonymous
        // listener, which captures the activity.
        cookiePolicyButtonView.setOnClickListener(null);
        cookiePolicyButtonView = null;
        doNotSellButtonView.setOnClickListener(null);
        doNotSellButtonView = null;
        pictureView.setOnClickListener(null);
        pictureView = null;
        changePictureButtonView.setOnClickListener(null);
        changePictureButtonView = null;
        emailButtonView.setOnClickListener(null);
        emailButtonView = null;
        usernameButtonView.setOnClickListener(null);
        usernameButtonView = null;
        sharingButtonView.setOnClickListener(null);
        sharingButtonView = null;
        passwordButtonView.setOnClickListener(null);
        passwordButtonView = null;
        notificationsButtonView.setOnClickListener(null);
        notificationsButtonView = null;
        logoutButtonView.setOnClickListener(null);
        logoutButtonView = null;
        aboutDapButtonView.setOnClickListener(null);
        aboutDapButtonView = null;
        faqsButtonView.setOnClickListener(null);
        faqsButtonView = null;
        contactUsButtonView.setOnClickListener(null);
        contactUsButtonView = null;
        privacyPolicyButtonView.setOnClickListener(null);
        privacyPolicyButtonView = null;
        termsOfUseButtonView.setOnClickListener(null);
        termsOfUseButtonView = null;
        followTwitterButtonView.setOnClickListener(null);
        followTwitterButtonView = null;
        followInstagramButtonView.setOnClickListener(null);
        followInstagramButtonView = null;
        // Last pair: after this, no kept view or listener remains on the binding.
        howItWorksView.setOnClickListener(null);
        howItWorksView = null;
    }
}
