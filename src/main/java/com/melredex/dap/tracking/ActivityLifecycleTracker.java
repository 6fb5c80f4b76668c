package com.melredex.dap.tracking;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Pauses the duration of every open analytics event when an activity pauses and resumes it when
 * an activity resumes, so time spent outside the app is not counted.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Analytics.getInstance().resumeAllEvents();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Analytics.getInstance().pauseAllEvents();
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
