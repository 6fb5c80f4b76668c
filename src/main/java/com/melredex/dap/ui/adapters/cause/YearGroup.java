/*
 * Wraps one year's causes as an expandable group whose title is the year number as a decimal
 * string, which YearViewHolder shows as the header.
 */
package com.melredex.dap.ui.adapters.cause;

import com.melredex.dap.data.model.Cause;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class YearGroup extends ExpandableGroup<Cause> {
    public YearGroup(int year, List<Cause> items) {
        super(String.valueOf(year), items);
    }
}
