/*
 * Connects a DonateCameraFragment to its inflated layout. The constructor looks up five views by
 * id, stores them in the fragment's fields and routes clicks on three of them to the fragment's
 * handler methods; unbind undoes all of it. The binding keeps its own references to the three
 * clickable views so unbind can still detach their listeners after the fragment's fields are
 * nulled. The constructor runs first and unbind may run once; a second unbind throws.
 */
package com.melredex.dap.ui.causes;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melredex.dap.R;
import com.melredex.dap.ui.views.CameraPreview;

public class DonateCameraFragment_ViewBinding implements Unbinder {
  private DonateCameraFragment target;

  private View viewSnapshotButton;

  private View viewToggleFlashButton;

  private View viewFlipCameraButton;

  /**
   * Each lookup throws an exception naming the field and method if the id is absent from source,
   * and castView throws the same way if the view has the wrong class, so a layout missing any of
   * these views cannot be bound at all.
   */
  public DonateCameraFragment_ViewBinding(final DonateCameraFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.snapshot_button, "field 'snapshotButton' and method 'onSnapshotClicked'");
    target.snapshotButton = Utils.castView(view, R.id.snapshot_button, "field 'snapshotButton'", ImageButton.class);
    viewSnapshotButton = view;
    // The debouncing listener suppresses rapid repeat taps, so a quick double tap reaches
    // onSnapshotClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSnapshotClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.toggle_flash_button, "field 'toggleFlashButton' and method 'onToggleFlashClicked'");
    target.toggleFlashButton = Utils.castView(view, R.id.toggle_flash_button, "field 'toggleFlashButton'", ImageView.class);
    viewToggleFlashButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onToggleFlashClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.flip_camera_button, "field 'flipCameraButton' and method 'onFlipCameraClicked'");
    target.flipCameraButton = Utils.castView(view, R.id.flip_camera_button, "field 'flipCameraButton'", ImageView.class);
    viewFlipCameraButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFlipCameraClicked();
      }
    });
    target.photoFrameView = Utils.findRequiredView(source, R.id.photo_frame, "field 'photoFrameView'");
    target.mPreviewView = Utils.findRequiredViewAsType(source, R.id.camera_preview_view, "field 'mPreviewView'", CameraPreview.class);
  }

  @Override
  public void unbind() {
    DonateCameraFragment target = this.target;
    // target doubles as the bound flag: it is nulled before anything else, so a second unbind call
    // hits this check and throws instead of touching the already cleared views.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.snapshotButton = null;
    target.toggleFlashButton = null;
    target.flipCameraButton = null;
    target.photoFrameView = null;
    target.mPreviewView = null;

    // Listeners are removed through the binding's own view references, because the fragment fields
    // holding the same views were nulled just above.
    viewSnapshotButton.setOnClickListener(null);
    viewSnapshotButton = null;
    viewToggleFlashButton.setOnClickListener(null);
    viewToggleFlashButton = null;
    viewFlipCameraButton.setOnClickListener(null);
    viewFlipCameraButton = null;
  }
}
