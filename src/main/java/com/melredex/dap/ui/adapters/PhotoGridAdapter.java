/*
 * Shows picture thumbnails in a RecyclerView grid, loading each remote thumbnail with Glide and
 * giving the image a transition name built from the picture id. setPictures swaps the whole list,
 * while updatePicture replaces one matching entry and rebinds that row. A tap on an image reports
 * the picture, its adapter position and the image view to a listener that can be set after
 * construction.
 */
package com.melredex.dap.ui.adapters;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melredex.dap.R;
import com.melredex.dap.data.model.Picture;

import java.util.List;

public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoViewHolder> {

    /**
     * Used for the Glide loads in bind, so every row loads through this context rather than its
     * own view's.
     */
    private Context context;
    /**
     * Held by reference; setPictures replaces it and updatePicture writes into it.
     */
    private List<com.melredex.dap.data.model.Picture> pictures;
    private OnPhotoClickListener listener;

    public PhotoGridAdapter(Context context, List<Picture> pictures) {
        this.context = context;
        this.pictures = pictures;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        holder.bind(pictures.get(position));
    }

    public void setPictures(List<Picture> pictures) {
        this.pictures = pictures;
        notifyDataSetChanged();
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_photo, parent, false);
        return new PhotoViewHolder(view);
    }

    public void updatePicture(Picture picture){
        // indexOf matches by Picture.equals, and the matching entry is replaced with the object
        // passed in.
        int index = pictures.indexOf(picture);
        if(index >= 0){
            pictures.set(index, picture);
        }
        notifyItemChanged(index);
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }

    public interface OnPhotoClickListener {
        void onPhotoClick(Picture picture, int position, View view);
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        
        ImageView photoView;

        PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.photo_view);
            photoView.setOnClickListener(this);
        }

        void bind(Picture picture) {
            Glide.with(context)
                    .load(picture.remoteThumbPath)
                    .into(photoView);

            // setTransitionName exists only from API 21 (Lollipop), so older devices skip it;
            // using the id gives each picture's image its own name for shared-element transitions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                photoView.setTransitionName(String.valueOf(picture.id));
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                int position = getAdapterPosition();
                // The image view is passed along with the picture and position so the listener can
                // work with the tapped view itself.
                listener.onPhotoClick(pictures.get(position), position, photoView);
            }
        }


    }
}
