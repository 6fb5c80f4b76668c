/*
 * Shows global totals for photos donated, people who contributed and causes helped, plus links to
 * ended causes and two social pages. onActivityCreated shows three spinners and fetches the stats
 * on an io thread. Back on the main thread it formats each total in the region's locale, switching
 * to millions with two decimals once a total reaches one million. refresh only scrolls back to the
 * top and does not reload the stats.
 */
package com.melredex.dap.ui.impact;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melredex.dap.R;
import com.melredex.dap.repository.DataRepository;
import com.melredex.dap.ui.base.StartedFragment;
import com.melredex.dap.util.RegionManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

public class ImpactFragment extends StartedFragment {

  @BindView(R.id.main_scroll) ScrollView mainScrollView;
  @BindView(R.id.photos_donated_number) TextView photosDonated;
  @BindView(R.id.people_contributed_number) TextView peopleContributed;
  @BindView(R.id.causes_helped_number) TextView causesHelped;
  @BindView(R.id.causes_helped_progress) ProgressBar causesProgress;
  @BindView(R.id.photos_donated_progress) ProgressBar photosProgress;
  @BindView(R.id.people_contributed_progress) ProgressBar peopleProgress;

  public static ImpactFragment newInstance() {
    return new ImpactFragment();
  }

  @Override
  public void refresh() {
    mainScrollView.smoothScrollTo(0, 0);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_impact, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    setProgressVisibility(View.VISIBLE);

    DataRepository.getInstance().getStatsGlobal(true)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(stats -> {
          // The three spinners are hidden before any text is set, whatever the totals are.
          setProgressVisibility(View.GONE);
          // The region's locale decides the grouping and decimal separators used below.
          Locale locale = RegionManager.getInstance().getRegion().getLocale();
          // Below one million a total is shown whole with grouping, e.g. 123456 becomes 123,456 in
          // an English locale. From one million up it is divided into millions, e.g. 2345678
          // becomes 2.345678 and shows as 2.35 M.
          if (stats.totalPhotos < 1000000) {
            photosDonated.setText(String.format(locale, "%,d", stats.totalPhotos));
          } else {
            photosDonated.setText(String.format(locale, "%,.2f M",
                stats.totalPhotos / 1000000f));
          }
          if (stats.totalUsers < 1000000) {
            peopleContributed.setText(String.format(locale, "%,d", stats.totalUsers));
          } else {
            peopleContributed.setText(String.format(locale, "%,.2f M",
                stats.totalUsers / 1000000f));
          }
          if (stats.totalCauses < 1000000) {
            causesHelped.setText(String.format(locale, "%,d", stats.totalCauses));
          } else {
            causesHelped.setText(String.format(locale, "%,.2f M",
                stats.totalCauses / 1000000f));
          }

        }, throwable -> {
          // On error the spinners are hidden and the number labels keep whatever text the layout
          // gave them.
          setProgressVisibility(View.GONE);
          throwable.printStackTrace();
        });
  }

  @OnClick(R.id.see_ended_causes_button) void onSeeEndedCausesClicked() {
    CausesEndedListActivity.start(getActivity());
  }

  /**
   * The page address comes from a string resource and is opened by whichever app handles a view
   * intent for it.
   */
  @OnClick(R.id.follow_us_twitter_button) void onFollowTwitterClicked() {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(getString(R.string.dap_twitter_url)));
    startActivity(intent);
  }

  @OnClick(R.id.follow_us_instagram_button) void onFollowInstagramClicked() {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(getString(R.string.dap_instagram_url)));
    startActivity(intent);
  }

  /**
   * All three spinners always share one visibility, because a single stats call fills all three
   * numbers.
   */
  private void setProgressVisibility(int visibility) {
    causesProgress.setVisibility(visibility);
    photosProgress.setVisibility(visibility);
    peopleProgress.setVisibility(visibility);
  }
}
