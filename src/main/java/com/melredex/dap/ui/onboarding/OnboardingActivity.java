/*
 * Runs the landing screen for a signed-out user: a paged walkthrough with dot indicators and
 * buttons to sign up, explore, log in or read about the app. Sign-up and explore both open
 * ChooseRegionActivity, each with its own request code, and onActivityResult uses that code to go
 * on to registration or to the main screen once a region is chosen. Deep links to notifications,
 * in the launch intent or in a later one, are sent to the main screen or to login depending on
 * login state. Most actions also send analytics events. OnboardingActivity_ViewBinding sets the
 * views and click handlers.
 */
package com.melredex.dap.ui.onboarding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.localytics.android.Localytics;
import com.melredex.dap.DAPApplication;
import com.melredex.dap.R;
import com.melredex.dap.tracking.Analytics;
import com.melredex.dap.repository.AppPreferences;
import com.melredex.dap.ui.MainActivity;
import com.melredex.dap.ui.adapters.OnboardingPagerAdapter;
import com.melredex.dap.ui.base.BaseActivity;

public class OnboardingActivity extends BaseActivity {

  /**
   * Two distinct request codes for ChooseRegionActivity, so onActivityResult can tell which flow
   * the region choice belongs to.
   */
  private static final int REQ_REGION_EXPLORE = 84;
  private static final int REQ_REGION_REGISTRATION = 23;

  /**
   * Both views are bound as optional and can be null, which is why onCreate checks them before
   * setting up paging.
   */
  @BindView(R.id.view_pager) ViewPager viewPager;
  @BindView(R.id.tab_dots) TabLayout tabDots;
  private OnboardingPagerAdapter pagerAdapter;

  public static void start(Context context) {
    Intent intent = new Intent(context, OnboardingActivity.class);
    // Clearing the task makes this screen the only one in a new task, so back leaves the app
    // instead of returning to earlier screens.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    context.startActivity(intent);
  }

  private void goToLogin() {
    Analytics.getInstance().newEvent("Log In Clicked").dispatch();
    // Sets the source name that a later onCreate reads to pick the source of the "Log In" event.
    Analytics.getInstance().setSourceName("First Launch");
    LoginActivity.start(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_onboarding);

    // Without either view, paging and dots are skipped, but the analytics and deep-link handling
    // below still run.
    if (viewPager != null && tabDots != null) {
      pagerAdapter = new OnboardingPagerAdapter(getSupportFragmentManager());
      viewPager.setAdapter(pagerAdapter);
      // Keeps pages within three positions of the current one alive instead of destroying and
      // rebuilding them while swiping.
      viewPager.setOffscreenPageLimit(3);

      // The second argument makes the dots refresh when the adapter's pages change.
      tabDots.setupWithViewPager(viewPager, true);

      viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override public void onPageScrollStateChanged(int position) {

        }

        @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override public void onPageSelected(int position) {
          // Page 0 sends no event, and page 2 sends "How it Works Step 2".
          if (position > 0) {
            String eventName = "How it Works Step " + position;
            Analytics.getInstance().newEvent(eventName).dispatch();
          }
        }
      });
    }

    Localytics.triggerInAppMessagesForSessionStart();

    //Analytics
    Analytics tracker = Analytics.getInstance();
    tracker.newEvent("Landing Page").dispatch();
    String sourceName = tracker.getSourceName();
    // A source name of "First Launch" keeps that source, and any other value is reported as
    // "Profile".
    Analytics.getInstance().newEventWithSource("Log In",
        (sourceName.equals("First Launch")) ? "First Launch" : "Profile");

    // A cold start from a notification link goes directly to the main screen, with the
    // notification flag set.
    if (isNotificationLink(getIntent().getData())){
      MainActivity.startWithNotification(this, true);
    }

  }

  @OnClick(R.id.sign_up_button) void onSignUpClicked() {
    Analytics.getInstance().newEvent("Sign Up Clicked").dispatch();
    ChooseRegionActivity.start(this, REQ_REGION_REGISTRATION);
  }

  @OnClick(R.id.explore_button) void onExploreClicked() {
    Analytics.getInstance().newEvent("Explore the App").dispatch();
    ChooseRegionActivity.start(this, REQ_REGION_EXPLORE);
  }

  @OnClick(R.id.login_button) void onLoginClicked() {
    goToLogin();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    // Hands the intent to Localytics first, so the library sees it before any screen change.
    super.onNewIntent(intent);
    //Localytics stuff
    Localytics.onNewIntent(this, intent);
    // A logged-in user with no access token is logged out instead of a screen change.
    // A logged-out user goes to login only when the intent carries a notification link.
    if(AppPreferences.isUserLoggedIn()) {
      if (AppPreferences.getAccessToken() == null){
        DAPApplication.getInstance().logOut();
      } else {
        MainActivity.startWithNotification(this, true);
      }
    }else if (isNotificationLink(intent.getData())){
      goToLogin();
    };
  }

  /**
   * True only for a non-null URI whose scheme is the app's own scheme and whose host is
   * "notifications"; a null URI gives false.
   */
  private boolean isNotificationLink(Uri uri){
    return (uri != null && uri.getScheme().equals("donateaphoto") && uri.getHost().equals("notifications") );
  }

  @Override
  protected void onActivityResult(int reqCode, int resCode, Intent data) {
    // Explore with RESULT_OK opens the main screen and returns without calling super. Registration
    // with RESULT_OK opens RegistrationActivity and then falls through to super. Any other code or
    // result only reaches super.
    if(reqCode == REQ_REGION_EXPLORE) {
      if(resCode == Activity.RESULT_OK) {
          MainActivity.start(this);
          return;
      }
    }else if(reqCode == REQ_REGION_REGISTRATION) {
      if(resCode == Activity.RESULT_OK) {
        RegistrationActivity.start(this);
      }
    }
    super.onActivityResult(reqCode, resCode, data);
  }

  @OnClick(R.id.about_us_button) void onAboutUsClicked() {
    AboutUsActivity.start(this);
  }
}
