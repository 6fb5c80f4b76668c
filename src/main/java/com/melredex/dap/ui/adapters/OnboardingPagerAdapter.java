/*
 * Builds the four onboarding pages for a pager: page 0 is the app page, and pages 1 to 3 are
 * animation pages that each get their scene number plus the title, message and background
 * resources for that scene.
 */
package com.melredex.dap.ui.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.melredex.dap.R;
import com.melredex.dap.ui.onboarding.OnboardingAnimationFragment;
import com.melredex.dap.ui.onboarding.OnboardingAppFragment;

public class OnboardingPagerAdapter extends FragmentPagerAdapter {

    public OnboardingPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        // The pager asks only for positions below getCount, so with a count of 4 the cases 0 to 3
        // cover every request.
        switch (position) {

            case 0:
                return OnboardingAppFragment.newInstance();
            case 1:
                return OnboardingAnimationFragment.newInstance(1, R.string.scene_1_title, R.string.scene_1_message, R.drawable.animation_scene_1_bg);
            case 2:
                return OnboardingAnimationFragment.newInstance(2, R.string.scene_2_title, R.string.scene_2_message, R.drawable.animation_scene_2_bg);
            case 3:
                return OnboardingAnimationFragment.newInstance(3, R.string.scene_3_title, R.string.scene_3_message, R.drawable.animation_scene_3_bg);

            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem; adding a page needs both a new case and a higher count.
        return 4;
    }
}
