/*
 * Shows the repository's user as a profile screen: a detail child fragment, a donation banner, and
 * two tab buttons that swap an impact or a progress child fragment into one container. On activity
 * creation it uses the repository's cached user. If there is none, it fetches one on an io thread
 * with the refresh spinner running and delivers it on the main thread. showUser then chooses
 * between the tabs and an empty state. Tab clicks, selectProgressTab and onResume all read or
 * write selectedTab. currentUser is set only by showUser and gates both the banner and the gallery
 * launch.
 */
package com.melredex.dap.ui.profile;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.melredex.dap.R;
import com.melredex.dap.data.model.Surge;
import com.melredex.dap.data.model.User;
import com.melredex.dap.repository.DataRepository;
import com.melredex.dap.tracking.Analytics;
import com.melredex.dap.ui.MainActivity;
import com.melredex.dap.ui.base.StartedFragment;
import com.melredex.dap.ui.gallery.UserGalleryActivity;
import com.melredex.dap.ui.views.CustomButton;

import java.text.DateFormat;
import java.util.Locale;

public class ProfileFragment extends StartedFragment {

    @BindView(R.id.impact_progress_container)
    FrameLayout impactProgressContainer;

    @BindView(R.id.my_impact_button)
    CustomButton myImpactButton;

    @BindView(R.id.my_progress_button)
    CustomButton myProgressButton;

    @BindView(R.id.profile_detail_container)
    View profile;

    @BindView(R.id.profile_info)
    View profileInfo;

    @BindView(R.id.profile_empty_state)
    View profileEmptyState;

    @BindView(R.id.donation_banner)
    View donationBanner;

    @BindView(R.id.donation_banner_title)
    TextView donationTitle;

    @BindView(R.id.donation_banner_message)
    TextView donationMessage;


    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * 0 means the impact tab and 1 the progress tab. The starting value -1 matches neither case in
     * selectTab, so onResume swaps in nothing until a tab is chosen or showUser places the impact
     * tab.
     */
    private int selectedTab = -1;

    /**
     * Stays null until showUser runs, so the banner and the photo gallery click do nothing before
     * a user is shown.
     */
    private User currentUser;

    /**
     * Set only on the fetch path, where it lets onDestroyView cancel a fetch that is still
     * running. It stays null when a cached user was found.
     */
    private io.reactivex.disposables.Disposable userDisposable;

    public ProfileFragment() {
    }

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    public void refresh() {

    }



    public void openProgressTab(){
        selectProgressTab();
    }

    /**
     * Only records tab 1 while the fragment is not resumed; the next onResume passes it to
     * selectTab, which shows the progress tab then. ProfileProgressFragment calls this after the
     * weekly goal screen returns OK.
     */
    public void selectProgressTab(){
        selectedTab = 1;
        if (isResumed()){
            showProgressTab();
        }
    }





    /**
     * Any position other than 0 or 1, such as the initial -1, is stored but leaves the container
     * unchanged.
     */
    private void selectTab(int tabPosition) {
        selectedTab = tabPosition;

        switch (tabPosition){
            case 0: {
                showImpactTab();
                break;
            }
            case 1:
                showProgressTab();
                break;
        }
    }

