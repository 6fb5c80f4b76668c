/*
 * Shows a paged gallery of a cause's pictures that switches between a three-column thumbnail grid
 * and a single-column large view. onCreate builds the adapter empty and starts the first load. The
 * scroll listener asks loadPictures for the next page of 50 as the user nears the end, and
 * pull-to-refresh reloads from offset 0 and replaces the list. Tapping a picture opens
 * FlagPhotoActivity for a result, and a flagged result removes that picture from the adapter. The
 * grid choice is saved in AppPreferences and mirrored into the "Cause Gallery Viewed" analytics
 * event, which onResume starts once.
 */
package com.melredex.dap.ui.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.melredex.dap.R;
import com.melredex.dap.repository.AppPreferences;
import com.melredex.dap.repository.DataRepository;
import com.melredex.dap.data.model.Cause;
import com.melredex.dap.data.model.Picture;
import com.melredex.dap.data.model.User;
import com.melredex.dap.tracking.Analytics;
import com.melredex.dap.tracking.LocalyticsEvent;
import com.melredex.dap.ui.adapters.CausePictureGalleryAdapter;
import com.melredex.dap.ui.adapters.PictureGalleryAdapter;
import com.melredex.dap.ui.base.BaseActivity;
import com.melredex.dap.ui.views.DAPCausePhotosToolbar;
import com.melredex.dap.util.AppUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class CausePhotosActivity extends BaseActivity
        implements DAPCausePhotosToolbar.CausePhotosListener,
        PictureGalleryAdapter.GalleryClickListener {


    @BindView(R.id.pictures_recycler_view)
    RecyclerView mPictureRecyclerView;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Adapter position that applyGridMode scrolls back to after each layout-manager swap; kept
     * current by the scroll listener and by taps on a picture image.
     */
    private int scrollPosition = 0;

    /**
     * Guards against overlapping requests: the scroll and refresh listeners both skip loading
     * while it is true, and both loadPictures callbacks clear it.
     */
    private boolean isLoading = false;
    /**
     * Offset of the next page: the last requested offset plus 50, less the flagged pictures that
     * left the list, so a refresh from 0 resets it to 50.
     */
    private int nextOffset = 0;
    /**
     * Recomputed on every load, refreshes included; it turns false once a page returns fewer than
     * 50 pictures, which stops scroll-triggered loads.
     */
    private boolean hasMorePictures = true;
    private CausePictureGalleryAdapter pictureAdapter;
    private Cause cause;
    private DAPCausePhotosToolbar toolbar;
    /**
     * Stays false after the initial grid setup in onCreate and becomes true on any later
     * applyGridMode call; onBackPressed uses it to decide whether back closes the screen or
     * returns to the grid.
     */
    private boolean gridModeApplied;

    @Override
    public void onActivityResult(int requestCode, int result, Intent data) {
        super.onActivityResult(requestCode, result, data);

        // 937 is the request code onFlagClick passes to FlagPhotoActivity, so only results from
        // that screen are handled; the extras are the ones FlagPhotoActivity puts on its RESULT_OK
        // intent.
        if (requestCode == 937 && result == RESULT_OK) {

            boolean flagged = data.getBooleanExtra("extra_picture_flagged", false);

            if (flagged) {

                Picture currentPicture = (Picture) data.getSerializableExtra("extra_picture");
                pictureAdapter.removePicture(currentPicture);
                nextOffset--;
                Analytics.getInstance().incrementEventAttribute("Cause Gallery Viewed", "Photos Reported");

            }
        }
    }

    @Override
    public void onBackPressed() {

        // if we're in regular mode and the user hasn't explicitly entered and exited from the grid view,
        // take him directly to the cause
        if (!pictureAdapter.isThumbnailMode() && !gridModeApplied) {
            super.onBackPressed();
        } else if (pictureAdapter.isThumbnailMode()) {

            // if we're in grid mode, just close the activity
            super.onBackPressed();
        } else {

            // exit from large mode instead of returning to the cause
            applyGridMode(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cause_photos);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setTitle(getString(R.string.title_cause_gallery));
        }

        toolbar.setListener(this);

        if (getIntent().hasExtra("extra_cause")) {

            cause = getIntent().getParcelableExtra("extra_cause");
        }

        pictureAdapter = new CausePictureGalleryAdapter(this,
                cause,
                new ArrayList<>());

        pictureAdapter.setClickListener(this);

        mPictureRecyclerView.setLayoutManager(new CausePictureGalleryAdapter.GridLoadingLayoutManager(this,
                                                                                                      3,
                                                                                                      pictureAdapter));

        mPictureRecyclerView.setAdapter(pictureAdapter);
        mPictureRecyclerView.addOnScrollListener(scrollListener);

        mPictureRecyclerView.setNestedScrollingEnabled(false);

        applyGridMode(true);
        // applyGridMode always sets gridModeApplied, so it is reset right after; this initial grid
        // must not count as a user toggle in onBackPressed.
        gridModeApplied = false;

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefreshLayout.setOnRefreshListener(() -> {

            // A refresh during a running load is ignored; forceReload makes the result replace the
            // list instead of appending, and offset 0 restarts paging.
            if (!isLoading) {
                loadPictures(false, true, 0);
            }
        });

        // First page, appended to the empty adapter.
        loadPictures(false, false, 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:

                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Starting the event only when hasEvent is false keeps the Photos Shared and Photos
        // Reported counters that the increment calls build up across resumes.
        if (!Analytics.getInstance().hasEvent("Cause Gallery Viewed")) {

            LocalyticsEvent event = Analytics.getInstance().startEvent("Cause Gallery Viewed");
            event.addAttribute("Cause Name", cause.name);
            event.addAttribute("Cause Slug", cause.slug);
            event.addIntAttribute("Photos Shared", 0);
            event.addIntAttribute("Photos Reported", 0);
            event.addBooleanAttribute("Grid Filter", pictureAdapter.isThumbnailMode());
            event.addBooleanAttribute("Large Filter", !pictureAdapter.isThumbnailMode());
        }
    }

    @Override
    public void onShareClick(Picture picture, int position) {
        // Shares the picture, bumps the Photos Shared counter on the gallery event, then sends a
        // separate share event tagged with the gallery source.
        AppUtils.sharePicture(this, picture);

        Analytics.getInstance().incrementEventAttribute("Cause Gallery Viewed", "Photos Shared");
        Analytics.getInstance().newEventWithSource("Gallery Photo Shared", "Gallery Cause")
                .send();
    }

    @Override
    public void onGridToggled(boolean enableGrid) {
        applyGridMode(enableGrid);
    }

    @Override
    public void onNextClicked() {
    }

    @Override
    public void onFlagClick(Picture picture, int position) {
        // The same 937 request code is checked in onActivityResult; when the user is logged out,
        // startForResult opens MainActivity instead and no result comes back.
        FlagPhotoActivity.startForResult(this, picture, 937);
    }

    @Override
    public void onPictureImageClick(Picture picture, int position, View view) {

        // Saved so that applyGridMode scrolls the large view to the tapped picture; in the large
        // view a tap only records the position.
        scrollPosition = position;

        if (pictureAdapter.isThumbnailMode()) {
            applyGridMode(false);
        }
    }

    @Override
    public void onUserClick(User user, int position) {

        Analytics.getInstance().setSourceName("Gallery");
        UserGalleryActivity.launch(this, 0, user, true);
    }

    /**
     * Builds a new layout manager for the chosen mode, because one RecyclerView switches between a
     * three-column grid and a vertical list, then scrolls back to scrollPosition so the same
     * picture stays in view. It also marks gridModeApplied, persists the choice and updates both
     * filter attributes, which are always opposite.
     */
    private void applyGridMode(boolean enableGrid) {

        pictureAdapter.setThumbnailMode(enableGrid);
        toolbar.setGridMode(enableGrid);
        gridModeApplied = true;

        mPictureRecyclerView.setLayoutManager((enableGrid) ? new CausePictureGalleryAdapter.GridLoadingLayoutManager(this,
                                                                                                                     3,
                                                                                                                     pictureAdapter) : new LinearLayoutManager(
                this));
        mPictureRecyclerView.scrollToPosition(scrollPosition);

        AppPreferences.setGalleryGridMode(enableGrid);

        Analytics.getInstance().addEventBooleanAttribute("Cause Gallery Viewed", "Grid Filter", enableGrid);
        Analytics.getInstance().addEventBooleanAttribute("Cause Gallery Viewed", "Large Filter", !enableGrid);
    }

    /**
     * Requests a page of 50 pictures starting at offset and updates the adapter in the success
     * callback; forceReload replaces the list, otherwise the page is appended. For example, offset
     * 50 returning 50 pictures sets nextOffset to 100 and keeps hasMorePictures true, while 12
     * pictures set it false. isReloading only chooses which progress indicator is shown.
     */
    private void loadPictures(boolean isReloading, boolean forceReload, int offset) {

        isLoading = true;

        if (!isReloading && !mPictureRecyclerView.isComputingLayout()) {

            // The adapter's loading state is set through post and skipped while the RecyclerView
            // is computing layout, so the adapter is not altered during a layout pass.
            mPictureRecyclerView.post(() -> pictureAdapter.setLoading(true));
        }

        if (isReloading && !mSwipeRefreshLayout.isRefreshing()) {

            mSwipeRefreshLayout.setRefreshing(true);
        }

        DataRepository.getInstance()
                .getCausePictures(cause, offset, 50)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pictures -> {
                               // Derived from the requested offset, not from how many pictures
                               // came back.
                               nextOffset = offset + 50;

                               pictureAdapter.setLoading(false);
                               hasMorePictures = pictures.size() >= 50;

                               if (forceReload) {

                                   pictureAdapter.setPictures(pictures);
                               } else {
                                   pictureAdapter.appendPictures(pictures);
                               }

                               isLoading = false;
                               mSwipeRefreshLayout.setRefreshing(false);
                           },
                           throwable -> {
                               // Failure clears the same flags as success; leaving isLoading true
                               // would block every later scroll and refresh load.
                               throwable.printStackTrace();
                               pictureAdapter.setLoading(false);
                               isLoading = false;
                               mSwipeRefreshLayout.setRefreshing(false);
                           });
    }

    /**
     * Records the first visible position for applyGridMode and triggers the next page near the end
     * of the list.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView,
                      int dx,
                      int dy) {

            // check if we need to fetch more images
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

            // also check if we have thumbnail mode enabled
            if (pictureAdapter.isThumbnailMode()) {

                scrollPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            } else {
                scrollPosition = layoutManager.findFirstVisibleItemPosition();
            }

            if (!isLoading && hasMorePictures) {

                // Loads once the visible window comes within 20 items of the end: with
                // firstVisibleItemPosition 25, visibleItemCount 6 and totalItemCount 50, 31 >= 30,
                // so the page at nextOffset is requested.
                if ((visibleItemCount + firstVisibleItemPosition) >= (totalItemCount - 20)) {

                    loadPictures(false, false, nextOffset);
                }
            }
        }
    };

    /**
     * The cause is passed as a Parcelable, matching the getParcelableExtra read in onCreate; the
     * cast picks that putExtra overload.
     */
    public static void start(Context context,
                             Cause cause) {

        Intent intent = new Intent(context,
                                   CausePhotosActivity.class);
        intent.putExtra("extra_cause",
                        (Parcelable) cause);
        context.startActivity(intent);
    }
}
