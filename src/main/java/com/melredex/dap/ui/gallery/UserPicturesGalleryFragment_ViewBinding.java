/*
 * Finds the fragment's swipe-refresh layout and picture list in the inflated view tree and stores
 * them in its fields, then clears both fields on unbind. Butter Knife's findRequiredViewAsType
 * throws if either id is missing or has another view type, so the layout must contain both.
 */
package com.melredex.dap.ui.gallery;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melredex.dap.R;

public class UserPicturesGalleryFragment_ViewBinding implements Unbinder {
  private UserPicturesGalleryFragment target;

  public UserPicturesGalleryFragment_ViewBinding(UserPicturesGalleryFragment target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mPictureRecyclerView = Utils.findRequiredViewAsType(source, R.id.pictures_recycler_view, "field 'mPictureRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    UserPicturesGalleryFragment target = this.target;
    // Unbind works once: the first call nulls target, so a second call throws here instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mPictureRecyclerView = null;
  }
}
