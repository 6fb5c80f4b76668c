/*
 * Supplies the three pages of a "how it works" pager. Each page is a HowItWorksPageFragment built
 * from a page index, a title string, a message string and a background drawable. The
 * FragmentPagerAdapter base asks getCount for the page total and getItem for each page's fragment.
 */
package com.melredex.dap.ui.settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.melredex.dap.R;

public class HowItWorksPagerAdapter extends FragmentPagerAdapter {

    public HowItWorksPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0 to 2 fall through the switch and return null, so this method and
        // getCount must stay in step.
        Fragment fragment = null;

        switch (position) {
            case 0:
                fragment = HowItWorksPageFragment.newInstance(0, R.string.scene_1_title,
                                                              R.string.scene_1_message, R.drawable.animation_scene_1_bg);
                break;
            case 1:
                fragment = HowItWorksPageFragment.newInstance(1, R.string.scene_2_title,
                                                              R.string.scene_2_message, R.drawable.animation_scene_2_bg);
                break;
            case 2:
                fragment = HowItWorksPageFragment.newInstance(2, R.string.scene_3_title,
                                                              R.string.scene_3_message, R.drawable.animation_scene_3_bg);
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Adding a page means raising this count and adding a matching case in getItem.
        return 3;
    }
}
