/*
 * Holds CausePhotosActivity's two view fields, which the constructor fills from lookups under
 * source by id; unbind() nulls them and drops the target.
 */
package com.melredex.dap.ui.gallery;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melredex.dap.R;

public class CausePhotosActivity_ViewBinding implements Unbinder {
  private CausePhotosActivity target;

  public CausePhotosActivity_ViewBinding(CausePhotosActivity target, View source) {
    this.target = target;

    target.mPictureRecyclerView = Utils.findRequiredViewAsType(source, R.id.pictures_recycler_view, "field 'mPictureRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    CausePhotosActivity target = this.target;
    // Because target is nulled on the first call, any second unbind() call throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPictureRecyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}
