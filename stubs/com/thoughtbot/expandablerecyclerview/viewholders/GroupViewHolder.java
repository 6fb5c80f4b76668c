/*
 * Stand-in for com.thoughtbot:expandablerecyclerview's GroupViewHolder (the library is not served
 * here): the view holder of a group header; ExpandableRecyclerViewAdapter toggles the group when
 * its item view is clicked.
 */
package com.thoughtbot.expandablerecyclerview.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GroupViewHolder extends RecyclerView.ViewHolder {

    public GroupViewHolder(View itemView) {
        super(itemView);
    }
}
