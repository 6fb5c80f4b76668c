/*
 * Binds GallerySearchFragment's swipe refresh, picture list and empty-state text from its inflated
 * view, and clears them on unbind.
 */
package com.melredex.dap.ui.gallery;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melredex.dap.R;

public class GallerySearchFragment_ViewBinding implements Unbinder {
  private GallerySearchFragment target;

  public GallerySearchFragment_ViewBinding(GallerySearchFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or has another type, so the shared
    // gallery layout must provide all three.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mPictureRecyclerView = Utils.findRequiredViewAsType(source, R.id.pictures_recycler_view, "field 'mPictureRecyclerView'", RecyclerView.class);
    target.mEmptyStateText = Utils.findRequiredViewAsType(source, R.id.empty_state_text, "field 'mEmptyStateText'", TextView.class);
  }

  @Override
  public void unbind() {
    GallerySearchFragment target = this.target;
    // unbind is allowed once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, so its load callbacks and scroll listener
    // must not run on them afterwards.
    target.mSwipeRefreshLayout = null;
    target.mPictureRecyclerView = null;
    target.mEmptyStateText = null;
  }
}
