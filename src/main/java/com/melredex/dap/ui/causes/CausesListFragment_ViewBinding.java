/*
 * Generated ButterKnife binding that looks up the fragment's recycler view and swipe layout in the
 * inflated view by id and writes them into its fields. unbind clears those fields again.
 */
package com.melredex.dap.ui.causes;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melredex.dap.R;

public class CausesListFragment_ViewBinding implements Unbinder {
  private CausesListFragment target;

  public CausesListFragment_ViewBinding(CausesListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing from the layout or the view has the wrong
    // type, so a layout change that drops these ids breaks binding.
    target.mCausesRecyclerView = Utils.findRequiredViewAsType(source, R.id.causes_recycler_view, "field 'mCausesRecyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    CausesListFragment target = this.target;
    // A second unbind throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCausesRecyclerView = null;
    target.swipeRefreshLayout = null;
  }
}
