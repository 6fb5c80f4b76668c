/*
 * Entry screen that registers for push and stores the URI of an image shared into the app. It then
 * checks the login with retries off the main thread, opens either the main screen or onboarding,
 * and finishes itself. onStart records an App Launch event whose source depends on the
 * push-notification extra.
 */
package com.melredex.dap.ui.onboarding;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;

import com.localytics.android.Localytics;
import com.melredex.dap.DAPApplication;
import com.melredex.dap.R;
import com.melredex.dap.repository.AppPreferences;
import com.melredex.dap.repository.DataRepository;
import com.melredex.dap.tracking.Analytics;
import com.melredex.dap.ui.MainActivity;
import com.melredex.dap.ui.base.BaseActivity;
import com.melredex.dap.util.AppUtils;

public class SplashActivity extends BaseActivity {

  @BindView(R.id.app_logo) ImageView appLogoView;

  private Uri pendingImageUri;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);

    Localytics.registerPush();

    Intent intent = getIntent();
    String action = intent.getAction();
    String type = intent.getType();

    // Only an ACTION_SEND of an image type with a stream extra is stored; any other intent leaves
    // the stored URI untouched.
    if (Intent.ACTION_SEND.equals(action)) {
      if (type != null && type.startsWith("image/")) {
        pendingImageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (pendingImageUri != null) {
          AppUtils.storeSharedImageUri(pendingImageUri);
        }
      }
    }

    // Completion and error both lead to navigateFromSplash on the main thread, and the error is
    // also printed.
    DataRepository.getInstance()
        .checkLoginWithRetry()
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(
            () -> navigateFromSplash(false),
            throwable -> {
              navigateFromSplash(true);
              throwable.printStackTrace();
            });
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Defaults to "Direct" when the intent lacks the extra or sets it to false.
    boolean notification = false;
    Intent intent = getIntent();
    if (intent != null && intent.hasExtra("SOURCE_PUSH_NOTIFICATION")) {
      notification = intent.getBooleanExtra("SOURCE_PUSH_NOTIFICATION", false);
    }

    String source = notification ? "Push Notification" : "Direct";

    Analytics.getInstance().newEventWithSource("App Launch", source).dispatch();
  }

  private void navigateFromSplash(boolean error) {
    // The choice reads only the stored preferences, and finish runs on every path.
    if (AppPreferences.isUserLoggedIn()) {
      if (AppPreferences.getAccessToken() == null) {
        // Logged in without an access token: log out
        DAPApplication.getInstance().logOut();
      } else {
        // Properly landing in main activity
        MainActivity.start(SplashActivity.this);
      }
    } else {
      // A logged-out user goes to onboarding, so the shared image stored in onCreate is discarded.
      pendingImageUri = null;
      AppUtils.storeSharedImageUri(null);
      OnboardingActivity.start(SplashActivity.this);
    }

    finish();
  }
}
