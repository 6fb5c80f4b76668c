/*
 * Impact tab content. It inflates its layout, nests a GoalsFragment in goals_container once the
 * view exists, and records activity on the "My Profile - My Impact" analytics event. onResume
 * starts that event, with both view flags false, only when it is not already open. This way flags
 * set later by ProfileFragment's clicks survive each resume.
 */
package com.melredex.dap.ui.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.melredex.dap.R;
import com.melredex.dap.tracking.Analytics;
import com.melredex.dap.tracking.LocalyticsEvent;
import com.melredex.dap.ui.base.BaseFragment;
import com.melredex.dap.ui.impact.ImpactActivity;

public class ProfileImpactFragment extends BaseFragment {

    @BindView(R.id.goals_container)
    FrameLayout goalsContainer;

    public static ProfileImpactFragment newInstance() {
        return new ProfileImpactFragment();
    }

    /* LifeCycle */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_impact_progress, container, false);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (!Analytics.getInstance().hasEvent("My Profile - My Impact")){
            LocalyticsEvent localyticsEvent = Analytics.getInstance().startEvent("My Profile - My Impact");
            localyticsEvent.addBooleanAttribute("Friends Viewed", false);
            localyticsEvent.addBooleanAttribute("Donated Photos Viewed", false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs before onResume, so on first display this attribute is written before
        // startEvent opens the event.
        Analytics.getInstance().addEventIntAttribute("My Profile - My Impact", "Progression", 1);
        replaceChildFragment(GoalsFragment.newInstance(), R.id.goals_container, false,
                GoalsFragment.class.getSimpleName());
    }

    @OnClick(R.id.see_all_impact)
    void onSeeAllImpactClicked(){
        // The event flag is set before ImpactActivity opens.
        Analytics.getInstance().addEventBooleanAttribute("My Profile - My Impact", "My Impact Viewed", true);
        ImpactActivity.start(getActivity());
    }

}
