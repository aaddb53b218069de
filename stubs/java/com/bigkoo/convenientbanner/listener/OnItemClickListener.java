/*
 * Stands in for ConvenientBanner's com.bigkoo.convenientbanner.listener.OnItemClickListener (the
 * library is not served by any registry).
 */
package com.bigkoo.convenientbanner.listener;

/**
 * Called with the data index of the tapped banner page.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
