/*
 * Stand-in for com.thoughtbot:expandablerecyclerview's ExpandableRecyclerViewAdapter (the library
 * is not served here). A small working replacement written from the app's callers: groups start
 * collapsed, a click on a group header (or toggleGroup) expands or collapses it, and the flat list
 * holds each group followed by its items while it is expanded.
 */
package com.thoughtbot.expandablerecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.List;

public abstract class ExpandableRecyclerViewAdapter<GVH extends GroupViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int CHILD = 1;
    private static final int GROUP = 2;

    private final List<? extends ExpandableGroup> groups;
    private final boolean[] expanded;

    public ExpandableRecyclerViewAdapter(List<? extends ExpandableGroup> groups) {
        this.groups = groups;
        this.expanded = new boolean[groups.size()];
    }

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindChildViewHolder(CVH holder, int flatPosition, ExpandableGroup group, int childIndex);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup group);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == GROUP) {
            final GVH holder = onCreateGroupViewHolder(parent, viewType);
            holder.itemView.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    toggleGroup(position);
                }
            });
            return holder;
        }
        return onCreateChildViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] groupAndChild = unflatten(position);
        ExpandableGroup group = groups.get(groupAndChild[0]);
        if (groupAndChild[1] < 0) {
            onBindGroupViewHolder((GVH) holder, position, group);
        } else {
            onBindChildViewHolder((CVH) holder, position, group, groupAndChild[1]);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return unflatten(position)[1] < 0 ? GROUP : CHILD;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < groups.size(); i++) {
            count += 1 + (expanded[i] ? groups.get(i).getItems().size() : 0);
        }
        return count;
    }

    /**
     * Expands the group at the given flat position if it is collapsed, collapses it otherwise.
     *
     * @return true if the group is expanded afterwards
     */
    public boolean toggleGroup(int flatPos) {
        int groupIndex = unflatten(flatPos)[0];
        int childCount = groups.get(groupIndex).getItems().size();
        expanded[groupIndex] = !expanded[groupIndex];
        notifyItemChanged(flatPos);
        if (expanded[groupIndex]) {
            notifyItemRangeInserted(flatPos + 1, childCount);
        } else {
            notifyItemRangeRemoved(flatPos + 1, childCount);
        }
        return expanded[groupIndex];
    }

    /**
     * Maps a flat position to {group index, child index}; the child index is -1 for the group
     * header itself.
     */
    private int[] unflatten(int flatPos) {
        int position = flatPos;
        for (int i = 0; i < groups.size(); i++) {
            if (position == 0) {
                return new int[]{i, -1};
            }
            position--;
            int visibleChildren = expanded[i] ? groups.get(i).getItems().size() : 0;
            if (position < visibleChildren) {
                return new int[]{i, position};
            }
            position -= visibleChildren;
        }
        throw new IndexOutOfBoundsException("No item at flat position " + flatPos);
    }
}
