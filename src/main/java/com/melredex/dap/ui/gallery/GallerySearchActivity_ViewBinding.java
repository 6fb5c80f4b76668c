/*
 * Binds GallerySearchActivity's suggestion list and search toolbar from the content view, and
 * clears both on unbind.
 */
package com.melredex.dap.ui.gallery;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melredex.dap.R;
import com.melredex.dap.ui.views.SearchToolbar;

public class GallerySearchActivity_ViewBinding implements Unbinder {
  private GallerySearchActivity target;

  public GallerySearchActivity_ViewBinding(GallerySearchActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when either id is missing or of another type.
    target.mSuggestionRecyclerView = Utils.findRequiredViewAsType(source, R.id.suggestion_recyclerview, "field 'mSuggestionRecyclerView'", RecyclerView.class);
    target.mSearchToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mSearchToolbar'", SearchToolbar.class);
  }

  @Override
  public void unbind() {
    GallerySearchActivity target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSuggestionRecyclerView = null;
    target.mSearchToolbar = null;
  }
}
