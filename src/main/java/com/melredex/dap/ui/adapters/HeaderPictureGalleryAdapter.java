/*
 * Picture gallery with an optional empty header row at position 0, switched on by the featured
 * flag. When featured is true, every position passed to PictureGalleryAdapter moves down by one,
 * the count grows by one, and getHeaderCount returns 1 so the base class offsets its click and
 * removal indexes. When featured is false it acts like the base adapter. The nested layout manager
 * makes the header and the loading row span the full width.
 */
package com.melredex.dap.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melredex.dap.R;
import com.melredex.dap.data.model.Picture;

import java.util.List;

public class HeaderPictureGalleryAdapter extends PictureGalleryAdapter {
    // if the header should show
    private boolean featured = false;

    public HeaderPictureGalleryAdapter(Context context, List<Picture> pictures, boolean featured) {
        super(context, pictures);
        this.featured = featured;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 2:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_featured_gallery_header, parent, false);
                return new HeaderPictureGalleryAdapter.HeaderHolder(view);

            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (featured && position == 0) {
            return 2;
        }

        // With featured set, position 3 reads base index 2; without it, positions pass through
        // unchanged.
        return super.getItemViewType(featured ? position - 1 : position);
    }


    /**
     * Changes only the flag and makes no notify call, so the caller must refresh the list for the
     * header row to appear or disappear.
     */
    public void setFeatured(boolean featured) {
        this.featured = featured;
    }


    // if there is a header, return 1
    @Override
    public int getHeaderCount() {
        return this.featured ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // dont bind the header
        if (getItemViewType(position) != 2) {
            // The header holder has no views to fill, so only non-header rows are bound, shifted
            // the same way as in getItemViewType.
            super.onBindViewHolder(holder, featured ? position - 1 : position);
        }
    }

    @Override
    public int getItemCount() {
        return featured ? super.getItemCount() + 1 : super.getItemCount();
    }

    private class HeaderHolder extends RecyclerView.ViewHolder {

        HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    // layout manager that supports the custom header (if any)
    public static class GridLoadingLayoutManager extends GridLayoutManager {

        public GridLoadingLayoutManager(Context context, int spanCount, final HeaderPictureGalleryAdapter adapter) {
            super(context, spanCount);
            setSpanSizeLookup(new SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = adapter.getItemViewType(position);
                    return viewType != 0 && viewType != 2 ? 1 : getSpanCount();
                }
            });
        }
    }
}
