/*
 * Hosts the donate-a-photo flow for one Cause passed in the launching intent: a tab bar and pager
 * hold a gallery page and a camera page, and a toolbar folder spinner filters the gallery page by
 * album. When a page delivers a cropped bitmap through accept, the activity records share
 * analytics and opens the preview screen with the cause and the sticky hashtag fetched in the
 * background at creation. A "Photo Taken/Selected" analytics event is started or reused on each
 * onResume and closed as cancelled on back. The spinner listener is attached only between onResume
 * and onPause.
 */
package com.melredex.dap.ui.causes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.melredex.dap.R;
import com.melredex.dap.tracking.Analytics;
import com.melredex.dap.tracking.LocalyticsEvent;
import com.melredex.dap.repository.DataRepository;
import com.melredex.dap.data.model.Cause;
import com.melredex.dap.data.model.StickyHashtag;
import com.melredex.dap.util.AppUtils;
import com.melredex.dap.util.GalleryQueries;
import com.melredex.dap.ui.base.BaseActivity;
import com.melredex.dap.ui.views.DAPToolbar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DonatePhotoActivity extends BaseActivity implements DonatePhotoListener, DAPToolbar.DAPToolbarListener, AdapterView.OnItemSelectedListener {

    @BindView(R.id.tab_modes)
    TabLayout tabModes;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    DAPToolbar toolbar;

    private Cause cause;
    private StickyHashtag stickyHashtag;
    private TabPagerAdapter pagerAdapter;
    /**
     * Album list from GalleryQueries, fetched once in onCreate and given to the toolbar spinner;
     * onItemSelected reads the chosen Folder back from the spinner.
     */
    List<Folder> galleryItems;
    private Disposable stickyHashtagDisposable;

    public static void start(Context context, Cause cause) {
        Intent intent = new Intent(context, DonatePhotoActivity.class);
        // The cause travels as a Serializable extra under "cause_extra", which onCreate reads
        // back.
        intent.putExtra("cause_extra", (Serializable) cause);

        context.startActivity(intent);
    }

    private void loadStickyHashtag() {
        stickyHashtagDisposable = DataRepository.getInstance()
                .getStickyHashtag(cause)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(stickyHashtag -> DonatePhotoActivity.this.stickyHashtag = stickyHashtag, Throwable::printStackTrace);
    }

    private void trackShare() {
        LocalyticsEvent photoTakenSelected = Analytics.getInstance().getEvent("Photo Taken/Selected");
        // The input type comes from the open photo event's "Type" attribute, which the gallery
        // page sets to "Gallery"; with no open event it falls back to "Gallery".
        String photoTakenInputMode = photoTakenSelected != null ? photoTakenSelected.getAttribute("Type") : "Gallery";
        // Starts a timed share event whose modified-text and cancel flags are both recorded as
        // false at this point.
        LocalyticsEvent photoSharedDonated = Analytics.getInstance().startEvent("Photo Shared & Donated");
        photoSharedDonated.setIncludeDuration(true);
        photoSharedDonated.addAttribute("Cause Slug", cause.slug);
        photoSharedDonated.addAttribute("Cause Owner", cause.causeOwner);
        photoSharedDonated.addBooleanAttribute("Original Description/Hashtags Modified", false);
        photoSharedDonated.addAttribute("Type", photoTakenInputMode);
        photoSharedDonated.addBooleanAttribute("Cancel", false);
    }

    @Override
    public void setLoading(boolean isLoading) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back press is recorded on the photo event as a cancel, and the event is then closed.
        Analytics.getInstance().addEventBooleanAttribute("Photo Taken/Selected", "Cancel", true);
        Analytics.getInstance().endEvent("Photo Taken/Selected");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate_photo);
        toolbar = findViewById(R.id.toolbar);
        galleryItems = GalleryQueries.getAlbums(this);
        toolbar.setFolders(galleryItems, this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // cause is filled only from the extra, yet the fragment list below and onResume
        // dereference it, so the activity has to be launched with "cause_extra", as start does.
        if (getIntent().hasExtra("cause_extra")) {
            cause = (Cause) getIntent().getSerializableExtra("cause_extra");
        }
        List<Fragment> fragments = new ArrayList<>();
        // Page 0 is the gallery with no album filter and page 1 the camera; onItemSelected relies
        // on the gallery being at index 0.
        fragments.add(DonateGalleryFragment.newInstance(cause.bannerImageLeftUrl, null));
        fragments.add(DonateCameraFragment.newInstance(cause.bannerImageLeftUrl));

        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.title_donate_gallery));
        titles.add(getString(R.string.title_donate_camera));

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // positionOffset is 0 when a page is settled, which leaves the toolbar as it is.
                // While dragging between the two pages, an offset of 0.3 (closer to the gallery)
                // clears the title and shows the folder spinner, while 0.7 (closer to the camera)
                // shows the donate title and hides the spinner.
                if (positionOffset != 0) {
                    if (positionOffset <= 0.5) {
                        toolbar.clearTitle();
                        toolbar.setSpinnerVisibility(View.VISIBLE);
                    }
                    else
                    {
                        toolbar.setTitle(getString(R.string.donate_a_photo));
                        toolbar.setSpinnerVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabModes.setupWithViewPager(viewPager, true);
        // The sticky hashtag request starts after the views are set up; its result is stored
        // whenever it arrives, and onDestroy disposes it if it is still pending.
        loadStickyHashtag();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // A new album choice clears the stored image Uri before the gallery page reloads.
        AppUtils.setSelectedImageUri(null);
        String selected = ((Folder) adapterView.getSelectedItem()).getName();

        // Rerunning the gallery page's onResume reapplies grid visibility and the permission check
        // and reloads its current album; the loadImages call below then disposes that load and
        // replaces it with the chosen album.
        pagerAdapter.getItem(0).onResume();

        // The first spinner entry maps to a null album instead of its folder name.
        if (position == 0) {
            selected = null;
        }

        ((DonateGalleryFragment) pagerAdapter.getItem(0)).loadImages(selected);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaching the spinner listener while paused, and reattaching it in onResume, keeps
        // spinner selections from reaching the gallery page while the activity is paused.
        toolbar.setItemSelectedListener(null);
    }

    @Override
    protected void onDestroy() {
        if (stickyHashtagDisposable != null) stickyHashtagDisposable.dispose();
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the hashtag that onSaveInstanceState stored under "sticky_hashtag_extra", which
        // is null if it had not loaded by then.
        stickyHashtag = (StickyHashtag) savedInstanceState.getSerializable("sticky_hashtag_extra");
    }

    @Override
    protected void onResume() {
        super.onResume();
        toolbar.setItemSelectedListener(this);
        // An event still open from an earlier resume is reused rather than restarted, and its
        // attributes are written again.
        LocalyticsEvent photoEvent = Analytics.getInstance().getEvent("Photo Taken/Selected");
        if (photoEvent == null) {
            photoEvent = Analytics.getInstance().startEvent("Photo Taken/Selected");
        }
        photoEvent.addAttribute("Source", Analytics.getInstance().getSourceName());
        photoEvent.addAttribute("Cause Slug", cause.slug);
        photoEvent.addAttribute("Cause Owner", cause.causeOwner);
        // Share of the goal reached, computed in float: 25 of 200 objects gives 12.5; a total of 0
        // yields Infinity or NaN instead of an exception.
        photoEvent.addFloatAttribute("% of Individuals Helped", ((float) cause.currentGoalObjects / cause.totalGoalObjects) * 100);
        photoEvent.addIntAttribute("Number of Individuals Helped", cause.currentGoalObjects);
        photoEvent.addBooleanAttribute("Cancel", false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("sticky_hashtag_extra", stickyHashtag);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void accept(Bitmap croppedImage) {
        // Analytics are recorded before navigation; stickyHashtag is passed as it stands, which is
        // null if the background load has not finished.
        trackShare();
        // Go to PreviewActivity
        DonatePreviewActivity.start(this, cause, croppedImage, stickyHashtag);
    }

    @Override
    public void onDone() {

    }

    /**
     * Keeps the pages in a list that instantiateItem updates with the fragments the
     * FragmentManager actually shows.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        List<Fragment> fragments;
        List<String> titles;

        public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem returns the fragment the FragmentManager already holds for
            // this position when there is one, such as one restored after recreation; storing it
            // back makes getItem return the live instance that onItemSelected casts and calls.
            Fragment createdFragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, createdFragment);
            return createdFragment;
        }

        @Override
        public Fragment getItem(int position) {
            // An empty list yields null instead of an index exception.
            return fragments.size() == 0 ? null : fragments.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
