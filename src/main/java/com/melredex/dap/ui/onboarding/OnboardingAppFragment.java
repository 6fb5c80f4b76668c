/*
 * Cycles one text view through four phrases without end. Each phrase fades in, stays shown, then
 * fades out. The animator's end listener then starts the next phrase, wrapping from the last back
 * to the first. The loop starts in onActivityCreated from alpha 0 and stops once the fragment is
 * no longer added.
 */
package com.melredex.dap.ui.onboarding;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.melredex.dap.R;
import com.melredex.dap.ui.base.BaseFragment;

public class OnboardingAppFragment extends BaseFragment {

  @BindView(R.id.changing_text) TextView changingText;

  private static final int[] phraseResIds =
      { R.string.impact_fade_1, R.string.impact_fade_2, R.string.impact_fade_3, R.string.impact_fade_4 };

  public static OnboardingAppFragment newInstance() {
    return new OnboardingAppFragment();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_onboarding_app, container, false);
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Starting fully transparent makes the first fade-in begin from nothing.
    changingText.setAlpha(0f);
    showPhrase(0);
  }

  private void showPhrase(final int index) {
    // Stops the chain once the fragment is detached, so no new animation touches a view that is
    // going away.
    if (!isAdded()) {
      return;
    }

    changingText.setText(phraseResIds[index]);
    ObjectAnimator fadein = ObjectAnimator.ofFloat(changingText, "alpha", 1f);
    fadein.setDuration(1000);
    ObjectAnimator fadeout = ObjectAnimator.ofFloat(changingText, "alpha", 0f);
    fadeout.setDuration(1000);
    final AnimatorSet mAnimationSet = new AnimatorSet();

    // Fadeout waits both for a 5000 ms delay and for fadein, and both start together, so fadeout
    // runs from 5000 to 6000 ms and each phrase takes about 6 seconds.
    mAnimationSet.play(fadeout).after(5000).after(fadein);
    mAnimationSet.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animation) {

      }

      @Override public void onAnimationEnd(Animator animation) {
        // After index 3, the last phrase, the cycle restarts at index 0. Otherwise it goes on to
        // index + 1.
        if (index >= phraseResIds.length - 1) {
          showPhrase(0);
        } else {
          showPhrase(index + 1);
        }
      }

      @Override public void onAnimationCancel(Animator animation) {

      }

      @Override public void onAnimationRepeat(Animator animation) {

      }
    });
    mAnimationSet.start();
  }
}
