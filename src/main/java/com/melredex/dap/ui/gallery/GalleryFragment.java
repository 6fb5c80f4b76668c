/*
 * Shows the picture gallery as pages fetched from DataRepository, in either a three-column grid or
 * a single-column large list, with the toolbar spinner choosing between featured pictures
 * (position 0) and all pictures. loadPictures asks for 50 pictures at the current offset on an IO
 * thread and applies the page on the main thread, either replacing or appending to the adapter.
 * The scroll listener, swipe refresh and spinner all call loadPictures and share the loading,
 * offset, hasMore and lastPosition fields, so that only one request runs at a time and the next
 * page starts where the last ended. onActivityCreated must set toolbar and adapter before any load
 * or mode switch, since both are used there. A flag broadcast removes a picture and moves the
 * offset back, and analytics events record shares, reports and the chosen view mode per gallery.
 */
package com.melredex.dap.ui.gallery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.melredex.dap.R;
import com.melredex.dap.tracking.Analytics;
import com.melredex.dap.tracking.LocalyticsEvent;
import com.melredex.dap.repository.AppPreferences;
import com.melredex.dap.repository.DataRepository;
import com.melredex.dap.util.AppUtils;
import com.melredex.dap.data.model.Picture;
import com.melredex.dap.data.model.User;
import com.melredex.dap.ui.base.StartedFragment;
import com.melredex.dap.ui.adapters.HeaderPictureGalleryAdapter;
import com.melredex.dap.ui.adapters.PictureGalleryAdapter;
import com.melredex.dap.ui.views.DAPToolbar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Fragment that displays the picture gallery.
 */
