/*
 * Sets up process-wide state when the app starts: the instance stores itself for getInstance, then
 * onCreate prepares preferences, Localytics messaging, the Analytics singleton, the region and an
 * RxJava error handler. Startup finishes by turning stored tokens into a logged-in session. logOut
 * undoes that session before returning to onboarding.
 */
package com.melredex.dap;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.localytics.android.Localytics;
import com.melredex.dap.repository.DataRepository;
import com.melredex.dap.repository.AppPreferences;
import com.melredex.dap.tracking.Analytics;
import com.melredex.dap.tracking.LocalyticsHelper;
import com.melredex.dap.tracking.LocalyticsMessagingListener;
import com.melredex.dap.ui.onboarding.OnboardingActivity;
import com.melredex.dap.util.RegionManager;

import io.reactivex.plugins.RxJavaPlugins;

public class DAPApplication extends Application {

    /**
     * Assigned in the constructor, so getInstance returns this object even before onCreate has
     * run.
     */
    private static DAPApplication INSTANCE;

    public DAPApplication() {
        INSTANCE = this;
    }

    /**
     * Marks the user as logged in when stored tokens exist but the logged-in flag is not set.
     */
    private void restoreUserPreferences() {
        if (!AppPreferences.isUserLoggedIn()) {
            final String userAccessToken = AppPreferences.getUserAccessToken();
            final String userRefreshToken = AppPreferences.getUserRefreshToken();
            // One stored token is enough: an access token without a refresh token, or the reverse,
            // still marks the user as logged in.
            if (userAccessToken != null || userRefreshToken != null) {
                AppPreferences.setAccessToken(userAccessToken);
                AppPreferences.setRefreshToken(userRefreshToken);
                AppPreferences.setUserLoggedIn(true);
            }
        }
    }

    public static DAPApplication getInstance() {
        return INSTANCE;
    }

    public void logOut() {
        AppPreferences.clearSession();
        DataRepository.getInstance().clearCache();
        // The region is reset before it is refreshed, so the refresh does not start from the
        // logged-out user's region.
        RegionManager.getInstance().resetRegion();
        RegionManager.getInstance().refreshRegion();
        LocalyticsHelper.clearCustomerId();
        // Runs last, after all session, cache, region and Localytics identity state has been
        // cleared.
        OnboardingActivity.start(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, ahead of onCreate, so that classes in secondary dex files can
        // be loaded during startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must come first, because restoreUserPreferences at the end of onCreate reads and writes
        // AppPreferences.
        AppPreferences.init(this);

        Analytics analyticsInfo = Analytics.getInstance();

        Localytics.autoIntegrate(this);
        Localytics.setInAppMessageDismissButtonLocation(Localytics.InAppMessageDismissButtonLocation.RIGHT);
        Localytics.setInAppMessageDismissButtonImage(getResources(), R.drawable.ic_close_localytics);
        Localytics.setMessagingListener(new LocalyticsMessagingListener());

        analyticsInfo.setLocalyticsEnabled(true);
        analyticsInfo.setDebugLogging(false);
        analyticsInfo.registerLifecycleCallbacks(this);

        RegionManager.getInstance().refreshRegion();

        // RxJava errors that have no subscriber to receive them reach this handler and have their
        // stack trace printed.
        RxJavaPlugins.setErrorHandler((t) -> {
            t.printStackTrace();
        });

        restoreUserPreferences();

    }
}
