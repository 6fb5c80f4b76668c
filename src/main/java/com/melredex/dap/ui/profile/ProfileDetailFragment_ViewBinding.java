/*
 * Binds ProfileDetailFragment's ten view fields from a given tree and sends taps on the settings
 * button to onSettingsClicked. The constructor keeps the settings view so that unbind can remove
 * its listener. unbind nulls every field and may run only once.
 */
package com.melredex.dap.ui.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melredex.dap.R;

public class ProfileDetailFragment_ViewBinding implements Unbinder {
  private ProfileDetailFragment target;

  private View settingsButtonView;

  public ProfileDetailFragment_ViewBinding(final ProfileDetailFragment target, View source) {
    this.target = target;

    View view;
    // The settings button is both a field and a click target, so it is found once and cast to
    // ImageView.
    view = Utils.findRequiredView(source, R.id.settings_button, "field 'settingsButton' and method 'onSettingsClicked'");
    target.settingsButton = Utils.castView(view, R.id.settings_button, "field 'settingsButton'", ImageView.class);
    settingsButtonView = view;
    // The debouncing listener filters quick repeated taps, so settings opens once per burst of
    // taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSettingsClicked();
      }
    });
    // Each remaining lookup throws if the id is missing or the view has the wrong type, and the
    // message names the field.
    target.profileAvatar = Utils.findRequiredViewAsType(source, R.id.profile_avatar, "field 'profileAvatar'", ImageView.class);
    target.profileName = Utils.findRequiredViewAsType(source, R.id.profile_name, "field 'profileName'", TextView.class);
    target.profileStartDate = Utils.findRequiredViewAsType(source, R.id.profile_start_date, "field 'profileStartDate'", TextView.class);
    target.photosDonatedNumber = Utils.findRequiredViewAsType(source, R.id.photos_donated_number, "field 'photosDonatedNumber'", TextView.class);
    target.photosDonatedText = Utils.findRequiredViewAsType(source, R.id.photos_donated_text, "field 'photosDonatedText'", TextView.class);
    target.causesHelpedNumber = Utils.findRequiredViewAsType(source, R.id.causes_helped_number, "field 'causesHelpedNumber'", TextView.class);
    target.causesHelpedText = Utils.findRequiredViewAsType(source, R.id.causes_helped_text, "field 'causesHelpedText'", TextView.class);
    target.photosSharedNumber = Utils.findRequiredViewAsType(source, R.id.photos_shared_number, "field 'photosSharedNumber'", TextView.class);
    target.photosSharedText = Utils.findRequiredViewAsType(source, R.id.photos_shared_text, "field 'photosSharedText'", TextView.class);
  }

  @Override
  public void unbind() {
    ProfileDetailFragment target = this.target;
    // A second call to unbind fails rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingsButton = null;
    target.profileAvatar = null;
    target.profileName = null;
    target.profileStartDate = null;
    target.photosDonatedNumber = null;
    target.photosDonatedText = null;
    target.causesHelpedNumber = null;
    target.causesHelpedText = null;
    target.photosSharedNumber = null;
    target.photosSharedText = null;

    // Removing the listener drops the view's reference to the fragment through the click handler.
    settingsButtonView.setOnClickListener(null);
    settingsButtonView = null;
  }
}