    private void showUser(User user){

        currentUser = user;

        //show user information
        replaceChildFragment(ProfileDetailFragment.newInstance(user, true, false),
                R.id.profile_detail_container, false, ProfileDetailFragment.class.getSimpleName());


        // A null user or one with zero photos gets the empty state, and the tab container is
        // hidden.
        if (currentUser != null && currentUser.totalPhotos != 0) {
            //show donation tabs
            profileInfo.setVisibility(View.VISIBLE);
            profileEmptyState.setVisibility(View.GONE);

            // The impact tab is placed first so the container always holds a fragment. selectTab
            // then replaces it when selectedTab is 1; with -1 or 0 the impact tab stays.
            showImpactTab();
            selectTab(selectedTab);
        } else {
            //show empty state
            profileInfo.setVisibility(View.GONE);
            profileEmptyState.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tolerates a null layout, unlike startRefreshing. Disabling the layout after stopping keeps
     * the user from pulling it again.
     */
    private void stopRefreshing() {
        if (swipeRefreshLayout != null){
            swipeRefreshLayout.setEnabled(false);
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void startRefreshing() {
        // The check avoids restarting a spinner that is already running.
        if (!swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setRefreshing(true);
        }
    }




    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);

        // The cached path does not update the banner here; onResume runs after onActivityCreated
        // and calls updateDonationBanner once currentUser is set.
        User user = DataRepository.getInstance().getUser();
        if (user != null) {
            stopRefreshing();
            showUser(user);
        } else {
            startRefreshing();
            userDisposable = DataRepository.getInstance().fetchUser(true)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(fetchedUser -> {
                        // The callback runs on the main thread because of observeOn, so it may
                        // touch views directly.
                        stopRefreshing();
                        showUser(fetchedUser);
                        // Runs after showUser so currentUser is set; the earlier onResume call saw
                        // null and hid the banner.
                        updateDonationBanner();
                    }, e -> {
                        // On error the spinner stops and neither the tabs nor the empty state are
                        // toggled.
                        stopRefreshing();
                        e.printStackTrace();
                    });
        }

    }

    /* LifeCycle */

    @Override
    public void onDestroyView() {
        // Disposing before the views are unbound keeps a late fetch result from calling showUser
        // on cleared view fields.
        if (userDisposable != null) userDisposable.dispose();
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    private void showImpactTab() {
        myImpactButton.setSelected(true);
        myProgressButton.setSelected(false);

        // replaceChildFragment swaps out whatever is in impact_progress_container, so each call
        // creates a fresh ProfileImpactFragment.
        replaceChildFragment(ProfileImpactFragment.newInstance(), R.id.impact_progress_container,
                false, ProfileImpactFragment.class.getSimpleName());
    }

    private void showProgressTab() {
        myImpactButton.setSelected(false);
        myProgressButton.setSelected(true);

        replaceChildFragment(ProfileProgressFragment.newInstance(), R.id.impact_progress_container,
                false, ProfileProgressFragment.class.getSimpleName());
    }


    /**
     * Reads currentUser, so the banner stays hidden until showUser has run; onResume calls this
     * before the fetch may have finished, and the fetch calls it again once the user is shown.
     */
    private void updateDonationBanner(){
        final User user = currentUser;
        if (user != null && user.hasDonatedToday()){
            //can be show the banner
            DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
            Surge currentSurge = DataRepository.getInstance().getSurge();
            // An open surge with photos left gets the accent banner and a random message.
            // Otherwise the grey banner shows the time and date of the last donation.
            if (currentSurge != null && user.remainingSurgePhotos(currentSurge) > 0){
                donationBanner.setBackgroundResource(R.color.colorAccent);
                donationTitle.setTextColor(Color.WHITE);
                donationMessage.setTextColor(Color.WHITE);

                String messageStr = pickDonationMessage(
                        timeFormat.format(currentSurge.dateEnd),
                        user.remainingSurgePhotos(currentSurge));
                // The limit of 2 keeps any later newlines in the message. For "Title\nLine
                // one\nLine two" the title is "Title" and the message is "Line one\nLine two".
                // With no newline, both title and message get the whole string.
                String[] array = messageStr.split("\n", 2);
                String title = array.length > 0 ? array[0] : getString(R.string.thanks_for_donation_today);
                String message = array.length > 1 ? array[1] : messageStr;
                donationTitle.setText(title);
                donationMessage.setText(message);
            } else {
                donationBanner.setBackgroundResource(R.color.background_grey);
                donationTitle.setTextColor(ContextCompat.getColor(this.getContext(), R.color.dark_grey));
                donationMessage.setTextColor(ContextCompat.getColor(this.getContext(), R.color.dark_grey));

                donationTitle.setText(R.string.thanks_for_donation_today);
                // photo_donated_at receives the short time first, then the medium date, both taken
                // from lastDonationDate.
                donationMessage.setText(getString(R.string.photo_donated_at,
                        timeFormat.format(user.lastDonationDate),
                        dateFormat.format(user.lastDonationDate)));
            }
            donationBanner.setVisibility(View.VISIBLE);
        } else {
            donationBanner.setVisibility(View.GONE);
        }
    }



    /**
     * Pick a random donation message for the user
     *
     * @param remainingSurge How much surge image is remaining
     * @param untilTime the time until the user can donate a extra image
     * @return a custom donation message
     */
    public String pickDonationMessage(@NonNull final String untilTime, int remainingSurge){
        // Math.random() is below 1, so random lies in 0..23; default is reached only through 23.
        int random = (int)(Math.random() * 24);
        int id;
        switch (random) {
            case 0:
                id = R.plurals.donation_messages_0;
                break;
            case 1:
                id = R.plurals.donation_messages_1;
                break;
            case 2:
                id = R.plurals.donation_messages_2;
                break;
            case 3:
                id = R.plurals.donation_messages_3;
                break;
            case 4:
                id = R.plurals.donation_messages_4;
                break;
            case 5:
                id = R.plurals.donation_messages_5;
                break;
            case 6:
                id = R.plurals.donation_messages_6;
                break;
            case 7:
                id = R.plurals.donation_messages_7;
                break;
            case 8:
                id = R.plurals.donation_messages_8;
                break;
            case 9:
                id = R.plurals.donation_messages_9;
                break;
            case 10:
                id = R.plurals.donation_messages_10;
                break;
            case 11:
                id = R.plurals.donation_messages_11;
                break;
            case 12:
                id = R.plurals.donation_messages_12;
                break;
            case 13:
                id = R.plurals.donation_messages_13;
                break;
            case 14:
                id = R.plurals.donation_messages_14;
                break;
            case 15:
                id = R.plurals.donation_messages_15;
                break;
            case 16:
                id = R.plurals.donation_messages_16;
                break;
            case 17:
                id = R.plurals.donation_messages_17;
                break;
            case 18:
                id = R.plurals.donation_messages_18;
                break;
            case 19:
                id = R.plurals.donation_messages_19;
                break;
            case 20:
                id = R.plurals.donation_messages_20;
                break;
            case 21:
                id = R.plurals.donation_messages_21;
                break;
            case 22:
                id = R.plurals.donation_messages_22;
                break;
            case 23:
            default:
                id = R.plurals.donation_messages_23;

        }

        // remainingSurge chooses the plural form, for example the singular form for 1 in English.
        // It then fills the format arguments in order, untilTime first and remainingSurge second.
        return getResources().getQuantityString(id, remainingSurge, untilTime, remainingSurge);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The banner is refreshed first. selectTab then re-creates the selected child fragment on
        // every resume, so a returning user sees fresh tab content.
        updateDonationBanner();

        selectTab(selectedTab);
    }

    /* events */

    @OnClick(R.id.my_impact_button)
    void onMyImpactButtonClicked() {
        // The guard stops repeated taps on the active tab from re-creating its child fragment.
        if (selectedTab != 0) {
            selectedTab = 0;
            showImpactTab();
        }
    }

    @OnClick(R.id.my_progress_button)
    void onMyProgressButtonClicked() {
        if (selectedTab != 1) {
            selectedTab = 1;
            showProgressTab();
        }
    }

    @OnClick(R.id.pick_a_cause)
    void onPickACauseClicked() {
        // Opens MainActivity at its causes tab.
        MainActivity.startAtTab(getContext(), MainActivity.TAB_CAUSES);
    }

    @OnClick(R.id.photos_donated_container)
    void onPhotosDonatedClicked() {
        // The attribute is written under both tab events whatever tab is showing. The gallery
        // opens only once a user has been shown.
        Analytics.getInstance().addEventBooleanAttribute("My Profile - My Impact", "Donated Photos Viewed", true);
        Analytics.getInstance().addEventBooleanAttribute("My Profile - My Progress", "Donated Photos Viewed", true);
        if(currentUser != null){
            UserGalleryActivity.launch(getContext(), 0, currentUser, false);
        }
    }

    @OnClick(R.id.friends_helped_container)
    void onFriendsHelpedClicked() {
        // As with photos, both tab events get the attribute before the friends list opens.
        Analytics.getInstance().addEventBooleanAttribute("My Profile - My Impact", "Friends Viewed", true);
        Analytics.getInstance().addEventBooleanAttribute("My Profile - My Progress", "Friends Viewed", true);
        FriendsListActivity.start(getContext());
    }

}
