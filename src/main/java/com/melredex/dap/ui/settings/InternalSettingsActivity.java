/*
 * Builds an internal settings screen that lets the user pick which API environment the app talks
 * to and whether multiple donations are allowed. onCreate adds one radio button per entry in
 * ApiRepository.environments, labels it with the config's name and URL, tags it with the map key,
 * and checks the button whose config equals the current server config. A change in the group
 * stores the tagged key through AppPreferences. The switch starts from AppPreferences and writes
 * back through onMultipleDonationsChanged. The companion binding class assigns the
 * allowMultipleDonations field, so it must be set before the last line of onCreate runs.
 */
package com.melredex.dap.ui.settings;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.OnCheckedChanged;

import com.melredex.dap.R;
import com.melredex.dap.api.ApiRepository;
import com.melredex.dap.repository.AppPreferences;
import com.melredex.dap.ui.base.BaseActivity;

import java.util.Map;

public class InternalSettingsActivity extends BaseActivity {
    private RadioGroup endpointGroup;

    @BindView(R.id.allow_multiple_donations_toggle)
    SwitchCompat allowMultipleDonations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internal_settings);

        // The group is looked up by hand rather than bound, so it is only valid after
        // setContentView.
        endpointGroup = findViewById(R.id.endpoint_group);

        ApiRepository.EndpointConfig selectedServer = ApiRepository.getServerConfig();

        for (Map.Entry<String, ApiRepository.EndpointConfig> endpoint : ApiRepository.environments.entrySet()) {
            ApiRepository.EndpointConfig config = endpoint.getValue();
            RadioButton rb = new RadioButton(this);
            rb.setText(config.name + " (" + config.apiUrl+ ")");
            // The tag carries the environment's map key, which the change listener reads back and
            // stores; the label is for display only.
            rb.setTag(endpoint.getKey());

            endpointGroup.addView(rb);

            // Matching relies on EndpointConfig.equals, so if no entry equals the current config,
            // no button starts checked.
            if (config.equals(selectedServer)) {
                rb.setChecked(true);
            }
        }

        // The listener is attached after the loop, so the setChecked call above does not fire it
        // and re-save the environment on every open.
        endpointGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // checkedId is ignored and the group's checked id is read again; the button's tag is
            // the key set in the loop.
            RadioButton rb = findViewById(endpointGroup.getCheckedRadioButtonId());
            AppPreferences.setCurrentEnvironment((String) rb.getTag());
        });

        allowMultipleDonations.setChecked(AppPreferences.isAllowMultipleDonations());
    }

    @OnCheckedChanged(R.id.allow_multiple_donations_toggle)
    void onMultipleDonationsChanged(boolean checked) {
        AppPreferences.setAllowMultipleDonations(checked);
    }
}
