/*
 * Stands in for com.yjn.swipelistview.swipelistviewlibrary.widget.SwipeMenuCreator (the
 * swipe-menu list library was never published).
 */
package com.yjn.swipelistview.swipelistviewlibrary.widget;

/**
 * Fills the swipe menu of each new row.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
