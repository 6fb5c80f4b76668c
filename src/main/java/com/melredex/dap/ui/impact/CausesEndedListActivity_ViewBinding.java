/*
 * Fills the ended-causes screen's list and swipe-refresh fields from the inflated view and nulls
 * them on unbind. Both ids are required, so a missing or wrongly typed view makes the constructor
 * throw.
 */
package com.melredex.dap.ui.impact;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melredex.dap.R;

public class CausesEndedListActivity_ViewBinding implements Unbinder {
  private CausesEndedListActivity target;

  public CausesEndedListActivity_ViewBinding(CausesEndedListActivity target, View source) {
    this.target = target;

    target.causesRecyclerView = Utils.findRequiredViewAsType(source, R.id.causes_ended_recycler_view, "field 'causesRecyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    CausesEndedListActivity target = this.target;
    // A second unbind throws because the first has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.causesRecyclerView = null;
    target.swipeRefreshLayout = null;
  }
}
