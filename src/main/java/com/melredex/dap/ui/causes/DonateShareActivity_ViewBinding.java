/*
 * Binds DonateShareActivity's annotated fields and handlers to views inside a source view. The
 * constructor finds each view, casts it to the field's type and stores it on the target. For views
 * with a handler it installs a listener that calls the matching activity method, and keeps its own
 * reference to that view. unbind may run once: it clears the target's fields and detaches those
 * listeners, and a second call throws.
 */
package com.melredex.dap.ui.causes;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melredex.dap.R;
import com.melredex.dap.ui.views.CustomButton;

/**
 * Wires the layout views and click or checked listeners into the activity's fields; unbind() reverses
 * every assignment.
 */
public class DonateShareActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses it to detect a repeated call.
     */
    private DonateShareActivity target;

    /**
     * This and the following view references exist so unbind can detach each listener; they are
     * not used for anything else.
     */
    private View imageBannerThumbnailView;

    private View imageThumbnailView;

    private View facebookConnectView;

    private View twitterConnectView;

    private View instagramToggleView;

    private View otherToggleView;

    private View helpButtonView;

    private View donateButtonView;

    /**
     * findRequiredView throws, naming the field or method in its message, when the id is missing
     * from the layout. castView throws when the view is not of the field's type. Either way
     * binding fails here rather than later in the activity.
     */
    public DonateShareActivity_ViewBinding(DonateShareActivity target, View source) {
        this.target = target;

        // Only stored as a field: the activity anchors its error snackbar on it, and it gets no
        // listener.
        target.contentView = Utils.findRequiredView(source, R.id.content, "field 'contentView'");
        View view;
        view = Utils.findRequiredView(source, R.id.image_banner_thumbnail, "field 'imageBannerThumbnail' and method 'onImageThumbnailClicked'");
        target.imageBannerThumbnail = Utils.castView(view, R.id.image_banner_thumbnail, "field 'imageBannerThumbnail'", RelativeLayout.class);
        imageBannerThumbnailView = view;
        // DebouncingOnClickListener forwards to doClick but drops a click that follows another too
        // quickly, so a double tap does not open the viewer twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onImageThumbnailClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.image_thumbnail, "field 'imageThumbnail' and method 'onImageClicked'");
        target.imageThumbnail = Utils.castView(view, R.id.image_thumbnail, "field 'imageThumbnail'", ImageView.class);
        imageThumbnailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onImageClicked();
            }
        });
        // The Utils.findRequiredViewAsType lookups bind views that receive no listener.
        target.bannerPlaceholder = Utils.findRequiredViewAsType(source, R.id.photo_placeholder, "field 'bannerPlaceholder'", ImageView.class);
        // The Facebook connect row calls onFacebookConnectClicked, which swaps the row for the
        // switch and checks it.
        view = Utils.findRequiredView(source, R.id.facebook_connect, "field 'facebookConnect' and method 'onFacebookConnectClicked'");
        target.facebookConnect = Utils.castView(view, R.id.facebook_connect, "field 'facebookConnect'", LinearLayout.class);
        facebookConnectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFacebookConnectClicked();
            }
        });
        // The Twitter connect row calls onTwitterConnectClicked, which opens the follow dialog.
        view = Utils.findRequiredView(source, R.id.twitter_connect, "field 'twitterConnect' and method 'onTwitterConnectClicked'");
        target.twitterConnect = Utils.castView(view, R.id.twitter_connect, "field 'twitterConnect'", LinearLayout.class);
        twitterConnectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTwitterConnectClicked();
            }
        });
        // Looked up as optional, so a layout without these ids leaves the fields null instead of
        // failing. Their listeners are not set here; the activity installs them in onCreate.
        target.facebookToggle = Utils.findOptionalViewAsType(source, R.id.facebook_share_toggle, "field 'facebookToggle'", SwitchCompat.class);
        target.twitterToggle = Utils.findOptionalViewAsType(source, R.id.twitter_share_toggle, "field 'twitterToggle'", SwitchCompat.class);
        // The new state is passed straight through. The activity's handler may call setChecked on
        // this same switch, which re-enters this listener with false.
        view = Utils.findRequiredView(source, R.id.instagram_share_toggle, "field 'instagramToggle' and method 'onInstagramCheckedChanged'");
        target.instagramToggle = Utils.castView(view, R.id.instagram_share_toggle, "field 'instagramToggle'", SwitchCompat.class);
        instagramToggleView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onInstagramCheckedChanged(buttonView, isChecked);
            }
        });
        // The other-sharing switch only forwards to onOtherChanged, which refreshes the hint.
        view = Utils.findRequiredView(source, R.id.other_share_toggle, "field 'otherToggle' and method 'onOtherChanged'");
        target.otherToggle = Utils.castView(view, R.id.other_share_toggle, "field 'otherToggle'", SwitchCompat.class);
        otherToggleView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onOtherChanged(buttonView, isChecked);
            }
        });
        target.sharingText = Utils.findRequiredViewAsType(source, R.id.sharing_text, "field 'sharingText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.what_happens_button, "field 'helpButton' and method 'OnWhatHappensButtonClicked'");
        target.helpButton = Utils.castView(view, R.id.what_happens_button, "field 'helpButton'", CustomButton.class);
        helpButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnWhatHappensButtonClicked();
            }
        });
        // The donate button has no activity field, only a handler, so this class alone keeps the
        // view.
        view = Utils.findRequiredView(source, R.id.donate_button, "method 'onDonateClicked'");
        donateButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDonateClicked();
            }
        });
    }

    /**
     * Fields are cleared first; the listeners are then detached through this class's own view
     * references, since the target's fields are already null by then.
     */
    @Override
    public void unbind() {
        DonateShareActivity target = this.target;
        // this.target is nulled right after this check, so a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contentView = null;
        target.imageBannerThumbnail = null;
        target.imageThumbnail = null;
        target.bannerPlaceholder = null;
        target.facebookConnect = null;
        target.twitterConnect = null;
        target.facebookToggle = null;
        target.twitterToggle = null;
        target.instagramToggle = null;
        target.otherToggle = null;
        target.sharingText = null;
        target.helpButton = null;

        // facebookToggle and twitterToggle get nothing detached here because this class never set
        // their listeners.
        imageBannerThumbnailView.setOnClickListener(null);
        imageBannerThumbnailView = null;
        imageThumbnailView.setOnClickListener(null);
        imageThumbnailView = null;
        facebookConnectView.setOnClickListener(null);
        facebookConnectView = null;
        twitterConnectView.setOnClickListener(null);
        twitterConnectView = null;
        ((CompoundButton) instagramToggleView).setOnCheckedChangeListener(null);
        instagramToggleView = null;
        ((CompoundButton) otherToggleView).setOnCheckedChangeListener(null);
        otherToggleView = null;
        helpButtonView.setOnClickListener(null);
        helpButtonView = null;
        donateButtonView.setOnClickListener(null);
        donateButtonView = null;
    }
}
