/*
 * Abstract image-aware base that wraps a required view and a size-checking flag. The one-argument
 * constructor turns the flag on. The view is held through a weak reference, so this object does
 * not keep the view reachable.
 */
package com.nostra13.universalimageloader.core.aware;

import android.view.View;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class ViewAware implements ImageAware {
    protected Reference<View> viewRef;
    protected boolean checkActualViewSize;

    public ViewAware(View view) {
        this(view, true);
    }

    public ViewAware(View view, boolean checkActualViewSize) {
        // A null view is rejected at construction with IllegalArgumentException.
        if (view == null) throw new IllegalArgumentException("view must not be null");

        this.viewRef = new WeakReference<>(view);
        this.checkActualViewSize = checkActualViewSize;
    }

}
