/*
 * Wires FriendsListActivity's view fields to the views in a given tree and routes clicks on four
 * buttons to its handlers. The constructor looks up each id, assigns the matching field, and keeps
 * a reference to each clickable view so that unbind can later remove its listener. unbind nulls
 * the eight fields, detaches the four listeners and can run only once.
 */
package com.melredex.dap.ui.profile;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melredex.dap.R;

public class FriendsListActivity_ViewBinding implements Unbinder {
  private FriendsListActivity target;

  /**
   * These four references exist only so that unbind can detach the listeners.
   */
  private View inviteFabView;

  private View inviteFriendsButton;

  private View emptyInviteFriendsButton;

  private View facebookConnectButton;

  public FriendsListActivity_ViewBinding(final FriendsListActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent, and the quoted text names the field or method in
    // that error.
    target.listContent = Utils.findRequiredView(source, R.id.list_content, "field 'listContent'");
    target.emptyContent = Utils.findRequiredView(source, R.id.empty_content, "field 'emptyContent'");
    target.facebookContent = Utils.findRequiredView(source, R.id.facebook_content, "field 'facebookContent'");
    target.friendsRecyclerView = Utils.findRequiredViewAsType(source, R.id.friends_recycler_view, "field 'friendsRecyclerView'", RecyclerView.class);
    View view;
    // The FAB is both a field and a click target, so it is found once, cast to
    // FloatingActionButton and reused.
    view = Utils.findRequiredView(source, R.id.invite_friends_fab, "field 'inviteFriendsFab' and method 'onInviteFriendsClicked'");
    target.inviteFriendsFab = Utils.castView(view, R.id.invite_friends_fab, "field 'inviteFriendsFab'", FloatingActionButton.class);
    inviteFabView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a double
    // tap opens a single share sheet.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInviteFriendsClicked();
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.list_scroll_view, "field 'scrollView'", NestedScrollView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.bannerView = Utils.findRequiredView(source, R.id.list_banner, "field 'bannerView'");
    // This button has no field and is only a click target for the same invite handler.
    view = Utils.findRequiredView(source, R.id.invite_friends_button, "method 'onInviteFriendsClicked'");
    inviteFriendsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInviteFriendsClicked();
      }
    });
    // The button in the empty panel also invites, so a user with no friends can start from there.
    view = Utils.findRequiredView(source, R.id.empty_invite_friends_button, "method 'onInviteFriendsClicked'");
    emptyInviteFriendsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInviteFriendsClicked();
      }
    });
    // The connect button starts the activity's request for the friends permission.
    view = Utils.findRequiredView(source, R.id.facebook_connect_button, "method 'onFacebookFriendsClicked'");
    facebookConnectButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFacebookFriendsClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FriendsListActivity target = this.target;
    // A second call to unbind fails rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listContent = null;
    target.emptyContent = null;
    target.facebookContent = null;
    target.friendsRecyclerView = null;
    target.inviteFriendsFab = null;
    target.scrollView = null;
    target.swipeRefreshLayout = null;
    target.bannerView = null;

    // Removing the listeners stops the views from holding on to the activity through the click
    // handlers.
    inviteFabView.setOnClickListener(null);
    inviteFabView = null;
    inviteFriendsButton.setOnClickListener(null);
    inviteFriendsButton = null;
    emptyInviteFriendsButton.setOnClickListener(null);
    emptyInviteFriendsButton = null;
    facebookConnectButton.setOnClickListener(null);
    facebookConnectButton = null;
  }
}
