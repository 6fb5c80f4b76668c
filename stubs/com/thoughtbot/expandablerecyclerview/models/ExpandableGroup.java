/*
 * Stand-in for com.thoughtbot:expandablerecyclerview's ExpandableGroup (the library is not served
 * here): a titled group of items, written from the members the app calls (getTitle, getItems).
 */
package com.thoughtbot.expandablerecyclerview.models;

import java.util.List;

public class ExpandableGroup<T> {

    private final String title;
    private final List<T> items;

    public ExpandableGroup(String title, List<T> items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public List<T> getItems() {
        return items;
    }
}
