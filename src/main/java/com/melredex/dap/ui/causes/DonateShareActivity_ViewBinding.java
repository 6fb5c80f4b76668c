package com.melredex.dap.ui.causes;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.c.b_2;
import butterknife.c.c_2;

import com.melredex.dap.R;
import com.melredex.dap.ui.views.CustomButton;

/**
 * Wires the layout views and click or checked listeners into the activity's fields; a() reverses
 * every assignment.
 */
public class DonateShareActivity_ViewBinding implements Unbinder {
    private DonateShareActivity target;

    private View imageBannerThumbnailView;

    private View imageThumbnailView;

    private View facebookConnectView;

    private View twitterConnectView;

    private View instagramToggleView;

    private View otherToggleView;

    private View helpButtonView;

    private View donateButtonView;

    public DonateShareActivity_ViewBinding(DonateShareActivity target, View source) {
        this.target = target;

        // contentView is bound for the donation error Snackbar and has no listener.
        target.contentView = c_2.a(source, R.id.content, "field 'contentView'");
        View view;
        view = c_2.a(source, R.id.image_banner_thumbnail, "field 'imageBannerThumbnail' and method 'onImageThumbnailClicked'");
        target.imageBannerThumbnail = c_2.a(view, R.id.image_banner_thumbnail, "field 'imageBannerThumbnail'", RelativeLayout.class);
        imageBannerThumbnailView = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View v) {
                target.onImageThumbnailClicked();
            }
        });
        view = c_2.a(source, R.id.image_thumbnail, "field 'imageThumbnail' and method 'onImageClicked'");
        target.imageThumbnail = c_2.a(view, R.id.image_thumbnail, "field 'imageThumbnail'", ImageView.class);
        imageThumbnailView = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View v) {
                target.onImageClicked();
            }
        });
        // The c_2.c lookups bind views that receive no listener.
        target.bannerPlaceholder = c_2.c(source, R.id.photo_placeholder, "field 'bannerPlaceholder'", ImageView.class);
        view = c_2.a(source, R.id.facebook_connect, "field 'facebookConnect' and method 'onFacebookConnectClicked'");
        target.facebookConnect = c_2.a(view, R.id.facebook_connect, "field 'facebookConnect'", LinearLayout.class);
        facebookConnectView = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View v) {
                target.onFacebookConnectClicked();
            }
        });
        view = c_2.a(source, R.id.twitter_connect, "field 'twitterConnect' and method 'onTwitterConnectClicked'");
        target.twitterConnect = c_2.a(view, R.id.twitter_connect, "field 'twitterConnect'", LinearLayout.class);
        twitterConnectView = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View v) {
                target.onTwitterConnectClicked();
            }
        });
        // The Facebook and Twitter switches get no listener here; the activity attaches its own in
        // onCreate, so these bindings must run before onCreate uses them.
        target.facebookToggle = c_2.b(source, R.id.facebook_share_toggle, "field 'facebookToggle'", SwitchCompat.class);
        target.twitterToggle = c_2.b(source, R.id.twitter_share_toggle, "field 'twitterToggle'", SwitchCompat.class);
        view = c_2.a(source, R.id.instagram_share_toggle, "field 'instagramToggle' and method 'onInstagramCheckedChanged'");
        target.instagramToggle = c_2.a(view, R.id.instagram_share_toggle, "field 'instagramToggle'", SwitchCompat.class);
        instagramToggleView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onInstagramCheckedChanged(buttonView, isChecked);
            }
        });
        view = c_2.a(source, R.id.other_share_toggle, "field 'otherToggle' and method 'onOtherChanged'");
        target.otherToggle = c_2.a(view, R.id.other_share_toggle, "field 'otherToggle'", SwitchCompat.class);
        otherToggleView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onOtherChanged(buttonView, isChecked);
            }
        });
        target.sharingText = c_2.c(source, R.id.sharing_text, "field 'sharingText'", TextView.class);
        view = c_2.a(source, R.id.what_happens_button, "field 'helpButton' and method 'OnWhatHappensButtonClicked'");
        target.helpButton = c_2.a(view, R.id.what_happens_button, "field 'helpButton'", CustomButton.class);
        helpButtonView = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View v) {
                target.OnWhatHappensButtonClicked();
            }
        });
        // The donate button is kept only for its click handler; no field in the activity holds it.
        view = c_2.a(source, R.id.donate_button, "method 'onDonateClicked'");
        donateButtonView = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View v) {
                target.onDonateClicked();
            }
        });
    }

    @Override
    public void a() {
        DonateShareActivity target = this.target;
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

        // Detaching each listener drops the anonymous classes that reference the activity.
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
