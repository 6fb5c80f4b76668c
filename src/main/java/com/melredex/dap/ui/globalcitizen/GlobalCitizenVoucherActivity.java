/*
 * Shows a voucher screen and carries a share-file Uri from its launch intent back to the main
 * screen when the user leaves, whether by the close button or by back. The reminders button opens
 * notification settings without leaving this screen.
 */
package com.melredex.dap.ui.globalcitizen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import butterknife.OnClick;

import com.melredex.dap.R;
import com.melredex.dap.ui.MainActivity;
import com.melredex.dap.ui.base.BaseActivity;
import com.melredex.dap.ui.settings.NotificationsSettingsActivity;

public class GlobalCitizenVoucherActivity extends BaseActivity {

  public static void start(Context context, Uri shareFileUri) {
    Intent intent = new Intent(context, GlobalCitizenVoucherActivity.class);
    // This key must match the one read in returnToMain, or the Uri is lost on the way back.
    intent.putExtra("ig_share_file_extra", shareFileUri);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_global_citizen_voucher);
  }

  @OnClick(R.id.close_button)
  void onCloseClicked() {
    returnToMain();
  }

  @OnClick(R.id.set_reminders_button)
  void onSetRemindersClicked() {
    NotificationsSettingsActivity.start(this);
  }

  @Override
  public void onBackPressed() {
    // super is not called, so the default back handling does not run; back goes through the same
    // path as the close button.
    returnToMain();
  }

  private void returnToMain() {
    // getParcelableExtra returns null when the activity was started without the extra, and that
    // null is passed on as the Uri.
    Uri shareFileUri = getIntent().getParcelableExtra("ig_share_file_extra");
    MainActivity.startWithCauseDonated(this, true, shareFileUri);
  }
}
