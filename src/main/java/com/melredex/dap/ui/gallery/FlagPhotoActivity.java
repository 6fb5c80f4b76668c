/*
 * Lets a logged-in user report a picture with a reason chosen from a spinner, or typed into a text
 * box when the spinner's another-reason item is picked. updateFlagState runs on every spinner
 * selection and text edit; it shows or hides the text box and enables the report button only when
 * a usable reason exists. A successful report updates the picture's flag and broadcasts the
 * picture. The activity then returns RESULT_OK with the picture and the flag result, which
 * CausePhotosActivity reads. Logged-out callers of the start methods are sent to MainActivity
 * instead.
 */
package com.melredex.dap.ui.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemSelected;
import butterknife.OnTextChanged;

import com.melredex.dap.R;
import com.melredex.dap.repository.AppPreferences;
import com.melredex.dap.repository.DataRepository;
import com.melredex.dap.data.model.Picture;
import com.melredex.dap.ui.MainActivity;
import com.melredex.dap.ui.base.BaseActivity;
import com.melredex.dap.ui.views.CustomButton;
import com.melredex.dap.ui.views.CustomEditText;
import com.melredex.dap.util.ViewUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FlagPhotoActivity extends BaseActivity {

    @BindView(R.id.flag_reason)
    Spinner flagReason;

    @BindView(R.id.flag_it_button)
    CustomButton flagItButton;

    @BindView(R.id.another_reason)
    CustomEditText anotherReason;

    private Picture picture;
    /**
     * True means edits to anotherReason are handled; updateFlagState sets it to false while it
     * clears the box itself, so that clearing does not re-enter updateFlagState through
     * OnAnotherReasonChanged.
     */
    private boolean ignoreTextChange = true;

    public static void start(Context context,
                             Picture picture) {

        // Logged-out users never reach this screen: MainActivity opens at tab 1 instead, and both
        // startForResult variants below follow the same rule.
        if (!AppPreferences.isUserLoggedIn()) {

            MainActivity.startAtTab(context, MainActivity.TAB_PROFILE);
        } else {

            Intent intent = new Intent(context, FlagPhotoActivity.class);
            intent.putExtra("extra_picture", picture);
            context.startActivity(intent);
        }
    }

    private String getSelectedReason() {

        // With the another-reason item selected, the typed text is sent as the reason; otherwise
        // the spinner item's own text is sent.
        if (flagReason.getSelectedItem().equals(getString(R.string.flag_another_reason))) {

            return anotherReason.getText().toString();
        }

        return flagReason.getSelectedItem().toString();
    }

    private void setupReasonSpinner() {

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.photo_flag_reasons,
                android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(R.layout.layout_spinner_flag_item);
        flagReason.setAdapter(adapter);
    }

    /**
     * Position 0 counts as no reason: the button is disabled and the text box hidden and emptied.
     * The another-reason item enables the button only while text is present, so emptying the box
     * disables it again.
     */
    private void updateFlagState() {

        if (flagReason.getSelectedItemPosition() == 0) {

            ViewUtils.hideKeyboard(this);
            flagItButton.setEnabled(false);
            anotherReason.setVisibility(View.INVISIBLE);

            ignoreTextChange = false;
            anotherReason.setText("");
            ignoreTextChange = true;

        } else if (flagReason.getSelectedItem().equals(getString(R.string.flag_another_reason))) {

            anotherReason.setVisibility(View.VISIBLE);
            ViewUtils.showKeyboard(this, anotherReason);

            if (anotherReason.getText().toString().isEmpty()) {
                flagItButton.setEnabled(false);
            } else {
                flagItButton.setEnabled(true);
            }
        } else {

            ViewUtils.hideKeyboard(this);
            flagItButton.setEnabled(true);
            anotherReason.setVisibility(View.INVISIBLE);

            ignoreTextChange = false;
            anotherReason.setText("");
            ignoreTextChange = true;
        }
    }

    @OnTextChanged(R.id.another_reason)
    void OnAnotherReasonChanged() {

        if (ignoreTextChange) {
            updateFlagState();
        }
    }

    @OnItemSelected(R.id.flag_reason)
    void OnFlagReasonItemSelected(Spinner spinner, int position) {

        updateFlagState();
    }

    @OnClick(R.id.flag_it_button)
    void OnFlagItButtonClicked() {

        // Repeats the position-0 check, so a click never sends a report without a chosen reason.
        if (flagReason.getSelectedItemPosition() == 0) {
            return;
        }

        String reason = getSelectedReason();
        showLoading();

        DataRepository.getInstance()
                .reportPicture(picture, reason)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {

                           hideLoading();
                           // result is the repository's flag outcome; it is stored on the picture
                           // and returned as extra_picture_flagged, which CausePhotosActivity uses
                           // to decide whether to drop the picture.
                           picture.isFlagged = result;

                           Intent pictureFlaggedAction = new Intent("com.melredex.dap.picture_flagged_action");
                           pictureFlaggedAction.putExtra("extra_picture", picture);
                           pictureFlaggedAction.setPackage(getPackageName());
                           sendBroadcast(pictureFlaggedAction);

                           Intent resultIntent = new Intent();
                           resultIntent.putExtra("extra_picture", picture);
                           resultIntent.putExtra("extra_picture_flagged", result);
                           setResult(RESULT_OK, resultIntent);
                           finish();
                       },
                       throwable -> {
                           // On failure the screen stays open with its selection, so the user can
                           // try again.
                           hideLoading();
                           throwable.printStackTrace();
                       });
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flag_photo);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {

            getSupportActionBar().setTitle(R.string.flag_this_photo);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent extras = getIntent();
        if (extras != null) {
            // Read as a Serializable under the same key the start methods write.
            picture = (Picture) extras.getSerializableExtra("extra_picture");
        }

        setupReasonSpinner();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:

                // send flag cancelled result
                setResult(RESULT_CANCELED);
                finish();

                break;
        }

        return super.onOptionsItemSelected(item);
    }

    public static void startForResult(Activity activity, Picture picture, int requestCode) {

        if (!AppPreferences.isUserLoggedIn()) {

            MainActivity.startAtTab(activity, MainActivity.TAB_PROFILE);
        } else {

            Intent intent = new Intent(activity, FlagPhotoActivity.class);
            intent.putExtra("extra_picture", picture);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Same as startForResult, but through Fragment.startActivityForResult, so the result is
     * delivered to the fragment's onActivityResult.
     */
    public static void startForResultFromFragment(Fragment fragment, Picture picture, int requestCode) {

        if (!AppPreferences.isUserLoggedIn()) {

            MainActivity.startAtTab(fragment.getContext(), MainActivity.TAB_PROFILE);
        } else {

            Intent intent = new Intent(fragment.getContext(), FlagPhotoActivity.class);
            intent.putExtra("extra_picture", picture);
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}
