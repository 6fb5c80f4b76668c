/*
 * Shows a paged walkthrough with dot indicators and an up button that closes the screen. The pages
 * come from HowItWorksPagerAdapter, which is built over the support fragment manager.
 */
package com.melredex.dap.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.localytics.android.Localytics;
import com.melredex.dap.R;
import com.melredex.dap.ui.base.BaseActivity;

public class HowItWorksActivity extends BaseActivity {

    @BindView(R.id.view_pager) ViewPager viewPager;
    @BindView(R.id.tab_dots) TabLayout tabDots;

    private HowItWorksPagerAdapter pagerAdapter;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, HowItWorksActivity.class));
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_it_works);

        // Both views are optional bindings and may be null, so paging is set up only when the
        // layout has both.
        if (viewPager != null && tabDots != null) {
            pagerAdapter = new HowItWorksPagerAdapter(getSupportFragmentManager());

            viewPager.setAdapter(pagerAdapter);

            // Keeps up to three pages on each side of the current one alive, so their fragments
            // are not recreated while swiping.
            viewPager.setOffscreenPageLimit(3);
            tabDots.setupWithViewPager(viewPager, true);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.how_it_works);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
      // Asks Localytics to trigger in-app messages tied to session start each time this screen is
      // created.
      Localytics.triggerInAppMessagesForSessionStart();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen, and the call is still passed to the superclass afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
