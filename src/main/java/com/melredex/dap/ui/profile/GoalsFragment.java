/*
 * Builds a swipeable strip of up to three goal pages from the cached user's achievements and
 * impacts, with a dot indicator, and reports which page is shown to analytics. onCreateView picks
 * and orders the items and wraps each one in a GoalItem that holds a title and an image URL. It
 * hands the list to GoalPagerAdapter, which inflates one page per item and loads its image with
 * Glide. trackProgression runs on each page change and on every resume and reads both the pager
 * position and the adapter count, so it depends on onCreateView having set both fields first.
 */
package com.melredex.dap.ui.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.melredex.dap.R;
import com.melredex.dap.repository.DataRepository;
import com.melredex.dap.data.model.Achievement;
import com.melredex.dap.data.model.Impact;
import com.melredex.dap.data.model.User;
import com.melredex.dap.tracking.Analytics;
import com.melredex.dap.tracking.LocalyticsEvent;
import com.melredex.dap.ui.base.BaseFragment;
import com.melredex.dap.ui.views.CustomTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoalsFragment extends BaseFragment {

  /**
   * Set in onCreateView and read again in onResume to report the page the user is on.
   */
  ViewPager pager;

  /**
   * Kept so trackProgression can report the page count alongside the position.
   */
  private PagerAdapter adapter;

  public static GoalsFragment newInstance() {
    return new GoalsFragment();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_goals, container, false);

    pager = view.findViewById(R.id.goals_pager);
    TabLayout tabLayout = view.findViewById(R.id.tab_dots);

    List<GoalItem> items = new ArrayList<>();

    User user = DataRepository.getInstance().getUser();
    if (user != null) {
      // Oldest achievements first; those without a date go last.
      ArrayList<Achievement> achievements = new ArrayList<>(user.achievements);
      // The list is a copy, so sorting reorders only the local list. Null dates compare equal to
      // each other and after any date, so [undated, later, earlier] sorts to [earlier, later,
      // undated].
      Collections.sort(achievements, (first, second) -> {
        if (first.created == null) {
          if (second.created == null) {
            return 0;
          } else {
            return 1;
          }
        }
        if (second.created == null) {
          return -1;
        }
        return first.created.compareTo(second.created);
      });

      // At most three pages, mixing achievements and impacts.
      if (achievements.size() > 0) {
        // Selection, traced: two achievements and one impact give A0, I0, A1. One achievement and
        // two impacts give A0, I0, I1. Three achievements and no impacts give A0, A1, A2. One
        // achievement and nothing else gives a single page.
        items.add(new GoalItem(achievements.get(0)));
        if (user.impacts.size() > 0) {
          items.add(new GoalItem(user.impacts.get(0)));
          if (achievements.size() > 1) {
            items.add(new GoalItem(achievements.get(1)));
          } else if (user.impacts.size() > 1) {
            items.add(new GoalItem(user.impacts.get(1)));
          }
        } else {
          if (achievements.size() > 1) items.add(new GoalItem(achievements.get(1)));
          if (achievements.size() > 2) items.add(new GoalItem(achievements.get(2)));
        }
      } else {
        // With no achievements, the first three impacts are taken in list order. Fewer impacts
        // give fewer pages, and no cached user leaves the list empty.
        for (Impact impact : user.impacts) {
          if (items.size() < 3) {
            items.add(new GoalItem(impact));
          } else {
            break;
          }
        }
      }
    }

    // The adapter is built once per view creation from this snapshot of the user.
    adapter = new GoalPagerAdapter(container.getContext(), items);
    pager.setAdapter(adapter);

    // Passing true makes the dots follow later changes to the adapter's data.
    tabLayout.setupWithViewPager(pager, true);

    pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      // Only selection is tracked; the scroll callbacks are left empty.
      @Override public void onPageSelected(int position) {
        trackProgression(position);
      }

      @Override public void onPageScrollStateChanged(int state) {

      }
    });

    return view;
  }

  @Override public void onResume() {
    super.onResume();
    // Reports the current page again on return to this screen, since onPageSelected does not fire
    // on resume.
    trackProgression(pager.getCurrentItem());
  }

  /**
   * Adds a 1-based Progression attribute, so the second of three pages is recorded as 2 of 3. The
   * event is looked up under the longer name first, then the shorter one, and if neither exists
   * nothing is recorded.
   */
  private void trackProgression(final int position) {
    LocalyticsEvent event = Analytics.getInstance().getEvent("My Profile - My Impact");
    if (event == null) {
      event = Analytics.getInstance().getEvent("My Impact");
    }
    if (event != null) {
      event.addProgressAttribute("Progression", position + 1, adapter.getCount());
    }
  }

  /**
   * Creates each page as a plain inflated view, not a fragment, and uses that view itself as the
   * page's key object.
   */
  private class GoalPagerAdapter extends PagerAdapter {
    private Context context;
    private List<GoalItem> items;

    private GoalPagerAdapter(Context context, List<GoalItem> items) {
      this.context = context;
      this.items = items;
    }

    @Override public boolean isViewFromObject(View view, Object object) {
      // Identity comparison works because instantiateItem returns the same layout it adds to the
      // container.
      return view == object;
    }

    @Override public int getCount() {
      return items.size();
    }

    @Override public Object instantiateItem(ViewGroup container, int position) {
      final GoalItem item = items.get(position);
      ViewGroup layout =
          (ViewGroup) LayoutInflater.from(context).inflate(R.layout.fragment_goal_page, container, false);

      if (item != null) {
        CustomTextView title = layout.findViewById(R.id.title);
        title.setText(item.title);
        // Tying the load to the fragment lets Glide stop it with the fragment's lifecycle.
        // fitCenter scales the image to fit inside the view.
        Glide.with(GoalsFragment.this).load(item.imageUrl).fitCenter().into((ImageView) layout.findViewById(R.id.image));
      }

      container.addView(layout);
      return layout;
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
      // Removes the view that instantiateItem added once the pager drops the page.
      container.removeView((View) object);
    }
  }

  /**
   * Common page model for both sources, a title and an image URL. The empty defaults are replaced
   * by whichever constructor runs.
   */
  public class GoalItem {
    String title = "";
    String imageUrl = "";

    public GoalItem(Achievement achievement) {
      title = achievement.content;
      imageUrl = achievement.imageUrl;
    }

    public GoalItem(Impact impact) {
      // The progression text is a template. For example, "%totalPhotos% photos, %totalHelped%
      // helped" with 12 and 5 becomes "12 photos, 5 helped". A template without one of the
      // placeholders is unchanged by that replace.
      title = impact.progression.replace("%totalPhotos%", String.valueOf(impact.totalPhotos))
          .replace("%totalHelped%", String.valueOf(impact.totalHelped));
      imageUrl = impact.categoryAppIconUrl;
    }
  }
}
