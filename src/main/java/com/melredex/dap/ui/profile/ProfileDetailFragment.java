/*
 * Shows a user's profile: avatar, name, start date, and three counts with plural labels.
 * newInstance stores the user and two flags as arguments. onActivityCreated shows the user at once
 * and, if the refresh flag is set, refreshes the user through DataRepository and shows it again
 * with showUser. The settings button opens SettingsActivity for a result, and on success the
 * fragment shows any returned image and fetches the user again for the name. onDestroyView cancels
 * both subscriptions.
 */
package com.melredex.dap.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.melredex.dap.R;
import com.melredex.dap.data.model.User;
import com.melredex.dap.repository.DataRepository;
import com.melredex.dap.ui.base.BaseFragment;
import com.melredex.dap.ui.settings.SettingsActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DateFormat;
import java.util.Locale;

public class ProfileDetailFragment extends BaseFragment {
    @BindView(R.id.profile_avatar)
    ImageView profileAvatar;
    @BindView(R.id.profile_name)
    TextView profileName;
    @BindView(R.id.profile_start_date)
    TextView profileStartDate;

    @BindView(R.id.photos_donated_number)
    TextView photosDonatedNumber;
    @BindView(R.id.photos_donated_text)
    TextView photosDonatedText;
    @BindView(R.id.causes_helped_number)
    TextView causesHelpedNumber;
    @BindView(R.id.causes_helped_text)
    TextView causesHelpedText;
    @BindView(R.id.photos_shared_number)
    TextView photosSharedNumber;
    @BindView(R.id.photos_shared_text)
    TextView photosSharedText;

    @BindView(R.id.settings_button)
    ImageView settingsButton;

    /**
     * refreshDisposable tracks the refreshUser call, and fetchDisposable tracks the fetch made
     * after settings returns.
     */
    private Disposable refreshDisposable;
    private Disposable fetchDisposable;

    /**
     * The user goes into the arguments bundle as a Serializable, and these keys must match the
     * ones read in onActivityCreated.
     */
    public static ProfileDetailFragment newInstance(User user, boolean showSettings, boolean refreshUser) {
        ProfileDetailFragment fragment = new ProfileDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("user_extra", user);
        args.putBoolean("show_settings_extra", showSettings);
        args.putBoolean("refresh_user_extra", refreshUser);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_detail, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The settings button stays hidden when the flag is absent.
        boolean showSettings = getArguments().getBoolean("show_settings_extra", false);
        settingsButton.setVisibility(showSettings ? View.VISIBLE : View.GONE);

        User user = (User) getArguments().getSerializable("user_extra");
        // Without a user, the profile views keep their layout contents and no refresh is made.
        if (user == null) return;

        showUser(user);
        // The argument user is shown at once and then replaced when refreshUser delivers. If it
        // fails, the first values stay.
        if (getArguments().getBoolean("refresh_user_extra", false)) {
            refreshDisposable = DataRepository.getInstance()
                    .refreshUser(user)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showUser, Throwable::printStackTrace);
        }
    }

    @Override
    public void onDestroyView() {
        // Disposing here keeps a late result from writing to views that are being torn down.
        if (refreshDisposable != null) refreshDisposable.dispose();
        if (fetchDisposable != null) fetchDisposable.dispose();
        super.onDestroyView();
    }
    @SuppressWarnings("ConstantConditions")
    public void showUser(User user) {
        // The default avatar shows while the image loads and when loading fails.
        Glide.with(this).load(user.avatar).fitCenter()
                .error (R.drawable.ic_avatar)
                .placeholder (R.drawable.ic_avatar)
                .into(profileAvatar);
        profileName.setText(user.username);
        // The date appears only when there is a creation date and at least one cause. Otherwise
        // the text is cleared, which matters because showUser can run a second time after a
        // refresh.
        if (user.created != null && user.amountCausesDonated > 0) {
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
            // The date is formatted in the medium style of the device locale and placed into the
            // string resource's format argument.
            profileStartDate.setText(String.format(getResources().getString(R.string.donated_first_photo_on), dateFormat.format(user.created)));
        }else{
            profileStartDate.setText("");
        }
        photosDonatedNumber.setText(String.valueOf(user.totalPhotos));
        causesHelpedNumber.setText(String.valueOf(user.amountCausesDonated));
        photosSharedNumber.setText(String.valueOf(user.photosSharedLastMonth));
        // getQuantityString picks the label form by count. For example, in English totalPhotos 1
        // takes the "one" form and 5 takes the "other" form.
        photosDonatedText.setText(getResources().getQuantityString(R.plurals.impact_photos_donated, user.totalPhotos));
        causesHelpedText.setText(getResources().getQuantityString(R.plurals.impact_causes_helped, user.amountCausesDonated));
        photosSharedText.setText(getResources().getQuantityString(R.plurals.impact_photos_shared, user.photosSharedLastMonth));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request started by onSettingsClicked with code 3214 is handled, and only when
        // it ends with RESULT_OK.
        if (requestCode == 3214 && resultCode == Activity.RESULT_OK) {
            // A returned image is shown straight from its bytes with no fade, before any fetch
            // finishes.
            byte[] profileImage = data.getByteArrayExtra("profile_image");
            if (profileImage != null) {
                Glide.with(this).load(profileImage).dontAnimate()
                        .error (R.drawable.ic_avatar)
                        .placeholder (R.drawable.ic_avatar)
                        .into(profileAvatar);
            }

            // Only the name is updated from the fetched user, and the counts keep their earlier
            // values.
            fetchDisposable = DataRepository.getInstance()
                    .fetchUser(false)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(user -> profileName.setText(user.username), Throwable::printStackTrace);
        }
    }

    @OnClick(R.id.settings_button) void onSettingsClicked() {
        // The request code must match the one checked in onActivityResult.
        SettingsActivity.startForResult(this, 3214);
    }
}
