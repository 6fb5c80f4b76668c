/*
 * Flattens a user's causes into one grid. setCauses builds a list of Item objects whose view type
 * (2 count header, 0 cause title, 1 picture) drives onCreateViewHolder, onBindViewHolder and the
 * span lookup. The count header shows how many causes were passed in. Each cause with pictures
 * gets a full-width title row followed by one cell per picture, and causes without pictures add no
 * rows. Picture taps go through PicturePhotoHolder.onClick to the PictureClickListener, and
 * updatePicture swaps one picture in place and redraws only its cell.
 */
package com.melredex.dap.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melredex.dap.R;
import com.melredex.dap.data.model.Cause;
import com.melredex.dap.data.model.Picture;
import com.melredex.dap.ui.views.CustomTextView;

import java.util.ArrayList;
import java.util.List;

/**
 *  RecyclerView grid adapter used to display in a grid organized by cause
 *  all the pictures uploaded by an user.
 **/
public class UserCausesGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Number of causes last given to setCauses, including causes with no pictures; only the count
     * header reads it.
     */
    private int causeCount = 0;
    /**
     * Flat row list rebuilt by setCauses; an index into it equals the adapter position.
     */
    private List<Item> items;

    // click listener to be set by activities
    private PictureClickListener listener;

    public UserCausesGalleryAdapter(Context context, List<Cause> causes) {
        this.context = context;
        items = new ArrayList<>();
        causeCount = causes.size();
        setCauses(causes);
    }

    public void setListener(PictureClickListener listener) {
        this.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                View causeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.grid_item_cause_header, parent, false);
                return new CauseHolder(causeView);

            case 1:
                View pictureView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.grid_item_photo, parent, false);
                return new PicturePhotoHolder(pictureView);

            case 2:
                View headerView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.grid_item_header, parent, false);
                return new CountHolder(headerView);
        }
        return null;
    }

    // returns the view type of the item for this position
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    // update the list of causes used to build the list
    public void setCauses(List<Cause> causes) {
        // Example: causes A with 2 pictures, B with none and C with 1 give the rows header, A, A1,
        // A2, C, C1. That is six rows, while causeCount is 3. An empty cause list leaves no rows
        // at all, not even the header.
        items.clear();
        causeCount = causes.size();
        if (causes.size() > 0) {
            items.add(new HeaderItem());

            for (Cause cause : causes) {
                // A cause whose picture list is null or empty adds no rows, but it still counts
                // toward causeCount.
                if (cause.getPictures() != null && cause.getPictures().size() > 0) {
                    items.add(new CauseItem(cause));
                    for (Picture picture : cause.getPictures()) {
                        items.add(new PictureItem(picture));
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type comes from the same item that onCreateViewHolder used, so each cast below
        // matches the holder created for that type.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                ((CauseHolder) holder).bind((CauseItem) items.get(position));
                break;
            case 1:
                ((PicturePhotoHolder) holder).bind((PictureItem) items.get(position));
                break;
            case 2:
                ((CountHolder) holder).updateCount();
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    private class CauseHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        TextView statementText;

        public CauseHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.cause_title);
            statementText = itemView.findViewById(R.id.cause_statement);
        }

        void bind(CauseItem causeItem) {
            titleText.setText(causeItem.cause.name);

            // get progress for the current cause
            statementText.setText(causeItem.cause.getStatementProgressMessage());
        }
    }

    private class PicturePhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView photoView;

        PicturePhotoHolder(View itemView) {
            super(itemView);

            photoView = itemView.findViewById(R.id.photo_view);
            photoView.setOnClickListener(this);
        }

        void bind(PictureItem pictureItem) {
            Glide.with(context)
                    .load(pictureItem.picture.remoteThumbPath)
                    .into(photoView);

            // set the cell`s transtition name equal to the picture id
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                photoView.setTransitionName(String.valueOf(pictureItem.picture.id));
            }
        }

        @Override
        public void onClick(View view) {
            if (UserCausesGalleryAdapter.this.listener != null) {
                int position = getAdapterPosition();
                // Only picture cells register this listener, so the row at this position is a
                // PictureItem.
                PictureItem pictureItem = (PictureItem) items.get(position);
                UserCausesGalleryAdapter.this.listener.onPictureSelected(pictureItem.picture, position, photoView);
            }
        }
    }

    private class CountHolder extends RecyclerView.ViewHolder {

        CustomTextView causesHelpedText;

        public CountHolder(View itemView) {
            super(itemView);
            causesHelpedText = itemView.findViewById(R.id.causes_helped);
        }

        void updateCount() {
            // causeCount serves both as the quantity that picks the plural form and as the number
            // filled into that form.
            String text = context.getResources().getQuantityString(R.plurals.causes_helped, causeCount, causeCount);
            causesHelpedText.setText(text);
        }
    }

    // layout manager that displays the first row as a header
    public static class GridCauseLayoutManager extends GridLayoutManager {

        public GridCauseLayoutManager(Context context, int spanCount, final UserCausesGalleryAdapter adapter) {
            super(context, spanCount);
            setSpanSizeLookup(new SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Cause titles (0) and the count header (2) fill all spanCount columns, so
                    // each cause's pictures start on a new row. Pictures take one column each.
                    int viewType = adapter.getItemViewType(position);
                    // only picture view can span 1 column
                    return (viewType == 0 || viewType == 2) ? getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * Finds the first PictureItem whose picture equals the given one by Picture.equals, stores the
     * new object in it and redraws only that row. Nothing changes if no row matches.
     */
    public void updatePicture(Picture picture) {
        // replace the picture
        for (Item item : items) {
            if (item instanceof PictureItem) {
                PictureItem pictureItem = (PictureItem) item;
                if (pictureItem.picture.equals(picture)) {
                    pictureItem.setPicture(picture);
                    notifyItemChanged(items.indexOf(item));
                    break;
                }
            }
        }
    }

    // an item displayed in the list
    abstract class Item {
        /**
         * Each subclass returns a fixed view type that must match the cases in onCreateViewHolder
         * and onBindViewHolder.
         */
        public abstract int getViewType();
    }

    // cause header item
    public class CauseItem extends Item {

        private Cause cause;

        CauseItem(Cause cause) {
            this.cause = cause;
        }

        @Override
        public int getViewType() {
            return 0;
        }
    }

    // picture item
    public class PictureItem extends Item {

        /**
         * Not final, so updatePicture can replace it with a newer object for the same picture.
         */
        private Picture picture;

        PictureItem(Picture picture) {
            setPicture(picture);
        }

        public void setPicture(Picture picture) {
            this.picture = picture;
        }

        @Override
        public int getViewType() {
            return 1;
        }
    }

    // header item
    public class HeaderItem extends Item {

        /**
         * Carries no data; the count it displays comes from causeCount when the row is bound.
         */
        public HeaderItem() {

        }

        @Override
        public int getViewType() {
            return 2;
        }
    }

    // click listener with callbacks needed to be implemented by activities
    public interface PictureClickListener {
        /**
         * position is the adapter position, which also counts the header and cause title rows, so
         * it is not an index into a cause's pictures.
         */
        void onPictureSelected(Picture picture, int position, View sharedView);
    }
}
