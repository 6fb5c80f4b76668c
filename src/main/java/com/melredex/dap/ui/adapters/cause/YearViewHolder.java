/*
 * Holds the header row of a year group and writes the group's title, the year text set by
 * YearGroup, into its single TextView.
 */
package com.melredex.dap.ui.adapters.cause;

import android.view.View;
import android.widget.TextView;

import com.melredex.dap.R;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

public class YearViewHolder extends GroupViewHolder{

    private TextView yearText;

    public YearViewHolder(View itemView) {
        super(itemView);
        yearText = itemView.findViewById(R.id.year);
    }

    /**
     * CauseAdapter calls this for each group row as it is bound.
     */
    public void bind(ExpandableGroup group) {
        yearText.setText(group.getTitle());
    }
}
