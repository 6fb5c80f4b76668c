package com.melredex.dap.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.melredex.dap.R;
import com.melredex.dap.repository.AppPreferences;
import com.melredex.dap.ui.base.BaseActivity;
import com.melredex.dap.ui.base.StartedFragment;
import com.melredex.dap.ui.causes.CausesListFragment;
import com.melredex.dap.ui.gallery.GalleryFragment;
import com.melredex.dap.ui.impact.ImpactFragment;
import com.melredex.dap.ui.onboarding.LoginActivity;
import com.melredex.dap.ui.onboarding.RegistrationActivity;
import com.melredex.dap.ui.profile.ProfileFragment;
import com.melredex.dap.ui.views.DAPToolbar;
import com.melredex.dap.util.AppUtils;

/**
 * The home screen with four tabs: 0 causes, 1 profile, 2 gallery, 3 impact. A logged-out user gets
 * a sign-up and log-in prompt in the profile tab, which is why logged-out donate and flag attempts
 * open tab 1. Each tab's fragment is added the first time its tab is shown and then only hidden and
 * shown again, so it keeps its state; BaseActivity gives back to the visible fragment first. An
 * image shared to the app needs nothing here: AppUtils keeps it for the donation gallery.
 */
public class MainActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

  public static final int TAB_CAUSES = 0;
  public static final int TAB_PROFILE = 1;
  private static final int TAB_GALLERY = 2;

  private static final String TAB_TAG = "main_tab_";

  /**
   * Only the gallery tab shows it; GalleryFragment fills it with its spinner and buttons.
   */
  @BindView(R.id.toolbar) DAPToolbar toolbar;
  @BindView(R.id.main_tabs) TabLayout tabLayout;
  @BindView(R.id.main_guest_view) View guestView;

  public static void start(Context context) {
    startAtTab(context, TAB_CAUSES);
  }

  public static void startAtTab(Context context, int tab) {
    context.startActivity(newIntent(context, tab));
  }

  /**
   * A notification opens the progress in the profile tab.
   */
  public static void startWithNotification(Context context, boolean fromNotification) {
    Intent intent = newIntent(context, fromNotification ? TAB_PROFILE : TAB_CAUSES);
    intent.putExtra("show_progress_extra", fromNotification);
    context.startActivity(intent);
  }

  /**
   * After a donation the profile tab opens at the progress, and the share card (may be null) is
   * offered to other apps such as Instagram.
   */
  public static void startWithCauseDonated(Context context, boolean causeDonated, Uri shareFileUri) {
    Intent intent = newIntent(context, causeDonated ? TAB_PROFILE : TAB_CAUSES);
    intent.putExtra("show_progress_extra", causeDonated);
    intent.putExtra("share_file_extra", shareFileUri);
    context.startActivity(intent);
  }

  /**
   * The main screen replaces the whole task, so Back from it leaves the app.
   */
  private static Intent newIntent(Context context, int tab) {
    Intent intent = new Intent(context, MainActivity.class);
    intent.putExtra("tab_extra", tab);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    return intent;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    int tab = getIntent().getIntExtra("tab_extra", TAB_CAUSES);
    tabLayout.getTabAt(tab).select();
    tabLayout.addOnTabSelectedListener(this);
    showTab(tab);

    if (savedInstanceState == null) {
      Fragment profileFragment = getSupportFragmentManager().findFragmentByTag(TAB_TAG + TAB_PROFILE);
      if (profileFragment != null && getIntent().getBooleanExtra("show_progress_extra", false)) {
        ((ProfileFragment) profileFragment).openProgressTab();
      }

      Uri shareFileUri = getIntent().getParcelableExtra("share_file_extra");
      if (shareFileUri != null) {
        AppUtils.shareImage(this, shareFileUri, getString(R.string.main_share_card_message));
      }
    }
  }

  @Override public void onTabSelected(TabLayout.Tab tab) {
    showTab(tab.getPosition());
  }

  @Override public void onTabUnselected(TabLayout.Tab tab) {
  }

  @Override public void onTabReselected(TabLayout.Tab tab) {
    Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAB_TAG + tab.getPosition());
    if (fragment != null) {
      ((StartedFragment) fragment).refresh();
    }
  }

  /**
   * Hides every tab fragment and shows the one at position, adding it first if needed; a
   * logged-out user's profile tab shows the guest prompt instead.
   */
  private void showTab(int position) {
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    for (Fragment fragment : fragmentManager.getFragments()) {
      if (fragment instanceof StartedFragment) {
        transaction.hide(fragment);
      }
    }

    boolean guest = position == TAB_PROFILE && !AppPreferences.isUserLoggedIn();
    guestView.setVisibility(guest ? View.VISIBLE : View.GONE);
    toolbar.setVisibility(position == TAB_GALLERY ? View.VISIBLE : View.GONE);

    if (!guest) {
      Fragment fragment = fragmentManager.findFragmentByTag(TAB_TAG + position);
      if (fragment == null) {
        transaction.add(R.id.main_fragment_container, newTabFragment(position), TAB_TAG + position);
      } else {
        transaction.show(fragment);
      }
    }
    transaction.commitNow();
  }

  private StartedFragment newTabFragment(int position) {
    switch (position) {
      case TAB_CAUSES:
        return CausesListFragment.newInstance();
      case TAB_PROFILE:
        return ProfileFragment.newInstance();
      case TAB_GALLERY:
        return GalleryFragment.newInstance();
      default:
        return ImpactFragment.newInstance();
    }
  }

  @OnClick(R.id.main_sign_up_button) void onSignUpClicked() {
    RegistrationActivity.start(this);
  }

  @OnClick(R.id.main_login_button) void onLoginClicked() {
    LoginActivity.start(this);
  }
}
