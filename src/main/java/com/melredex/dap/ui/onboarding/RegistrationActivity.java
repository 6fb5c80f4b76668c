/*
 * Hosts the RegistrationFragment declared in the layout, with a toolbar whose up arrow closes the
 * screen. start opens an empty form. startWithPrefill also passes a PreFillUserDataResponse under
 * "prefill_extra", which is applied to the fragment after onCreate has found it.
 */
package com.melredex.dap.ui.onboarding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.melredex.dap.R;
import com.melredex.dap.services.response.model.PreFillUserDataResponse;
import com.melredex.dap.ui.base.BaseActivity;

public class RegistrationActivity extends BaseActivity {

  /**
   * Set in onCreate from the layout, and used by onPostCreate.
   */
  RegistrationFragment registrationFragment;

  public static void start(Context context) {
    context.startActivity(new Intent(context, RegistrationActivity.class));
  }

  public static void startWithPrefill(Context context, PreFillUserDataResponse prefillData) {
    Intent intent = new Intent(context, RegistrationActivity.class);
    // Stored as a serializable extra, which onPostCreate reads back and casts to the same type.
    intent.putExtra("prefill_extra", prefillData);
    context.startActivity(intent);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_registration);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(R.string.registration_title);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    registrationFragment =
        (RegistrationFragment) getSupportFragmentManager().findFragmentById(R.id.registration_fragment);
  }

  /**
   * After onStart, when the fragment has run onActivityCreated and made its trackers.
   */
  @Override protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // Without the extra, the form stays empty.
    if (getIntent().hasExtra("prefill_extra")) {
      PreFillUserDataResponse prefill = (PreFillUserDataResponse) getIntent().getSerializableExtra("prefill_extra");
      registrationFragment.applyPreFillData(prefill);
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // The up arrow closes the screen, but super still receives the item.
    if (item.getItemId() == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }
}
