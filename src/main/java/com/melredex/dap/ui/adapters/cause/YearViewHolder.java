package com.melredex.dap.ui.adapters.cause;

import android.view.View;
import android.widget.TextView;

import com.melredex.dap.R;

public class YearViewHolder extends c.d.a.e.b_2{

    private TextView yearText;

    public YearViewHolder(View itemView) {
        super(itemView);
        yearText = itemView.findViewById(R.id.year);
    }

    /**
     * Shows the title passed to the group's constructor, which for YearGroup is the year as a
     * string.
     */
    public void bind(c.d.a.d.a_2 group) {
        yearText.setText(group.c());
    }
}
