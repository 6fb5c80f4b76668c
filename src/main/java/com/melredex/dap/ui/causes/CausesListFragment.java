/*
 * Shows the list of causes and routes taps on them: a tap on a cause opens its detail screen, and
 * a tap on donate starts the photo donation flow. Each onResume shows the refresh spinner, loads
 * causes from DataRepository on the io scheduler and fills the adapter on the main thread.
 * Donating needs a logged-in user and both the storage and camera permissions. When a permission
 * is missing, the cause is held in pendingCause until the permission result arrives.
 */
package com.melredex.dap.ui.causes;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.melredex.dap.R;
import com.melredex.dap.data.model.Cause;
import com.melredex.dap.repository.AppPreferences;
import com.melredex.dap.repository.DataRepository;
import com.melredex.dap.tracking.Analytics;
import com.melredex.dap.ui.MainActivity;
import com.melredex.dap.ui.adapters.CauseListAdapter;
import com.melredex.dap.ui.base.StartedFragment;
import com.melredex.dap.util.AppUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Implements CauseListAdapter.CauseClickListener and registers itself on the adapter, so the
 * adapter's click callbacks reach onCauseClick and onDonateClick.
 */
public class CausesListFragment extends StartedFragment
        implements CauseListAdapter.CauseClickListener
{
    @BindView(R.id.causes_recycler_view)
    RecyclerView mCausesRecyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;

    CauseListAdapter adapter;

    /**
     * The cause whose donation is waiting on the permission dialog. onDonateClick sets it before
     * requesting permissions, and onRequestPermissionsResult reads it.
     */
    private Cause pendingCause;

    public static CausesListFragment newInstance()
    {
        return new CausesListFragment();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        // The adapter starts with an empty list. The causes are filled in by the fetch in
        // onResume, which runs later in the lifecycle. This method relies on the bound views
        // already being set.
        adapter = new CauseListAdapter(getContext(), new ArrayList<>());
        adapter.setListener(this);
        mCausesRecyclerView.setAdapter(adapter);
        mCausesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mCausesRecyclerView.setHasFixedSize(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_causes_list, container, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults)
    {
        // 6854 is the same request code that onDonateClick passes to requestPermissions. Whether
        // the grant counts as enough is decided by AppUtils.isGranted over the result array.
        if (requestCode == 6854 && pendingCause != null && AppUtils.isGranted(grantResults))
        {
            DonatePhotoActivity.start(getContext(), pendingCause);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Turns the spinner on only if a swipe has not already started it. The swipe is then
        // disabled again once loading ends, so the layout works only as a loading indicator.
        if (!swipeRefreshLayout.isRefreshing())
        {
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setRefreshing(true);
        }

        // Loading runs on the io scheduler and delivers on the main thread, so the adapter and the
        // spinner are only touched on the UI thread.
        DataRepository.getInstance().fetchCauses(true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(causes -> {
                    adapter.setCauses(causes);
                    // The binding's unbind sets swipeRefreshLayout to null, so a result that
                    // arrives after the view is torn down must skip the spinner. A failure only
                    // logs the error and stops the spinner, which leaves the adapter's current
                    // list in place.
                    if (swipeRefreshLayout != null)
                    {
                        swipeRefreshLayout.setEnabled(false);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    if (swipeRefreshLayout != null)
                    {
                        swipeRefreshLayout.setEnabled(false);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });

        // Runs right away, without waiting for the causes fetch started above to finish.
        adapter.setUser(DataRepository.getInstance().getUser());

        Analytics.getInstance().setSourceName("Home");
    }

    @Override
    public void onCauseClick(Cause cause, View view)
    {
        CauseDetailActivity.start(getActivity(), cause);
    }

    @Override
    public void onDonateClick(Cause cause)
    {
        // A logged-out user is sent to the profile tab instead, and no permission is asked.
        if (!AppPreferences.isUserLoggedIn())
        {
            MainActivity.startAtTab(getContext(), MainActivity.TAB_PROFILE);
            return;
        }

        final boolean hasStoragePermission = AppUtils.hasPermission(getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final boolean hasCameraPermission = AppUtils.hasPermission(getContext(),
                Manifest.permission.CAMERA);

        // Both permissions are requested together if either one is missing. For example, with
        // storage granted but camera denied, both are asked for again.
        if (!hasStoragePermission || !hasCameraPermission)
        {
            pendingCause = cause;
            requestPermissions(new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA},
                    6854);
        }
        else
        {
            DonatePhotoActivity.start(getContext(), cause);
        }
    }

    @Override
    public void refresh()
    {

    }
}
