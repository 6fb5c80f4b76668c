/*
 * Adapts a list of expandable groups into a two-level RecyclerView: each group row uses a
 * YearViewHolder and each expanded child row uses a CauseViewHolder. The library base class maps a
 * flat list position to a group plus a child index, then calls the create and bind methods below.
 */
package com.melredex.dap.ui.adapters.cause;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melredex.dap.R;
import com.melredex.dap.data.model.Cause;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class CauseAdapter extends ExpandableRecyclerViewAdapter<YearViewHolder, CauseViewHolder>  {

    /**
     * Every group's items must be Cause objects, because onBindChildViewHolder casts them.
     */
    public CauseAdapter(List<? extends ExpandableGroup> groups) {
        super(groups);
    }

    @Override
    public CauseViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_cause_ended, parent, false);
        return new CauseViewHolder(view);
    }

    @Override
    public YearViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_year_group, parent, false);
        return new YearViewHolder(view);
    }

    @Override
    public void onBindChildViewHolder(CauseViewHolder holder, int flatPosition, ExpandableGroup group, int childIndex) {
        // childIndex is the position inside the group, not the flat list position; for the second
        // cause under a year it is 1.
        holder.bind((Cause) group.getItems().get(childIndex));
    }

    @Override
    public void onBindGroupViewHolder(YearViewHolder holder, int flatPosition, ExpandableGroup group) {
        holder.bind(group);
    }

}
