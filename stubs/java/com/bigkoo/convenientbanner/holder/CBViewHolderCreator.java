/*
 * Stands in for ConvenientBanner's com.bigkoo.convenientbanner.holder.CBViewHolderCreator (the
 * library is not served by any registry). Generic in its holder type, as the app uses it.
 */
package com.bigkoo.convenientbanner.holder;

import android.view.View;

/**
 * Makes the holder for a banner page inflated from getLayoutId().
 */
public interface CBViewHolderCreator<H extends Holder> {

    H createHolder(View itemView);

    int getLayoutId();
}
