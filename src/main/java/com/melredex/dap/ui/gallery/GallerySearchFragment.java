/*
 * Shows paged search results for a query in a grid or large list. search sets the query and loads
 * the first page; the scroll listener then appends pages of 50, and swipe refresh reloads the
 * query from offset 0. Each load returns the page with a total result count, which is passed to
 * the host through GallerySearchFragmentListener, so the host must implement it or onAttach
 * throws. Grid mode can be switched from the host's toolbar via applyGridMode or by tapping a
 * picture, and a tap also tells the host. Flag results come back through onActivityResult and
 * remove the picture from the list.
 */
package com.melredex.dap.ui.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.melredex.dap.R;
import com.melredex.dap.tracking.Analytics;
import com.melredex.dap.repository.AppPreferences;
import com.melredex.dap.repository.DataRepository;
import com.melredex.dap.util.AppUtils;
import com.melredex.dap.data.model.Picture;
import com.melredex.dap.data.model.User;
import com.melredex.dap.ui.base.BaseFragment;
import com.melredex.dap.ui.adapters.PictureGalleryAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class GallerySearchFragment extends BaseFragment implements PictureGalleryAdapter.GalleryClickListener {

    @BindView(R.id.pictures_recycler_view)
    RecyclerView mPictureRecyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.empty_state_text)
    TextView mEmptyStateText;
    /**
     * A plain PictureGalleryAdapter, so unlike the main gallery there is no header row shifting
     * positions.
     */
    private PictureGalleryAdapter adapter;
    private boolean loading = false;
    private int offset = 0;
    private int lastPosition = 0;
    private boolean hasMore = true;
    /**
     * Null until search runs, so a refresh or scroll load before then passes null as the query.
     */
    private String query = null;
    /**
     * Set by every applyGridMode call and cleared only after the initial setup.
     */
    private boolean gridModeApplied;
    /**
     * Set in onAttach from the host context.
     */
    private GallerySearchFragmentListener listener;
    /**
     * Requests the next page when the visible item count plus the first visible position reaches
     * within 20 of the total item count.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            // Grid mode records the first fully visible item and large mode the first partly
            // visible one.
            if (adapter.isThumbnailMode()) {
                lastPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            } else {
                lastPosition = layoutManager.findFirstVisibleItemPosition();
            }
            if (!loading && hasMore
                    && visibleItemCount + firstVisibleItemPosition >= totalItemCount - 20) {
                // For example, 12 visible items starting at position 70 with 100 loaded gives 82
                // >= 80, so the next page is requested.
                loadResults(query, false, false, offset);
            }
        }
    };

    @Override
    public boolean consumesBackPress() {
        // gridModeApplied is set by every applyGridMode call and cleared only after the initial
        // setup, so back returns to the grid after any later change.
        if (!adapter.isThumbnailMode() && gridModeApplied) {
            applyGridMode(true);
            return true;
        }
        return super.consumesBackPress();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter starts empty; results only arrive after search is called.
        adapter = new PictureGalleryAdapter(getContext(), new ArrayList<>());
        adapter.setClickListener(this);
        mPictureRecyclerView.setAdapter(adapter);
        mPictureRecyclerView.addOnScrollListener(scrollListener);

        // Starts in grid mode; clearing gridModeApplied afterwards keeps that initial mode from
        // intercepting back presses.
        applyGridMode(true);
        gridModeApplied = false;

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            // Skip if a request is already pending
            if (!loading)
                loadResults(query, false, true, 0);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 346 matches the one passed in onFlagClick; only a confirmed flag removes
        // the picture from the results.
        if (requestCode == 346 && resultCode == Activity.RESULT_OK) {
            // A result without the flagged extra is treated as not flagged.
            boolean flagged = data.getBooleanExtra("extra_picture_flagged", false);
            if (flagged) {
                Picture picture = (Picture)data.getSerializableExtra("extra_picture");
                adapter.removePicture(picture);
                // The list now holds one fewer item, so the next page start moves back by one.
                offset--;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the listener fails here with a message naming it.
            listener = (GallerySearchFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement GallerySearchFragmentListener");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the gallery layout, which is why the same three view ids are bound.
        return inflater.inflate(R.layout.fragment_gallery, container, false);
    }

    /**
     * Works like GalleryFragment.loadPictures but without a spinner, header or scroll restore;
     * clear scrolls to the top before the results are replaced.
     */
    private void loadResults(String query, boolean isInitial, boolean clear, int offset) {
        loading = true;
        if (!isInitial && !mPictureRecyclerView.isComputingLayout()) {
            mPictureRecyclerView.post(() -> adapter.setLoading(true));
        }
        if (isInitial) {
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        }
        mEmptyStateText.setVisibility(View.GONE);
        // The pair holds the page of pictures first and the total result count second.
        DataRepository.getInstance().getPicturesWithCount(query, offset, 50)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> {
                    // Uses the requested offset, so a fresh search from 0 sets the next start to
                    // 50.
                    this.offset = offset + 50;
                    adapter.setLoading(false);
                    // Fewer than 50 results in a page ends paging for this query.
                    hasMore = pair.first.size() >= 50;
                    if (clear) {
                        mPictureRecyclerView.scrollToPosition(0);
                        adapter.setPictures(pair.first);
                    } else {
                        adapter.appendPictures(pair.first);
                    }
                    mEmptyStateText.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                    // The host shows this total count in the toolbar.
                    listener.onResultCountChanged(pair.second);
                    loading = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                }, error -> {
                    error.printStackTrace();
                    adapter.setLoading(false);
                    loading = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                });
    }

    @Override
    public void onShareClick(Picture picture, int position) {
        AppUtils.sharePicture(getActivity(), picture);
    }

    /**
     * Public so the host toolbar can switch modes; it writes the same grid preference as
     * GalleryFragment, so a change here also sets the mode the gallery restores.
     */
    public void applyGridMode(boolean enabled) {
        adapter.setThumbnailMode(enabled);
        gridModeApplied = true;
        mPictureRecyclerView.setLayoutManager(enabled
                ? new PictureGalleryAdapter.GridLoadingLayoutManager(getContext(), 3, adapter)
                : new LinearLayoutManager(getContext()));
        // Returns to the remembered position in the new layout, for example the tapped picture
        // after leaving the grid.
        mPictureRecyclerView.scrollToPosition(lastPosition);
        AppPreferences.setGalleryGridMode(enabled);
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

            // The host is told so its toolbar shows the new mode.
            if (listener != null) {
                listener.onGridModeChanged(false);
            }
        }
    }

    @Override
    public void onUserClick(User user, int position) {
        Analytics.getInstance().setSourceName("Gallery");
        UserGalleryActivity.launch(getContext(), 0, user, true);
    }

    @Override
    public void onFlagClick(Picture picture, int position) {
        // Request code 346 routes the flag result back to onActivityResult.
        FlagPhotoActivity.startForResultFromFragment(this, picture, 346);
    }

    public void search(String s) {
        query = s;
        // Focus moves to the result list once a search is submitted.
        mPictureRecyclerView.requestFocus();
        loadResults(s, true, true, 0);
    }

    /**
     * Callbacks to the hosting activity about the result count and the view mode.
     */
    public interface GallerySearchFragmentListener {
        void onResultCountChanged(int count);
        void onGridModeChanged(boolean enabled);
    }

}
