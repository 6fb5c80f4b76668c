/*
 * Connects a DonateGalleryFragment to its layout: the constructor finds the next button, crop
 * view, grid, app bar and frame view by id, casts each to the fragment's field type and sends
 * next-button clicks to onFabNextClicked; unbind reverses this once.
 */
package com.melredex.dap.ui.causes;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melredex.dap.R;
import com.melredex.dap.ui.views.CustomCropView;

public class DonateGalleryFragment_ViewBinding implements Unbinder {
  private DonateGalleryFragment target;

  private View viewFabNext;

  public DonateGalleryFragment_ViewBinding(final DonateGalleryFragment target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong class throws here, naming the field, so binding in
    // onCreateView fails at once rather than leaving a null field for later.
    view = Utils.findRequiredView(source, R.id.fab_next, "field 'fabNext' and method 'onFabNextClicked'");
    target.fabNext = Utils.castView(view, R.id.fab_next, "field 'fabNext'", FloatingActionButton.class);
    viewFabNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFabNextClicked();
      }
    });
    target.imageEditingView = Utils.findRequiredViewAsType(source, R.id.image_editing_view, "field 'imageEditingView'", CustomCropView.class);
    target.galleryRecyclerView = Utils.findRequiredViewAsType(source, R.id.gallery_recycler_view, "field 'galleryRecyclerView'", RecyclerView.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.frameView = Utils.findRequiredView(source, R.id.frame_view, "field 'frameView'");
  }

  @Override
  public void unbind() {
    DonateGalleryFragment target = this.target;
    // Nulling target first makes a repeated unbind throw; the next button's listener is cleared
    // through viewFabNext because the fragment field is already null by then.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.fabNext = null;
    target.imageEditingView = null;
    target.galleryRecyclerView = null;
    target.appBarLayout = null;
    target.frameView = null;

    viewFabNext.setOnClickListener(null);
    viewFabNext = null;
  }
}
