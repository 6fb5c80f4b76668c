/*
 * Opens the FAQ screen from any Context; onCreate inflates its layout, installs the toolbar with
 * its title and an Up arrow, and Up closes it.
 */
package com.melredex.dap.ui.onboarding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.melredex.dap.R;
import com.melredex.dap.ui.base.BaseActivity;

/**
 * Shows the frequently asked questions and their answers.
 */
public class FaqActivity extends BaseActivity {

  public static void start(Context context) {
    context.startActivity(new Intent(context, FaqActivity.class));
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_faq);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    // The guard leaves the toolbar untitled, without an Up arrow, if no action bar is available.
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(R.string.faq_screen_title);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // Up finishes the screen, and the item is still passed to super.
    if (item.getItemId() == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }
}
