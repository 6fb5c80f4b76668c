/*
 * Extends the picture gallery with one fixed header row at position 0 that shows the cause owner
 * and short description. Every method shifts positions by one before passing them to
 * PictureGalleryAdapter: view type 2 marks the header, getItemCount adds one, and getHeaderCount
 * reports 1 so the base class offsets its click and removal indexes. The nested layout manager
 * uses these view types to make the header and the loading row span the full grid width.
 */
package com.melredex.dap.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melredex.dap.R;
import com.melredex.dap.data.model.Cause;
import com.melredex.dap.data.model.Picture;

import java.util.List;

public class CausePictureGalleryAdapter extends PictureGalleryAdapter {

    private Cause cause;

    public CausePictureGalleryAdapter(Context context, Cause cause, List<Picture> pictures) {
        super(context, pictures);
        this.cause = cause;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 2:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_gallery_header, parent, false);
                return new CauseHeaderHolder(view);

            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                // Type 2 is kept for the header, because the base class returns 0 for the loading
                // row and 1 for pictures.
                return 2;

            default:
                return super.getItemViewType(position - 1);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CauseHeaderHolder) {
            ((CauseHeaderHolder) holder).bind(cause);
        } else {
            // Position 1 maps to base index 0, so the first picture is the first item of the base
            // list.
            super.onBindViewHolder(holder, position - 1);
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + 1;
    }

    @Override
    public int getHeaderCount() {
        return 1;
    }

    private class CauseHeaderHolder extends RecyclerView.ViewHolder {

        TextView ownerText;
        TextView nameText;

        CauseHeaderHolder(View itemView) {
            super(itemView);

            ownerText = itemView.findViewById(R.id.cause_owner);
            nameText = itemView.findViewById(R.id.cause_name);
        }

        public void bind(Cause cause) {
            if (cause != null) {
                ownerText.setText(cause.causeOwner);
                nameText.setText(cause.shortDescription);
            }
        }
    }


    // layout manager thatt supports the custom header
    public static class GridLoadingLayoutManager extends GridLayoutManager {

        public GridLoadingLayoutManager(Context context, int spanCount, final CausePictureGalleryAdapter adapter) {
            super(context, spanCount);
            setSpanSizeLookup(new SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = adapter.getItemViewType(position);
                    // Asks getItemViewType, which already applies the one-row shift. The header
                    // (2) and the loading row (0) therefore fill all spanCount columns, while each
                    // picture takes one column.
                    return viewType != 0 && viewType != 2 ? 1 : getSpanCount();
                }
            });
        }
    }
}
