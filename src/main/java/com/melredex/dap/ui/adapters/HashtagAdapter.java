/*
 * Lists the tags of one StickyHashtag and lets the user remove a tag by tapping it. The adapter
 * reads stickyHashtag.tags directly for its count and binding, and a tap removes from that same
 * list, so the caller's object changes too. After each removal the listener receives the removed
 * tag and how many remain. Promoted tags are drawn in the accent color and the rest in the dark
 * text color.
 */
package com.melredex.dap.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melredex.dap.R;
import com.melredex.dap.data.model.StickyHashtag;

public class HashtagAdapter extends RecyclerView.Adapter<HashtagAdapter.HashtagViewHolder> {

    /**
     * Shared with the caller, not copied: removals made here are visible to anything else holding
     * this object.
     */
    private StickyHashtag stickyHashtag;
    private OnHashtagRemovedListener listener;

    public HashtagAdapter(StickyHashtag stickyHashtag, OnHashtagRemovedListener listener) {
        this.stickyHashtag = stickyHashtag;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(HashtagViewHolder holder, int position) {
        holder.bind(stickyHashtag.tags.get(position));
    }

    @Override
    public HashtagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_hashtag, parent, false);
        return new HashtagViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return stickyHashtag.tags.size();
    }

    public class HashtagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView text;
        View content;

        public HashtagViewHolder(View itemView) {
            super(itemView);

            text = itemView.findViewById(R.id.tag_text);
            content = itemView.findViewById(R.id.tag_content);

            itemView.setOnClickListener(this);
        }

        public void bind(StickyHashtag.Hashtag hashtag) {
            Context context = text.getContext();

            text.setText(hashtag.getFormattedTag());
            // The color is set on every bind because a recycled row would otherwise keep the color
            // of the tag it showed before.
            text.setTextColor(hashtag.isPromoted ?
                    ContextCompat.getColor(context, R.color.colorAccent) :
                    ContextCompat.getColor(context, R.color.text_dark));
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // getAdapterPosition returns -1 for a row no longer in the adapter, and this check
            // drops such taps.
            if (position >= 0) {
                StickyHashtag.Hashtag removed = stickyHashtag.tags.remove(position);
                // New users get a full refresh, others an item removal plus an update of the items after it
                if (stickyHashtag.isNewUser) {
                    HashtagAdapter.this.notifyDataSetChanged();
                } else {
                    // After removal the items from this position on have moved down one index, so
                    // the range rebinds them; e.g. with five tags, tapping position 1 leaves four,
                    // and the range starts at 1 with count 4 - 1 = 3.
                    HashtagAdapter.this.notifyItemRemoved(position);
                    HashtagAdapter.this.notifyItemRangeChanged(position, HashtagAdapter.this.getItemCount() - position);
                }

                // remainingNumber is the count after removal, so it is zero once the last tag is
                // gone.
                if (listener != null)
                    listener.onHashtagRemoved(removed, HashtagAdapter.this.getItemCount());
            }
        }
    }

    public interface OnHashtagRemovedListener {
        void onHashtagRemoved(StickyHashtag.Hashtag hashtag, int remainingNumber);
    }
}
