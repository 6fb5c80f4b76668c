/*
 * Lists ended causes grouped by year in an expandable list. onCreate sets up a toolbar with an up
 * arrow and starts a single load from the data repository on an io thread. The result comes back
 * on the main thread, where it is split into year groups, bound to a new adapter, and the first
 * group is expanded. The swipe-refresh layout serves only as a loading spinner: it is enabled for
 * the load and disabled afterwards. The subscription is stored so onDestroy can dispose it.
 */
package com.melredex.dap.ui.impact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.melredex.dap.R;
import com.melredex.dap.data.model.Cause;
import com.melredex.dap.repository.DataRepository;
import com.melredex.dap.ui.adapters.cause.CauseAdapter;
import com.melredex.dap.ui.adapters.cause.CauseViewHolder;
import com.melredex.dap.ui.adapters.cause.YearGroup;
import com.melredex.dap.ui.adapters.cause.YearViewHolder;
import com.melredex.dap.ui.base.BaseActivity;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CausesEndedListActivity extends BaseActivity {

  @BindView(R.id.causes_ended_recycler_view) RecyclerView causesRecyclerView;
  @BindView(R.id.swipe_refresh) SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Kept only so onDestroy can dispose the pending load; once disposed, neither callback runs
   * against the views.
   */
  private Disposable causesDisposable;

  public static void start(Context context) {
    Intent intent = new Intent(context, CausesEndedListActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_causes_ended_list);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(R.string.causes_ended_title);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);

    loadCauses();
  }

  @Override
  protected void onDestroy() {
    if (causesDisposable != null) causesDisposable.dispose();
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    // handle arrow click here
    if (item.getItemId() == android.R.id.home) {
      finish(); // close this activity and return to previous activity (if there is any)
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Splits the list into runs of causes that share a year, keeping input order; it does not sort.
   * For example, years 2020, 2020, 2019, 2020 give three groups: 2020 with 2 causes, 2019 with 1,
   * and 2020 with 1. An empty input gives an empty list.
   */
  private List<YearGroup> groupByYear(List<Cause> causesList) {

    List<YearGroup> yearGroupsList = new ArrayList<>();

    // -1 means no cause has been seen yet; the first cause sets the real starting year.
    int currentYear = -1;
    List<Cause> causesInYear = new ArrayList<>();

    for (Cause cause : causesList) {

      if (currentYear == -1) {
        currentYear = cause.getYear();
      }

      // A cause with the open year joins the current run; a different year closes that run as a
      // group and starts a fresh list, so groups never share a list.
      if (cause.getYear() == currentYear) {
        // Add the current item to the current year's list
        causesInYear.add(cause);
      } else {
        // Create a year group for the previous year
        yearGroupsList.add(
            new YearGroup(currentYear, causesInYear));

        // Start a new year and add the current item to its list
        causesInYear = new ArrayList<>();
        causesInYear.add(cause);
        currentYear = cause.getYear();
      }
    }

    // Add the group of the last year
    if (currentYear != -1 && !causesInYear.isEmpty()) {
      // The loop never closes the last run, so it is added here; the check skips this step for an
      // empty input.
      yearGroupsList.add(
          new YearGroup(currentYear, causesInYear));
    }

    return yearGroupsList;
  }

  /**
   * The repository call runs on an io thread and delivers on the main thread, because both
   * callbacks change views.
   */
  private void loadCauses() {

    // Show loading
    if(!swipeRefreshLayout.isRefreshing()) {
      // The layout is enabled only so its spinner can show, and it is left alone if a spinner is
      // already running.
      swipeRefreshLayout.setEnabled(true);
      swipeRefreshLayout.setRefreshing(true);
    }

    // Load ended causes and show them
    causesDisposable = DataRepository.getInstance().getEndedCauses()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(causes -> {

          List<YearGroup> yearGroupsList = groupByYear(causes);

          // Disable change animations
          RecyclerView.ItemAnimator animator = causesRecyclerView.getItemAnimator();
          // Change animations are turned off only when the current animator is a
          // SimpleItemAnimator; any other animator is left unchanged.
          if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
          }

          ExpandableRecyclerViewAdapter<YearViewHolder, CauseViewHolder> causesAdapter = new CauseAdapter(yearGroupsList);
          causesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
          causesRecyclerView.setAdapter(causesAdapter);

          // toggleGroup(0) needs at least one group, which exists only when at least one cause
          // came back.
          if (causes.size() > 0) {
            causesAdapter.toggleGroup(0);
          }

          // Hide loading
          swipeRefreshLayout.setEnabled(false);
          // The layout is disabled again after the load, so a swipe cannot start a refresh that
          // nothing here would handle.
          swipeRefreshLayout.setRefreshing(false);

        }, throwable -> {

          // Hide loading
          swipeRefreshLayout.setEnabled(false);
          // On error the spinner is hidden and the trace printed; the list is never set, and there
          // is no retry.
          swipeRefreshLayout.setRefreshing(false);

          throwable.printStackTrace();
        });
  }
}
