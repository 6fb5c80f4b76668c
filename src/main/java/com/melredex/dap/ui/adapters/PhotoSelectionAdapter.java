/*
 * Shows a grid of photos given as strings and tracks one selected position. A tap runs the
 * holder's onClick, which calls select. select records the new position, asks for the old and new
 * cells to be redrawn, and reports the photo and position to the SelectionListener. bind reads
 * selectedPosition to tint the selected cell with the picture_selected color and to clear the tint
 * on every other cell.
 */
package com.melredex.dap.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melredex.dap.R;

import java.util.List;

// This class is a custom RecyclerView adapter thats display strings by loading them as images
public class PhotoSelectionAdapter extends RecyclerView.Adapter<PhotoSelectionAdapter.StringPhotoHolder> {

    private Context context;
    private List<String> photos;

    // the currently selected photo
    private int selectedPosition = -1;

    // click listener to be set by activities
    private SelectionListener listener;

    public PhotoSelectionAdapter(Context context, List<String> photos) {
        this.context = context;
        this.photos = photos;
    }

    /**
     * The first call redraws the previously selected cell so its tint is cleared. The position
     * must be an index into photos, because the photo at that index is passed to the listener.
     */
    public void select(int position) {
        int previousPosition = selectedPosition;
        selectedPosition = position;

        // refresh selected items
        notifyItemChanged(previousPosition);
        notifyItemChanged(selectedPosition);

        if (listener != null) {
            listener.onSelected(photos.get(selectedPosition), selectedPosition);
        }
    }


    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }


    /**
     * Copies the new photos into the list the adapter already holds, so that list must be mutable.
     * selectedPosition is left unchanged.
     */
    public void setPhotos(List<String> photos) {
        this.photos.clear();
        this.photos.addAll(photos);
        notifyDataSetChanged();
    }


    @Override
    public StringPhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_item_photo, parent, false);
        return new StringPhotoHolder(view);
    }

    @Override
    public void onBindViewHolder(StringPhotoHolder holder, int position) {
        holder.bind(photos.get(position));
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }


    public class StringPhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView photoView;

        public StringPhotoHolder(View itemView) {
            super(itemView);

            photoView = itemView.findViewById(R.id.photo_view);
            photoView.setOnClickListener(this);
        }

        public void bind(String photo) {
            Glide.with(context)
                    .load(photo)
                    .into(photoView);

            // Compares against this holder's current adapter position, so the tint follows the
            // selected index whenever the cell is rebound.
            if (selectedPosition == getAdapterPosition()) {
                photoView.setColorFilter(ContextCompat.getColor(context, R.color.picture_selected));
            } else {
                photoView.clearColorFilter();
            }
        }


        @Override
        public void onClick(View view) {
            select(getAdapterPosition());
        }
    }

    // click listener with callbacks needed to be implemented by activities
    public interface SelectionListener {
        void onSelected(String photo, int position);
    }

    /**
     * Follows List.indexOf: it matches by String equality, returns the first match, and returns -1
     * when the photo is absent.
     */
    public int findPosition(String photo) {
        return photos.indexOf(photo);
    }


}
