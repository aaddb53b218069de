/*
 * Stands in for ConvenientBanner's com.bigkoo.convenientbanner.holder.Holder (the library is not
 * served by any registry): the 2.1.x holder, which finds its views when it is built.
 */
package com.bigkoo.convenientbanner.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds one banner page's view and binds an item of type T to it.
 */
public abstract class Holder<T> extends RecyclerView.ViewHolder {

    public Holder(View itemView) {
        super(itemView);
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    public abstract void updateUI(T data);
}
