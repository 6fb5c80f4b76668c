/*
 * Lets the user pick a photo from the device gallery, crop it and hand it on. Image paths for the
 * current album are queried off the main thread whenever the fragment resumes or the host picks an
 * album, fed to a four-column grid, and one entry is auto-selected. Selecting an entry loads it
 * into the crop view, expands the app bar and schedules a scroll that brings the tapped cell to
 * the top. The next button scales the crop and passes it to the host activity, which must
 * implement DonatePhotoListener. A selected-image value kept in AppUtils decides grid visibility
 * and which item gets selected, and is cleared once a photo is handed off or permission is
 * refused.
 */
package com.melredex.dap.ui.causes;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melredex.dap.R;
import com.melredex.dap.tracking.Analytics;
import com.melredex.dap.util.AppUtils;
import com.melredex.dap.util.BitmapUtils;
import com.melredex.dap.util.GalleryQueries;
import com.melredex.dap.ui.adapters.PhotoSelectionAdapter;
import com.melredex.dap.ui.base.BaseFragment;
import com.melredex.dap.ui.views.CustomCropView;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

public class DonateGalleryFragment extends BaseFragment implements PhotoSelectionAdapter.SelectionListener, AppBarLayout.OnOffsetChangedListener {

    @BindView(R.id.image_editing_view)
    CustomCropView imageEditingView;
    @BindView(R.id.gallery_recycler_view)
    RecyclerView galleryRecyclerView;
    @BindView(R.id.fab_next)
    FloatingActionButton fabNext;
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.frame_view)
    View frameView;

    private DonatePhotoListener listener;
    private PhotoSelectionAdapter adapter;

    /**
     * Only the most recent scroll task is kept, so onStop cancels that one alone.
     */
    private ScrollRunnable scrollTask;
    private Disposable galleryDisposable;
    /**
     * Album filter for image queries; newInstance sets it directly on the field rather than in the
     * arguments bundle, and each loadImages call overwrites it.
     */
    String selectedPath = null;

    public static DonateGalleryFragment newInstance(String bannerUrl,  String selectedPath) {
        DonateGalleryFragment fragment = new DonateGalleryFragment();
        Bundle args = new Bundle();
        args.putString("cause_banner_extra", bannerUrl);
        fragment.setArguments(args);
        fragment.selectedPath = selectedPath;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement DonatePhotoListener, or attaching fails with a
            // ClassCastException.
            listener = (DonatePhotoListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DonatePhotoListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_donate_gallery, container, false);
        ButterKnife.bind(this, view);

        adapter = new PhotoSelectionAdapter(getContext(), new ArrayList<>());
        adapter.setListener(this);

        galleryRecyclerView.setAdapter(adapter);

        galleryRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        galleryRecyclerView.setHasFixedSize(true);

        appBarLayout.addOnOffsetChangedListener(this);

        frameView.setOnClickListener(v -> {
            appBarLayout.setExpanded(true, true);
        });

        return view;
    }

    @OnClick(R.id.fab_next)
    void onFabNextClicked() {
        // With no cropped bitmap the tap does nothing.
        Bitmap croppedBitmap = imageEditingView.getCroppedBitmap();
        if (croppedBitmap != null) {
            // Scaling runs on the io scheduler with a 640 by 640 target; the analytics attribute,
            // the hand-off to the host and the clearing of the stored image Uri all happen back on
            // the main thread, in that order.
            Single.just(croppedBitmap)
                    .map(image -> BitmapUtils.scaleBitmap(image, 640, 640))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(image -> {
                        Analytics.getInstance().addEventAttribute("Photo Taken/Selected", "Type", "Gallery");
                        listener.accept(image);
                        AppUtils.setSelectedImageUri(null);
                    }, Throwable::printStackTrace);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 365 matches the request made in onResume. A grant reloads the current album, while a
        // denial or an empty result clears the stored image and closes the host activity.
        if (requestCode == 365) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadImages(selectedPath);
            } else {
                AppUtils.setSelectedImageUri(null);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The grid is hidden, while keeping its space, whenever a selected image path is already
        // stored.
        galleryRecyclerView.setVisibility(AppUtils.getSelectedImagePath() == null ? View.VISIBLE : View.INVISIBLE);

        // Images load on every resume, not only the first, so returning to the fragment refreshes
        // the list for the current album.
        if (AppUtils.hasPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            loadImages(selectedPath);
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 365);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (scrollTask != null) {
            galleryRecyclerView.removeCallbacks(scrollTask);
        }
    }

    @Override
    public void onDestroyView() {
        // Disposing the pending query first keeps its result from arriving after the view is
        // destroyed.
        if (galleryDisposable != null) galleryDisposable.dispose();
        super.onDestroyView();
    }

    public void loadImages(String selectedAlbum) {
        selectedPath = selectedAlbum;
        // The query runs in the chain on the io scheduler; a load still pending is dropped, so an
        // earlier album cannot replace this one.
        if (galleryDisposable != null) galleryDisposable.dispose();
        galleryDisposable = Single.fromCallable(() -> GalleryQueries.getImagePaths(getContext(), selectedAlbum))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(paths -> {
                    // setPhotos replaces the whole list; a failed query instead empties the grid.
                    adapter.setPhotos(paths);

                    // With a stored path, findPosition maps it to its grid index; otherwise the
                    // first photo is chosen, and an empty album selects nothing.
                    if (adapter.getItemCount() > 0) {
                        if (AppUtils.getSelectedImagePath() == null) {
                            adapter.select(0);
                        } else {
                            adapter.select(adapter.findPosition(AppUtils.getSelectedImagePath()));
                        }
                    }
                }, throwable -> adapter.setPhotos(new ArrayList<>()));
    }

    @Override
    public void onSelected(String path, int position) {
        // Besides showing the image for cropping, a selection expands the app bar, reveals the
        // next button the first time it is hidden, and queues a scroll.
        imageEditingView.getLoader().load(new File(path));
        appBarLayout.setExpanded(true, true);

        if (fabNext.getVisibility() != View.VISIBLE)
            fabNext.show();

        scheduleScroll(position);
    }

    private void scheduleScroll(int position) {
        scrollTask = new ScrollRunnable(position);
        // The scroll runs 500 ms later on the grid's message queue; onStop removes it if it has
        // not run yet.
        galleryRecyclerView.postDelayed(scrollTask, 500);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Clickable only when fully collapsed: with a 300 px scroll range, an offset of -300 gives
        // 1.0 and enables the tap-to-expand frame, while -150 gives 0.5 and disables it. A zero
        // range makes the ratio NaN or infinite, so the frame stays unclickable.
        if (((float) Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange()) == 1.0f) {
            frameView.setClickable(true);
        }
        else {
            frameView.setClickable(false);
        }
    }

    /**
     * Scrolls the grid by the tapped cell's top offset so that row lands at the top; if the cell
     * is no longer laid out, findViewByPosition returns null and nothing moves.
     */
    class ScrollRunnable implements Runnable {
        int position;

        ScrollRunnable(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            GridLayoutManager layoutManager = (GridLayoutManager) galleryRecyclerView.getLayoutManager();
            View view = layoutManager.findViewByPosition(position);
            if (view != null) {
                galleryRecyclerView.smoothScrollBy(0, view.getTop());
            }
        }
    }
}
