package com.melredex.dap.ui.adapters.cause;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melredex.dap.R;
import com.melredex.dap.data.model.Cause;

import java.util.List;

/**
 * Expandable adapter with year headers as groups and causes as children.
 */
public class CauseAdapter extends c.d.a.b_2<YearViewHolder, CauseViewHolder>  {

    public CauseAdapter(List<? extends c.d.a.d.a_2> groups) {
        super(groups);
    }

    @Override
    public CauseViewHolder c(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_cause_ended, parent, false);
        return new CauseViewHolder(view);
    }

    @Override
    public YearViewHolder d(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_year_group, parent, false);
        return new YearViewHolder(view);
    }

    @Override
    public void a(CauseViewHolder holder, int flatPosition, c.d.a.d.a_2 group, int childIndex) {
        // The child list is not typed here, so this cast assumes every group holds only Cause
        // items, as YearGroup does.
        holder.bind((Cause) group.b().get(childIndex));
    }

    @Override
    public void a(YearViewHolder holder, int flatPosition, c.d.a.d.a_2 group) {
        // The header binds from the group itself, not from any of its causes.
        holder.bind(group);
    }

}
