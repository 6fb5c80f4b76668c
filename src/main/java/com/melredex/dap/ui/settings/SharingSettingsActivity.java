/*
 * Lets the user turn Facebook and Twitter sharing on or off with two switches whose starting state
 * comes from the stored user. Flipping the Facebook switch sends the new value through
 * SocialLoginRepository. Turning Twitter off does the same. Turning it on first asks whether to
 * follow, then runs a Twitter login through SocialLoginFragment, stores the returned user and only
 * then sends the sharing value. A cancelled or failed login flips the switch back off, and each
 * successful update sets its flag on the Settings Summary analytics event.
 */
package com.melredex.dap.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;

import com.melredex.dap.R;
import com.melredex.dap.auth.SocialLoginFragment;
import com.melredex.dap.auth.SocialLoginRepository;
import com.melredex.dap.data.model.User;
import com.melredex.dap.repository.DataRepository;
import com.melredex.dap.tracking.Analytics;
import com.melredex.dap.ui.base.BaseActivity;

public class SharingSettingsActivity extends BaseActivity {

    @BindView(R.id.facebook_toggle)
    SwitchCompat facebookToggle;

    @BindView(R.id.twitter_toggle)
    SwitchCompat twitterToggle;

    /**
     * Assigned in onCreate. connectTwitter uses it and is only reached from the follow dialog,
     * after onCreate has run.
     */
    private SocialLoginFragment socialConnector;

    /**
     * Reads isChecked() rather than the connecting parameter, and both hold the new state. On
     * completion the Facebook flag is set on the summary event, and on error the stack trace is
     * printed.
     */
    CompoundButton.OnCheckedChangeListener facebookToggleListener = (compoundButton, connecting) -> {
        SocialLoginRepository.getInstance().updateFacebookSharing(facebookToggle.isChecked())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(() -> Analytics.getInstance().addEventBooleanAttribute("Settings Summary", "Facebook Connection Modified", true), Throwable::printStackTrace);
    };

    /**
     * Turning on defers the update until a login succeeds. Turning off sends false at once, and
     * that includes the setChecked(false) done after a cancelled or failed login.
     */
    CompoundButton.OnCheckedChangeListener twitterToggleListener = (compoundButton, connecting) -> {
        if (connecting) {
            showTwitterFollowDialog();
        } else {
            SocialLoginRepository.getInstance().updateTwitterSharing(twitterToggle.isChecked())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(() -> Analytics.getInstance().addEventBooleanAttribute("Settings Summary", "Twitter Connection Modified", true), Throwable::printStackTrace);
        }
    };

    public static final void launch(Activity activity) {
        activity.startActivity(new Intent(activity, SharingSettingsActivity.class));
    }

    /**
     * follow carries the user's dialog choice into the login call: true from the accept button,
     * false from cancel.
     */
    private void connectTwitter(boolean follow) {
        socialConnector.startTwitterLogin(new SocialLoginFragment.TwitterLoginCallback() {
            @Override
            public void onUser(User user) {
                // The logged-in user is stored before the sharing update is sent.
                DataRepository.getInstance().setUser(user);
                SocialLoginRepository.getInstance().updateTwitterSharing(twitterToggle.isChecked())
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(() -> Analytics.getInstance().addEventBooleanAttribute("Settings Summary", "Twitter Connection Modified", true), Throwable::printStackTrace);
            }

            @Override
            public void onCancel() {
                // Unchecking here runs twitterToggleListener with false, which sends a sharing
                // update of false.
                twitterToggle.setChecked(false);
            }

            @Override
            public void onError(Throwable throwable) {
                twitterToggle.setChecked(false);
                throwable.printStackTrace();
            }
        }, follow);
    }

    private void showTwitterFollowDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.tw_follow_title);
        builder.setMessage(R.string.tw_follow_message);
        // The dialog cannot be dismissed except through its two buttons, and both start the login;
        // declining only changes the follow argument.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.tw_follow_accept, (dialogInterface, i) -> connectTwitter(true));
        builder.setNegativeButton(R.string.tw_follow_cancel, (dialogInterface, i) -> connectTwitter(false));
        builder.show();
    }

    /**
     * Without a stored user neither switch gets a listener, so toggling them sends nothing.
     */
    private void bindToggles() {
        User user = DataRepository.getInstance().getUser();
        if (user == null) {
            return;
        }

        // Initial states are set before the listeners are attached, so restoring them neither
        // sends an update nor opens the follow dialog.
        if (user.facebookShareEnable) {
            facebookToggle.setChecked(true);
        }

        if (user.twitterShareEnable) {
            twitterToggle.setChecked(true);
        }

        facebookToggle.setOnCheckedChangeListener(facebookToggleListener);
        twitterToggle.setOnCheckedChangeListener(twitterToggleListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharing_settings);

        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.sharing_settings));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        bindToggles();

        socialConnector = SocialLoginFragment.getInstance(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes the activity without setting a result.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
