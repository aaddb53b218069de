/*
 * Binds each coupon of a CouponListBean to a row with its value, a threshold text and a receive
 * button whose text and enabled state follow getIsReceive. The button's click handler sends the
 * row position to the listener. The dialog never changes a coupon itself, so the button only flips
 * when the caller passes a new bean to notifyDataSetChanged.
 */
package app.seltetix.shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;

import app.seltetix.shop.R;
import app.seltetix.shop.adapter.BaseAdapterHelper;
import app.seltetix.shop.adapter.QuickAdapter;
import app.seltetix.shop.bean.CouponListBean;

import java.util.ArrayList;

/**
 * Bottom sheet listing a product's coupons (value, threshold, claimed or not). Tapping "领取" reports
 * the coupon's position; the caller claims it and hands the reloaded list in with
 * notifyDataSetChanged, which turns the button into "已领取".
 */
public class ProductCouponDialog extends Dialog {

    private CouponListBean couponListBean;
    private OnProductCouponDialogListener onProductCouponDialogListener;
    private QuickAdapter<CouponListBean.Data> adapter;

    public ProductCouponDialog(@NonNull Context context, CouponListBean couponListBean, OnProductCouponDialogListener onProductCouponDialogListener) {
        super(context, R.style.SpecDialog);
        this.couponListBean = couponListBean;
        this.onProductCouponDialogListener = onProductCouponDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogWindow.setUp(this, R.layout.dialog_product_coupon, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT);
        initView();
    }

    private void initView() {
        DialogWindow.capHeight(findViewById(R.id.ll_content), 3, 5);
        DialogWindow.closeOn(this, R.id.tv_close);
        adapter = new QuickAdapter<CouponListBean.Data>(getContext(), R.layout.item_dialog_coupon, couponListBean.getData()) {
            @Override
            protected void convert(BaseAdapterHelper helper, CouponListBean.Data coupon) {
                // Copied into a final local so the click handler made for this binding reports
                // this row even after the recycled view is bound to another coupon.
                final int position = helper.getPosition();
                // The threshold reads e.g. "满100可用" for a useMoney of 100.
                helper.setText(R.id.tv_value, coupon.getCouponValue())
                        .setText(R.id.tv_use, "满" + coupon.getUseMoney() + "可用")
                        .setText(R.id.tv_receive, coupon.getIsReceive() ? "已领取" : "领取")
                        .setOnClickListener(R.id.tv_receive, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onProductCouponDialogListener.onSelect(position);
                            }
                        });
                // A disabled view does not fire its click handler, so a claimed coupon cannot be
                // reported again.
                helper.getView(R.id.tv_receive).setEnabled(!coupon.getIsReceive());
            }
        };
        ((ListView) findViewById(R.id.lv_coupon)).setAdapter(adapter);
    }

    /**
     * Takes the reloaded coupons, e.g. after one was claimed.
     */
    public void notifyDataSetChanged(CouponListBean couponListBean) {
        this.couponListBean = couponListBean;
        if (adapter != null) {
            // A null data list becomes an empty one, so the rows are cleared rather than null
            // being passed to the adapter.
            adapter.replaceAll(couponListBean.getData() == null ? new ArrayList<CouponListBean.Data>() : couponListBean.getData());
        }
    }

    public interface OnProductCouponDialogListener {
        /** position indexes couponListBean.getData(). */
        void onSelect(int position);
    }
}
