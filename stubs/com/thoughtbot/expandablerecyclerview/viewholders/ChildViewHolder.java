/*
 * Stand-in for com.thoughtbot:expandablerecyclerview's ChildViewHolder (the library is not served
 * here): the view holder of one item inside a group.
 */
package com.thoughtbot.expandablerecyclerview.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ChildViewHolder extends RecyclerView.ViewHolder {

    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
