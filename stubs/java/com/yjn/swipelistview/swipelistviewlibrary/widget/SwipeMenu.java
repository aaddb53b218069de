/*
 * Stands in for com.yjn.swipelistview.swipelistviewlibrary.widget.SwipeMenu (the swipe-menu list
 * library was never published): the members the app calls.
 */
package com.yjn.swipelistview.swipelistviewlibrary.widget;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons a row shows when swiped, in the order they were added.
 */
public class SwipeMenu {

    private final Context context;
    private final List<SwipeMenuItem> menuItems = new ArrayList<>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
