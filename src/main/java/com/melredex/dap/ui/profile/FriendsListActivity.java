/*
 * Lists the user's friends and lets them invite others through a share sheet. onCreate checks
 * SocialLoginRepository for the friends permission. Without it, only the connect panel shows, and
 * its button asks for the permission through SocialLoginFragment, stores the returned user and
 * calls loadFriends. loadFriends fetches users on an IO thread and, back on the main thread, shows
 * either the list or the empty panel, using the swipe-refresh layout only as a loading spinner. A
 * scroll listener shows or hides the invite button by the banner's visibility, and tapping a
 * friend opens their gallery.
 */
package com.melredex.dap.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melredex.dap.R;
import com.melredex.dap.auth.SocialLoginFragment;
import com.melredex.dap.auth.SocialLoginRepository;
import com.melredex.dap.data.model.User;
import com.melredex.dap.repository.DataRepository;
import com.melredex.dap.tracking.Analytics;
import com.melredex.dap.ui.adapters.FriendsAdapter;
import com.melredex.dap.ui.base.BaseActivity;
import com.melredex.dap.ui.gallery.UserGalleryActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class FriendsListActivity extends BaseActivity implements FriendsAdapter.OnFriendClickListener {
    @BindView(R.id.list_content)
    View listContent;
    @BindView(R.id.empty_content)
    View emptyContent;
    @BindView(R.id.facebook_content)
    View facebookContent;
    @BindView(R.id.friends_recycler_view)
    RecyclerView friendsRecyclerView;
    @BindView(R.id.invite_friends_fab)
    FloatingActionButton inviteFriendsFab;
    @BindView(R.id.list_scroll_view)
    NestedScrollView scrollView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.list_banner)
    View bannerView;

    /**
     * Package-visible field, created in onCreate with an empty list and filled by loadFriends.
     */
    FriendsAdapter adapter;
    private SocialLoginFragment socialLoginFragment;
    /**
     * Holds the latest friends subscription so that onDestroy can cancel it.
     */
    private Disposable friendsDisposable;

    public static void start(Context context) {
        context.startActivity(new Intent(context, FriendsListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_list);
        setupToolbar(findViewById(R.id.toolbar));

        if (getActionBarCompat() != null) {
            getActionBarCompat().setTitle(R.string.my_friends_title);
            getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        }

        socialLoginFragment = SocialLoginFragment.getInstance(this);

        adapter = new FriendsAdapter(new ArrayList<>(), this);
        friendsRecyclerView.setAdapter(adapter);
        friendsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        friendsRecyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off because the list sits inside scrollView, which scrolls it
        // along with the rest of the content.
        friendsRecyclerView.setNestedScrollingEnabled(false);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);

        // The listener is set up before any content is shown, so the button reacts from the first
        // scroll.
        setupScrollListener();

        // Without the permission only the connect panel is visible, and the list is not requested.
        if (!SocialLoginRepository.getInstance().hasFriendsPermission()) {
            facebookContent.setVisibility(View.VISIBLE);
            emptyContent.setVisibility(View.GONE);
            listContent.setVisibility(View.GONE);
        } else {
            loadFriends();
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing stops the callbacks from touching views after the activity is gone.
        if (friendsDisposable != null) friendsDisposable.dispose();
        super.onDestroy();
    }

    private void loadFriends() {
        // All three panels are hidden while loading, so only the spinner shows.
        facebookContent.setVisibility(View.GONE);
        emptyContent.setVisibility(View.GONE);
        listContent.setVisibility(View.GONE);

        // This step is skipped when a refresh is already running, so the spinner that is already
        // showing is not started again.
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setRefreshing(true);
        }

        friendsDisposable = DataRepository.getInstance()
                .getUsers()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(users -> {
                    adapter.setUsers(users);
                    listContent.setVisibility(users.isEmpty() ? View.GONE : View.VISIBLE);
                    emptyContent.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
                    // The layout is disabled again after each load, so pull-to-refresh stays off
                    // and the layout serves only as a spinner. For example, an empty result shows
                    // emptyContent and hides listContent.
                    swipeRefreshLayout.setEnabled(false);
                    swipeRefreshLayout.setRefreshing(false);
                }, e -> {
                    // A failed load shows the same empty panel as a list with no users.
                    listContent.setVisibility(View.GONE);
                    emptyContent.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setEnabled(false);
                    swipeRefreshLayout.setRefreshing(false);
                });
    }

    // Shows the invite button only while the banner is scrolled out of view
    private void setupScrollListener() {
        // The rect is only an output buffer, since getLocalVisibleRect overwrites it on each
        // scroll.
        Rect bannerHitRect = new Rect();
        scrollView.getHitRect(bannerHitRect);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // getLocalVisibleRect returns true while any part of the banner is on screen.
                if (bannerView.getLocalVisibleRect(bannerHitRect)) {
                    // The visibility checks stop the hide or show animation from being restarted
                    // on every scroll event.
                    if (inviteFriendsFab.getVisibility() == View.VISIBLE)
                        inviteFriendsFab.hide();
                }else{
                    if (inviteFriendsFab.getVisibility() != View.VISIBLE)
                        inviteFriendsFab.show();
                }
            }
        });
    }

    @OnClick(R.id.facebook_connect_button) void onFacebookFriendsClicked() {
        socialLoginFragment.requestFriendsPermission(new SocialLoginFragment.FriendsCallback() {
            @Override
            public void onSuccess(User user) {
                // The user returned with the permission is saved in DataRepository before the list
                // is fetched again.
                DataRepository.getInstance().setUser(user);
                loadFriends();
            }

            // Cancelling leaves the connect panel as it is.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(Throwable throwable) {
                // Errors are only logged, and the connect panel stays visible.
                throwable.printStackTrace();
            }
        });
    }

    /**
     * The FAB, the banner button and the empty-panel button all share this handler.
     */
    @OnClick({R.id.invite_friends_fab, R.id.invite_friends_button, R.id.empty_invite_friends_button}) void onInviteFriendsClicked() {
        // The event is sent before the share sheet opens, whether or not the user then shares.
        Analytics.getInstance().newEvent("Invite Friends").send();
        // ACTION_SEND with plain text lets any app that accepts shared text handle the invite.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_invite_friend_title));
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_invite_friend_message));
        startActivity(sendIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFriendClick(User user) {
        // The source name is set first so that it is already in place when the gallery starts.
        com.melredex.dap.tracking.Analytics.getInstance().setSourceName("Friends");
        UserGalleryActivity.launch(this, 0, user, true);
    }
}
