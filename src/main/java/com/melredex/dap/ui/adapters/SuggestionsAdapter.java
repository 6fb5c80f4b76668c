/*
 * Shows search suggestions that can be narrowed by a query: the full list is kept, and a separate
 * filtered list holds the entries containing the query, ignoring case. The filtered list drives
 * the item count, binding and clicks, so positions sent to the listener index the filtered list,
 * not the full one. setSuggestions and an empty query both reset the filtered list to a copy of
 * the whole list.
 */
package com.melredex.dap.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melredex.dap.R;

import java.util.ArrayList;
import java.util.List;

public class SuggestionsAdapter extends RecyclerView.Adapter<SuggestionsAdapter.SuggestionViewHolder> {

    private List<String> suggestions;
    /**
     * Always a fresh ArrayList owned by the adapter, so the clear in filter never empties the
     * caller's list.
     */
    private List<String> filteredSuggestions;
    private OnSuggestionClickListener listener;

    public SuggestionsAdapter(List<String> suggestions, OnSuggestionClickListener listener) {
        this.suggestions = suggestions;
        this.filteredSuggestions = new ArrayList<>(suggestions);
        this.listener = listener;
    }

    public void setSuggestions(List<String> suggestions) {
        this.suggestions = suggestions;
        this.filteredSuggestions = new ArrayList<>(suggestions);

        notifyDataSetChanged();
    }

    @Override
    public SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_suggestion_item, parent, false);
        return new SuggestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SuggestionViewHolder holder, int position) {
        holder.bind(filteredSuggestions.get(position));
    }

    public void filter(String query) {
        // An empty query shows every suggestion again by copying the full list.
        if (query.length() > 0) {
            filteredSuggestions.clear();

            for (String suggestion : suggestions) {
                // Both sides are lower-cased with the default locale, so this is a
                // case-insensitive substring match: the query "pho" keeps "Photos" and
                // "Telephone".
                if (suggestion.toLowerCase().contains(query.toLowerCase())) {
                    filteredSuggestions.add(suggestion);
                }
            }
        } else {
            filteredSuggestions = new ArrayList<>(suggestions);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return filteredSuggestions.size();
    }

    public interface OnSuggestionClickListener {
        void onSuggestionClick(String suggestion, int position);
    }

    public class SuggestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView text;

        public SuggestionViewHolder(View itemView) {
            super(itemView);

            text = itemView.findViewById(R.id.suggestion_text);

            itemView.setOnClickListener(this);
        }

        public void bind(String suggestion) {
            text.setText(suggestion);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Taps on a row that has left the adapter report -1 and are dropped before the list
            // lookup.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (listener != null) {
                // The position is in the filtered list; e.g. after filtering to two entries, a tap
                // on the second gives 1 even if that entry is tenth in the full list.
                listener.onSuggestionClick(filteredSuggestions.get(position), position);
            }
        }
    }
}
