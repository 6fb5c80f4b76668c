/*
 * Shows one walkthrough page. newInstance packs a step number and three resource ids into the
 * fragment's arguments. onActivityCreated reads them back, fills the title, the message and the
 * step text, sets the image and starts it as an animation. The drawable resource must be an
 * animation list, or the cast fails.
 */
package com.melredex.dap.ui.onboarding;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.melredex.dap.R;
import com.melredex.dap.ui.base.BaseFragment;

public class OnboardingAnimationFragment extends BaseFragment {

  @BindView(R.id.main_image) ImageView mainImage;
  @BindView(R.id.bottom_title_text) TextView titleText;
  @BindView(R.id.bottom_message_text) TextView messageText;
  @BindView(R.id.top_progress_text) TextView progressText;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_onboarding_animation, container, false);
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The keys must match those written in newInstance, and a missing key reads as 0.
    int step = getArguments().getInt("step_extra");
    int title = getArguments().getInt("title_res_extra");
    int message = getArguments().getInt("message_res_extra");
    int drawable = getArguments().getInt("drawable_res_extra");

    titleText.setText(title);
    messageText.setText(message);
    // The step is the format argument, so step 2 fills that position in the step-of-3 string.
    progressText.setText(getString(R.string.scene_step_position_of_3, step));
    mainImage.setImageResource(drawable);
    AnimationDrawable animationDrawable = (AnimationDrawable) mainImage.getDrawable();
    animationDrawable.start();
  }

  /**
   * Values go through the arguments bundle instead of constructor fields, so they survive when the
   * system rebuilds the fragment.
   */
  public static OnboardingAnimationFragment newInstance(int step, int title, int message,
      int drawable) {
    OnboardingAnimationFragment fragment = new OnboardingAnimationFragment();
    Bundle args = new Bundle();
    args.putInt("step_extra", step);
    args.putInt("title_res_extra", title);
    args.putInt("message_res_extra", message);
    args.putInt("drawable_res_extra", drawable);
    fragment.setArguments(args);
    return fragment;
  }
}
