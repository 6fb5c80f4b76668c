/*
 * Lists the causes a user donated photos to in a three-column grid. The causes load from
 * DataRepository on an io thread, and the result is handled on the main thread. onActivityCreated
 * sets up the adapter and the layout manager and starts the first load. Every pull to refresh runs
 * loadPictures again and stores the new subscription in picturesDisposable. Each cause's pictures
 * are sorted before the adapter gets the list, and then the grid scrolls to the position from the
 * arguments.
 */
package com.melredex.dap.ui.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.melredex.dap.R;
import com.melredex.dap.data.model.Cause;
import com.melredex.dap.data.model.Picture;
import com.melredex.dap.data.model.User;
import com.melredex.dap.repository.DataRepository;
import com.melredex.dap.ui.adapters.UserCausesGalleryAdapter;
import com.melredex.dap.ui.base.BaseFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The photos a user donated, grouped by cause under the number of causes helped; pulling down
 * loads them again.
 */
public class UserPicturesGalleryFragment extends BaseFragment {

  @BindView(R.id.swipe_refresh) SwipeRefreshLayout mSwipeRefreshLayout;
  @BindView(R.id.pictures_recycler_view) RecyclerView mPictureRecyclerView;

  private UserCausesGalleryAdapter adapter;
  private Disposable picturesDisposable;

  /**
   * The user is put in the arguments as a Serializable, so a recreated fragment can read it back.
   */
  public static UserPicturesGalleryFragment newInstance(User user, int position) {
    UserPicturesGalleryFragment fragment = new UserPicturesGalleryFragment();
    Bundle args = new Bundle();
    args.putSerializable("user_extra", user);
    args.putInt("position_extra", position);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Orders the pictures of a cause newest first, in place.
   */
  static void preparePictures(List<Picture> pictures) {
    // Uses the natural order that Picture defines as a Comparable, and it changes the cause's own
    // list, so the adapter sees the sorted order.
    Collections.sort(pictures);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Reuses the gallery layout, which has the swipe_refresh and pictures_recycler_view ids bound
    // above.
    return inflater.inflate(R.layout.fragment_gallery, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The adapter starts with an empty list, and setCauses fills it when a load succeeds.
    adapter = new UserCausesGalleryAdapter(getContext(), new ArrayList<>());
    // The layout manager gets the adapter as well as a span count of 3.
    mPictureRecyclerView.setLayoutManager(
        new UserCausesGalleryAdapter.GridCauseLayoutManager(getContext(), 3, adapter));
    mPictureRecyclerView.setAdapter(adapter);

    mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
    mSwipeRefreshLayout.setOnRefreshListener(this::loadPictures);

    loadPictures();
  }

  @Override
  public void onDestroyView() {
    // The subscription is disposed before super unbinds the views, so a late result cannot reach
    // fields that BaseFragment has just cleared.
    if (picturesDisposable != null) picturesDisposable.dispose();
    super.onDestroyView();
  }

  private void loadPictures() {
    // The spinner is turned on here, so the first load shows it as well as a pull.
    mSwipeRefreshLayout.setRefreshing(true);

    User user = (User) getArguments().getSerializable("user_extra");
    picturesDisposable = DataRepository.getInstance().getUserCauses(user)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(causes -> {
          for (Cause cause : causes) {
            preparePictures(cause.getPictures());
          }
          adapter.setCauses(causes);
          mSwipeRefreshLayout.setRefreshing(false);
          // position_extra defaults to 0, which scrolls the grid to the top.
          mPictureRecyclerView.scrollToPosition(getArguments().getInt("position_extra", 0));
        }, throwable -> {
          // On failure the adapter keeps the causes it already had, and only the spinner stops.
          mSwipeRefreshLayout.setRefreshing(false);
          throwable.printStackTrace();
        });
  }
}
