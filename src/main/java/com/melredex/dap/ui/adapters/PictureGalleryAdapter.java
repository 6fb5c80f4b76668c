package com.melredex.dap.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melredex.dap.R;
import com.melredex.dap.data.model.Picture;
import com.melredex.dap.data.model.User;
import com.melredex.dap.repository.DataRepository;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

// base class that implements the RecyclerView adapter
// Made to be extended by multiple concrete adapters
// It is a generic photo gallery adapter that also can support
// a footer with loading spinner item.
public class PictureGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Picture> pictures;

    // listener witch should be set by users
    private GalleryClickListener listener;

    // should the items display a thumbnail
    private boolean showThumbnails = true;

    // current user if we want to check if we should hide flag button
    private User currentUser;

    public PictureGalleryAdapter(Context context, List<Picture> pictures) {
        this.context = context;
        // The list is held by reference, not copied, so later changes by the caller show up here
        // without a notify call.
        this.pictures = pictures;
        // The current user is read once here; a later login or logout is not picked up by this
        // adapter.
        currentUser = DataRepository.getInstance().getCurrentUser();
    }

    /**
     * A null entry stands for the loading footer, so this is also how the grid decides which cell
     * spans the full row.
     */
    public boolean isPlaceholder(int position) {
        return pictures.get(position) == null;
    }

    // From all added pictures, and adapter keeps a "loading" item
    // at the bottom of the list to show a progress indicator while
    // loading nwe pictures.
    public boolean hasLoadingItem() {
        // Only a trailing null counts as the loading item; an empty list never has one.
        return (pictures.size() > 0) && pictures.get(pictures.size() - 1) == null;
    }

    public void setClickListener(GalleryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is the loading footer and 1 is a picture cell, matching getItemViewType; any
        // other type returns null.
        switch (viewType) {
            case 0:
                return new LoadingHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_gallery_loading, parent, false));

            case 1:
                View pictureView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_photo_detail, parent, false);
                return new PictureHolder(pictureView);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // The position is an index into pictures, so subclasses with a header must shift it before
        // calling this.
        return (pictures.get(position) == null) ? 0 : 1;
    }

    public boolean isThumbnailMode() {
        return showThumbnails;
    }

    /**
     * Adds no notify call, so the caller must refresh the view after appending.
     */
    public void appendPictures(List<Picture> pictures) {
        // A null list is replaced with an empty one so the first page can be appended.
        if (this.pictures == null)
            this.pictures = new ArrayList<>();
        this.pictures.addAll(pictures);
    }

    // Adds a placeholder item to appear as the last item in the list
    // It is used to display a loading indicator while paging data from api.
    public void setLoading(boolean loading) {
        if (loading) {
            if (!hasLoadingItem()) {
                // Guarded by hasLoadingItem so at most one loading footer is ever added.
                pictures.add(null);     // add null "picture" to show the loading item
                notifyItemInserted(pictures.size() - 1);    // insert item for the loading view
            }
        } else if (hasLoadingItem()) {
            // After removal the old last index equals the new size, which is why size() is passed
            // to notifyItemRemoved.
            pictures.remove(pictures.size() - 1); // Remove loading item
            notifyItemRemoved(pictures.size());          // Notify data removed to recycler view
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // bind data if it is a picture
        if (holder instanceof PictureHolder) {
            ((PictureHolder) holder).bind(pictures.get(position));
        } else {
            //  Loading view has an indeterminate progress bar, always binds
            LoadingHolder loadingHolder = (LoadingHolder) holder;
            loadingHolder.progressBar.setIndeterminate(true);
        }
    }

    public void removePicture(Picture picture) {
        // indexOf relies on Picture.equals; a picture not in the list is ignored.
        int removeIndex = pictures.indexOf(picture);
        if (removeIndex >= 0) {
            pictures.remove(removeIndex);
            notifyItemRemoved(removeIndex + getHeaderCount());
        }
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }

    public void setPictures(List<Picture> pictures) {
        // Replaces the reference; a null list would fail on getItemCount.
        this.pictures = pictures;
        notifyDataSetChanged();
    }

    // should the adapter display as small thumbnails
    public void setThumbnailMode(boolean thumb) {
        showThumbnails = thumb;
        // A full refresh is needed because every cell switches layout between thumbnail and detail
        // mode.
        notifyDataSetChanged();
    }

    // ViewHolder used to display a square photo cell
    private class PictureHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView photoView;
        LinearLayout causeInfoContainer;
        ImageView avatarView;       // profile image of the user who uploaded the picture
        TextView usernameText;      // name of the user who uploaded the picture
        TextView captionText;       // caption of the picture
        TextView timeText;          // date when the picture was uploaded
        ImageButton flagButton;     // flag to mark and upload
        Button shareButton;
        View shareSeparator;        // little divider between flag and share buttons

        PictureHolder(View itemView) {
            super(itemView);

            photoView = itemView.findViewById(R.id.photo_view);
            causeInfoContainer = itemView.findViewById(R.id.cause_info_container);
            avatarView = itemView.findViewById(R.id.user_avatar);
            usernameText = itemView.findViewById(R.id.username_text);
            captionText = itemView.findViewById(R.id.picture_caption_text);
            timeText = itemView.findViewById(R.id.picture_time_text);
            flagButton = itemView.findViewById(R.id.flag_button);
            shareButton = itemView.findViewById(R.id.share_button);
            shareSeparator = itemView.findViewById(R.id.share_separator);

            photoView.setOnClickListener(this);
            flagButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            avatarView.setOnClickListener(this);
            usernameText.setOnClickListener(this);
        }

        private void bindUser(Picture picture) {
            // load the avatar, using the default avatar drawable as fallback
            Glide.with(context)
                    .load(picture.user.avatar)
                    .placeholder(R.drawable.ic_avatar)
                    .error(R.drawable.ic_avatar)
                    .into(avatarView);

            usernameText.setText(picture.user.username);
            // The caption is assumed non-null here; an empty caption hides the text view.
            if (!picture.caption.isEmpty()) {
                captionText.setText(picture.caption);
                captionText.setVisibility(View.VISIBLE);
            } else {
                captionText.setText("");
                captionText.setVisibility(View.GONE);
            }
            // The date uses the device locale's medium format.
            DateFormat df = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM);
            timeText.setText(df.format(picture.created));

            // check if this current picture belongs to the user, if so hide the flag buttons
            if (currentUser != null && picture.user != null && currentUser.id == picture.user.id) {
                flagButton.setVisibility(View.GONE);
                shareSeparator.setVisibility(View.GONE);
            } else {
                flagButton.setVisibility(View.VISIBLE);
                shareSeparator.setVisibility(View.VISIBLE);
            }

            // show flagged state if the picture is flagged
            flagButton.setImageResource(picture.isFlagged ? R.drawable.ic_flag_24dp_selected : R.drawable.ic_flag_24dp_xdark);
            // A picture that is already flagged cannot be flagged again from this cell.
            flagButton.setClickable(!picture.isFlagged);
        }

        void bind(Picture picture) {
            Glide.with(context)
                    .load(showThumbnails ? picture.remoteThumbPath : picture.remotePath)
                    .into(photoView);

            // In thumbnail mode the user info is hidden and bindUser is skipped, so those views
            // keep whatever they last held.
            if (showThumbnails) {
                causeInfoContainer.setVisibility(View.GONE);
            } else {
                causeInfoContainer.setVisibility(View.VISIBLE);
                bindUser(picture);
            }

            // set the cell`s transtition name equal to the picture id
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // The picture id is used as the transition name so a shared element transition can
                // match this cell.
                photoView.setTransitionName(String.valueOf(picture.id));
            }
        }

        @Override
        public void onClick(View view) {
            final int position = getAdapterPosition();
            // getAdapterPosition counts header rows, so the header count is subtracted to index
            // pictures; the listener still gets the adapter position.
            final Picture picture = pictures.get(position - getHeaderCount());

            if (view == photoView) {
                if (PictureGalleryAdapter.this.listener != null) {
                    PictureGalleryAdapter.this.listener.onPictureImageClick(picture, position, photoView);
                }
            } else if (view == flagButton) {
                if (PictureGalleryAdapter.this.listener != null) {
                    PictureGalleryAdapter.this.listener.onFlagClick(picture, position);
                }

            } else if (view == shareButton) {
                if (PictureGalleryAdapter.this.listener != null) {
                    PictureGalleryAdapter.this.listener.onShareClick(picture, position);
                }
            } else if (view == usernameText || view == avatarView) {
                if (PictureGalleryAdapter.this.listener != null) {
                    PictureGalleryAdapter.this.listener.onUserClick(picture.user, position);
                }
            }
        }
    }


    // holder for the footer loading item
    private class LoadingHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }


    // should be implemented by activities / fragments
    public interface GalleryClickListener {
        void onFlagClick(Picture picture, final int position);

        void onPictureImageClick(Picture picture, int position, View view);

        void onUserClick(User user, int position);

        void onShareClick(Picture picture, int position);
    }


    /**
     * Base adapter has no header; subclasses that add one override this so click handling stays
     * aligned.
     */
    public int getHeaderCount() {
        return 0;
    }

    // generic layout manager that supports loading items (footer)
    public static class GridLoadingLayoutManager extends GridLayoutManager {

        public GridLoadingLayoutManager(Context context, int spanCount, final PictureGalleryAdapter adapter) {
            super(context, spanCount);
            setSpanSizeLookup(new SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The loading footer spans the full row; picture cells take one column.
                    return adapter.isPlaceholder(position) ? getSpanCount() : 1;
                }
            });
        }
    }

}