public class GalleryFragment extends StartedFragment
        implements PictureGalleryAdapter.GalleryClickListener, DAPToolbar.DAPToolbarListener,
        AdapterView.OnItemSelectedListener {

    /**
     * Not bound by annotation: it is looked up from the host activity in onActivityCreated, so it
     * is null before then, and loadPictures and applyGridMode both use it.
     */
    DAPToolbar toolbar;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.pictures_recycler_view)
    RecyclerView mPictureRecyclerView;
    @BindView(R.id.empty_state_text)
    TextView mEmptyStateText;
    /**
     * Created in onActivityCreated; the scroll listener, flaggedReceiver and consumesBackPress all
     * dereference it, so they depend on that setup having run.
     */
    private HeaderPictureGalleryAdapter adapter;
    /**
     * Set true when loadPictures starts and cleared in both its success and error callbacks; the
     * scroll listener, swipe refresh and spinner check it so requests never overlap.
     */
    private boolean loading = false;
    /**
     * Start of the next page, set to the requested offset plus 50 after each success. For example,
     * after pages at 0 and 50 it is 100, and one flagged picture makes it 99.
     */
    private int offset = 0;
    /**
     * First visible adapter position, recorded on scroll or on picture click, and restored after
     * every load and every layout switch.
     */
    private int lastPosition = 0;
    /**
     * Cleared when a page returns fewer than 50 pictures, which stops scroll-triggered paging; a
     * later successful load sets it again from that page's size.
     */
    private boolean hasMore = true;
    /**
     * True when spinner position 0 is chosen; selects which pictures are requested and which
     * analytics event names are used.
     */
    private boolean featured;
    /**
     * Set by every applyGridMode call; when set and the list is in large mode, back press switches
     * to the grid instead of leaving.
     */
    private boolean gridPending;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            // Grid mode takes the first fully visible item and large mode the first partly visible
            // one, so a large picture cut off at the top still counts as the current position.
            if (adapter.isThumbnailMode()) {
                lastPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            } else {
                lastPosition = layoutManager.findFirstVisibleItemPosition();
            }
            // Paging uses the first visible position, not the last. For example, with 120 items
            // loaded and lastPosition 100, 100 >= 120 - 20, so the page at offset is requested.
            if (!loading && hasMore
                    && lastPosition >= totalItemCount - 20) {
                loadPictures(featured, false, false, offset);
            }
        }
    };

    /**
     * Drops a flagged picture from both the shared repository cache and this adapter, so the next
     * page starts one earlier, then counts it on the current gallery event.
     */
    BroadcastReceiver flaggedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The picture arrives as a Serializable extra under "extra_picture".
            Picture picture = (Picture)intent.getSerializableExtra("extra_picture");
            DataRepository.getInstance().removePicture(picture);
            adapter.removePicture(picture);
            offset--;
            Analytics.getInstance().incrementEventAttribute(getViewedEventName(),
                    "Photos Reported");
        }
    };

    /**
     * Both names follow featured, so after a spinner change all analytics calls address the other
     * gallery's event.
     */
    private String getViewedEventName() {
        return featured ? "Featured Gallery Viewed" : "All Photos Gallery Viewed";
    }
    private String getGalleryName() {
        return featured ? "Featured Gallery" : "All Photos Gallery";
    }


    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of GalleryFragment.
     */
    public static GalleryFragment newInstance() {
        return new GalleryFragment();
    }

    public GalleryFragment() {

    }

    /**
     * Starts the viewed event only when none is open under this name, with zeroed share and report
     * counters and grid flags taken from the adapter; onShareClick and flaggedReceiver later
     * increment those counters.
     */
    private void trackGalleryView() {
        if (!Analytics.getInstance().hasEvent(getViewedEventName())) {
            LocalyticsEvent localyticsEvent = Analytics.getInstance().startEvent(getViewedEventName());
            localyticsEvent.addIntAttribute("Photos Shared", 0);
            localyticsEvent.addIntAttribute("Photos Reported", 0);
            localyticsEvent.addBooleanAttribute("Grid Filter", adapter.isThumbnailMode());
            localyticsEvent.addBooleanAttribute("Large Filter", !adapter.isThumbnailMode());
        }
    }

    /**
     * Returns true to swallow back press only when the user has moved to large mode; it then
     * restores the grid.
     */
    @Override
    public boolean consumesBackPress() {
        if (!adapter.isThumbnailMode() && gridPending) {
            applyGridMode(true);
            return true;
        }
        return super.consumesBackPress();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Toolbar and adapter are set up before the first loadPictures because that method uses
        // both; the saved spinner position decides featured, with 0 meaning featured.
        super.onActivityCreated(savedInstanceState);

        int spinnerSelection = AppPreferences.getGalleryFilter();
        final boolean isGridMode = AppPreferences.isGalleryGridMode();

        toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setSpinnerArray(R.array.gallery_spinner_array, this);
        toolbar.setSpinnerOptionSelected(spinnerSelection);
        featured = spinnerSelection == 0;
        toolbar.setItemSelectedListener(this);

        adapter = new HeaderPictureGalleryAdapter(getContext(), new ArrayList<>(), false);
        adapter.setClickListener(this);
        // The initial load replaces the list starting at offset 0; its result is delivered on the
        // main thread after this method returns, so the adapter is attached by then.
        loadPictures(featured, true, true, 0);
        mPictureRecyclerView.setLayoutManager(
                new HeaderPictureGalleryAdapter.GridLoadingLayoutManager(getContext(), 3, adapter));
        mPictureRecyclerView.setAdapter(adapter);
        mPictureRecyclerView.addOnScrollListener(scrollListener);
        // The saved mode replaces the grid layout manager set above when large mode was saved last
        // time.
        applyGridMode(isGridMode);
        // The initial mode is not a user change, so back press is not intercepted yet
        gridPending = false;

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            // Skip if a request is already pending
            if (!loading)
                loadPictures(featured, false, true, 0);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Only senders holding the app's signature permission reach the receiver.
        IntentFilter filter = new IntentFilter("com.melredex.dap.picture_flagged_action");
        // Registered here and unregistered in onDestroy, so flag broadcasts are handled for the
        // whole life of the fragment.
        getActivity().registerReceiver(flaggedReceiver, filter, "com.melredex.dap.permission.PICTURE_FLAGGED", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_gallery, container, false);
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(flaggedReceiver);
        super.onDestroy();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is featured and 1 is all photos; any other position leaves featured
        // unchanged.
        if (position == 0) {
            featured = true;
        } else if (position == 1) {
            featured = false;
        }
        AppPreferences.setGalleryFilter(position);
        // loadPictures disables the spinner until its request ends, and this check skips a reload
        // while one is pending; the choice is still saved to preferences.
        if (!loading) {
            loadPictures(featured, true, true, 0);
        }
        trackGalleryView();
    }

    @Override
    public void onResume() {
        super.onResume();
        trackGalleryView();
    }

    @Override
    public void refresh() {
        // Only scrolls to the top; no reload is triggered.
        mPictureRecyclerView.smoothScrollToPosition(0);
    }

    /**
     * isInitial shows the swipe-refresh spinner instead of the adapter's loading row, and clear
     * replaces the list instead of appending; the offset parameter shadows the field.
     */
    private void loadPictures(boolean featured, boolean isInitial, boolean clear, int offset) {
        loading = true;
        toolbar.setSpinnerEnabled(false);
        // The loading row is set through post because RecyclerView rejects adapter changes while
        // it is computing a layout.
        if (!isInitial && !mPictureRecyclerView.isComputingLayout()) {
            mPictureRecyclerView.post(() -> adapter.setLoading(true));
        }
        if (isInitial) {
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        }
        mEmptyStateText.setVisibility(View.GONE);
        DataRepository.getInstance().getPictures(featured, "", clear, offset, 50)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // Uses the requested offset, not the field, so a page loaded from 0 sets the
                    // next start to 50 whatever the field held.
                    this.offset = offset + 50;
                    adapter.setLoading(false);
                    // The featured header appears only in grid mode on the featured gallery.
                    adapter.setFeatured(featured && adapter.isThumbnailMode());
                    // A full page of 50 means more may follow; 49 or fewer ends paging.
                    hasMore = list.size() >= 50;
                    if (clear) {
                        adapter.setPictures(list);
                    } else {
                        adapter.appendPictures(list);
                    }
                    // The empty-state text shows only when the adapter holds no items after the
                    // page is applied.
                    mEmptyStateText.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                    loading = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    toolbar.setSpinnerEnabled(true);
                    mPictureRecyclerView.smoothScrollToPosition(lastPosition);
                }, error -> {
                    error.printStackTrace();
                    adapter.setLoading(false);
                    mEmptyStateText.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                    loading = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    toolbar.setSpinnerEnabled(true);
                    mPictureRecyclerView.smoothScrollToPosition(lastPosition);
                });
    }

    @Override
    public void onSearchClicked() {
        GallerySearchActivity.start(getContext());
    }

    @Override
    public void onShareClick(Picture picture, int position) {
        // Increments the counter on the open viewed event, then dispatches a separate share event
        // tagged with the gallery name.
        Analytics.getInstance().incrementEventAttribute(getViewedEventName(),
                "Photos Shared");
        AppUtils.sharePicture(getActivity(), picture);
        Analytics.getInstance().newEventWithSource("Gallery Photo Shared", getGalleryName()).dispatch();
    }

    /**
     * Swaps the layout manager (three-column grid or linear list), toggles the featured header,
     * restores lastPosition, saves the mode to preferences and updates the open viewed event.
     */
    private void applyGridMode(boolean enabled) {
        adapter.setThumbnailMode(enabled);
        toolbar.setGridMode(enabled);
        gridPending = true;
        mPictureRecyclerView.setLayoutManager(enabled
                ? new HeaderPictureGalleryAdapter.GridLoadingLayoutManager(getContext(), 3, adapter)
                : new LinearLayoutManager(getContext()));
        adapter.setFeatured(enabled && featured);
        // For example, a picture at grid position 10 behind the header is at position 9 in the
        // list.
        if (!enabled && featured) {
            // Account for the additional header object in the adapter when grid mode is applied
            lastPosition--;
        }
        mPictureRecyclerView.scrollToPosition(lastPosition);
        AppPreferences.setGalleryGridMode(enabled);
        Analytics.getInstance().addEventBooleanAttribute(getViewedEventName(),
                "Grid Filter", enabled);
        Analytics.getInstance().addEventBooleanAttribute(getViewedEventName(),
                "Large Filter", !enabled);
    }

    @Override
    public void onGridModeToggled(boolean enabled) {
        applyGridMode(enabled);
    }

    /**
     * Called when an image or video is clicked; remembers its position and
     * switches to the large view if thumbnail mode is active.
     */
    @Override
    public void onPictureImageClick(Picture picture, int position, View image) {
        lastPosition = position;
        if (adapter.isThumbnailMode()) {
            applyGridMode(false);
        }
    }

    @Override
    public void onUserClick(User user, int position) {
        // The source name is set before launching so the user gallery can attribute the visit.
        Analytics.getInstance().setSourceName("Gallery");
        UserGalleryActivity.launch(getContext(), 0, user, true);
    }

    @Override
    public void onFlagClick(Picture picture, int position) {
        // No result is requested here; this screen handles flagged pictures only through
        // flaggedReceiver.
        FlagPhotoActivity.start(getContext(), picture);
    }
}
