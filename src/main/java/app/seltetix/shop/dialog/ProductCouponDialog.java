package app.seltetix.shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.seltetix.shop.R;
import app.seltetix.shop.bean.CouponListBean;
import app.seltetix.shop.utils.DisplayUtil;

/**
 * Bottom sheet listing a product's coupons (value, threshold, claimed or not). Tapping "领取" reports
 * the coupon's position; the caller claims it and hands the reloaded list in with
 * notifyDataSetChanged, which turns the button into "已领取".
 */
public class ProductCouponDialog extends Dialog {

    private CouponListBean couponListBean;
    private OnProductCouponDialogListener onProductCouponDialogListener;
    private ListView lv_coupon;

    public ProductCouponDialog(@NonNull Context context, CouponListBean couponListBean, OnProductCouponDialogListener onProductCouponDialogListener) {
        super(context, R.style.SpecDialog);
        this.couponListBean = couponListBean;
        this.onProductCouponDialogListener = onProductCouponDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_product_coupon);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        initView();
    }

    private void initView() {
        final LinearLayout ll_content = findViewById(R.id.ll_content);
        // A long list is held to three fifths of the screen height.
        ll_content.post(new Runnable() {
            @Override
            public void run() {
                int maxHeight = DisplayUtil.getScreenRelatedInformation(getContext())[1] * 3 / 5;
                if (ll_content.getHeight() > maxHeight) {
                    ll_content.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight));
                }
            }
        });
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        lv_coupon = findViewById(R.id.lv_coupon);
        lv_coupon.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return couponListBean.getData() == null ? 0 : couponListBean.getData().size();
            }

            @Override
            public Object getItem(int position) {
                return couponListBean.getData().get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View v = convertView != null ? convertView : View.inflate(getContext(), R.layout.item_dialog_coupon, null);
                CouponListBean.Data coupon = couponListBean.getData().get(position);
                ((TextView) v.findViewById(R.id.tv_value)).setText(coupon.getCouponValue());
                ((TextView) v.findViewById(R.id.tv_use)).setText("满" + coupon.getUseMoney() + "可用");
                TextView tv_receive = v.findViewById(R.id.tv_receive);
                tv_receive.setText(coupon.getIsReceive() ? "已领取" : "领取");
                tv_receive.setEnabled(!coupon.getIsReceive());
                tv_receive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onProductCouponDialogListener.onSelect(position);
                    }
                });
                return v;
            }
        });
    }

    /**
     * Takes the reloaded coupons, e.g. after one was claimed.
     */
    public void notifyDataSetChanged(CouponListBean couponListBean) {
        this.couponListBean = couponListBean;
        if (lv_coupon != null) {
            ((BaseAdapter) lv_coupon.getAdapter()).notifyDataSetChanged();
        }
    }

    public interface OnProductCouponDialogListener {
        /** position indexes couponListBean.getData(). */
        void onSelect(int position);
    }
}
