/*
 * Lists every Region through a RegionAdapter and tracks one checked row. selectRegion keeps the
 * index both here and in the adapter, which marks the row. onCreate preselects the current region,
 * and each row tap moves the selection. onContinueClicked reads the region at that index back from
 * the adapter and hands it to RegionManager.
 */
package com.melredex.dap.ui.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.melredex.dap.R;
import com.melredex.dap.data.model.Region;
import com.melredex.dap.ui.adapters.RegionAdapter;
import com.melredex.dap.ui.base.BaseActivity;
import com.melredex.dap.util.RegionManager;

import java.util.Arrays;

/**
 * Lets the user pick a region, starting from the current one. Continue makes the checked region
 * the current and persisted one and returns RESULT_OK; Up or Back return RESULT_CANCELED.
 */
public class ChooseRegionActivity extends BaseActivity {

  @BindView(R.id.region_list) ListView regionList;

  private RegionAdapter regionAdapter;
  /**
   * Mirrors the adapter's checked row and is read only by onContinueClicked.
   */
  private int selectedPosition;

  public static void start(Activity activity, int requestCode) {
    activity.startActivityForResult(new Intent(activity, ChooseRegionActivity.class), requestCode);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_choose_region);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(R.string.choose_region_title);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    regionAdapter = new RegionAdapter(this, R.layout.list_region_item, Arrays.asList(Region.values()));
    // The selection is set before the adapter is attached, so the list first renders with the row
    // already checked. If the current region is not among Region.values(), indexOf gives -1 and
    // that value is stored.
    selectRegion(regionAdapter.getRegions().indexOf(RegionManager.getInstance().getRegion()));
    regionList.setAdapter(regionAdapter);
    // Taps only move the selection; nothing is saved until Continue is clicked.
    regionList.setOnItemClickListener((parent, view, position, id) -> selectRegion(position));
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // Up finishes the screen, and the item is still passed to super.
    if (item.getItemId() == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

  private void selectRegion(int position) {
    selectedPosition = position;
    regionAdapter.setSelectedPosition(position);
  }

  @OnClick(R.id.continue_button) void onContinueClicked() {
    Region region = regionAdapter.getItem(selectedPosition);
    RegionManager.getInstance().setRegion(region);
    RegionManager.getInstance().persistRegion(region);
    // The result is set before finish so the caller's onActivityResult receives it for the
    // requestCode given to start.
    setResult(RESULT_OK);
    finish();
  }
}
