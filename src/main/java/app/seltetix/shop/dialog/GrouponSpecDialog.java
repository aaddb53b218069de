/*
 * Shows a bottom sheet for picking a product spec and a purchase quantity. One constructor
 * describes a single item by name, price and image; the other takes a list of spec maps, each
 * shown as a radio button in a flow layout. Choosing a spec loads its step size, limit, price and
 * image into the dialog. Plus and minus then move num in steps of setNum between setNum and
 * maxNum. Quantity changes, spec changes and the buy tap go to the listener, which must not be
 * null.
 */
package app.seltetix.shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.seltetix.shop.R;
import app.seltetix.shop.utils.DisplayUtil;
import app.seltetix.shop.utils.ImageLoaderUtil;

import com.google.android.material.internal.FlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GrouponSpecDialog extends Dialog {

    private String goodsName, marketPrice, img;
    /**
     * Each map needs the keys itemName, itemId, specSetNum, canBuyNum, specPrice and itemImg. The
     * two count keys must hold integer strings, or Integer.parseInt throws NumberFormatException.
     */
    List<Map<String, String>> specList;
    private String specName, defaultSpec;

    /**
     * The platform does not group radio buttons placed in a flow layout, so this list and
     * selectPosition keep only one button checked by hand.
     */
    List<RadioButton> rbList = new ArrayList<>();
    private int selectPosition = 0;
    private int num, maxNum = 1, setNum = 1; //选的数量和最多能买的数量,已选中起拍量

    private LinearLayout ll_content;
    private TextView tv_buy;
    private TextView tv_plus;
    private TextView tv_num;
    private TextView tv_reduce;
    private TextView tv_price, tv_specs, tv_spec;
    private ImageView iv_item;
    private FlowLayout fll;


    private OnProductSpecDialogListener onProductSpecDialogListener;

    /**
     * Single-item form: specList stays null, so no spec buttons appear, and setNum stays 1, so the
     * quantity moves in steps of one up to maxNum.
     */
    public GrouponSpecDialog(@NonNull Context context, String goodsName, String marketPrice, String img, int num, int maxNum, OnProductSpecDialogListener onProductSpecDialogListener) {
        super(context, R.style.SpecDialog);
        this.goodsName = goodsName;
        this.marketPrice = marketPrice;
        this.img = img;
        this.num = num;
        this.maxNum = maxNum;
        this.onProductSpecDialogListener = onProductSpecDialogListener;
    }

    /**
     * Spec-list form: maxNum and setNum keep their defaults of 1 until a spec is checked. If no
     * itemId equals defaultSpec, no button starts checked.
     */
    public GrouponSpecDialog(@NonNull Context context, String specName, String defaultSpec, List<Map<String, String>> specList, int num, OnProductSpecDialogListener onProductSpecDialogListener) {
        super(context, R.style.SpecDialog);
        this.specList = specList;
        this.specName = specName;
        this.defaultSpec = defaultSpec;
        this.num = num;
        this.onProductSpecDialogListener = onProductSpecDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grouponspec);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        initView();
    }

    private void initView() {
        tv_buy = findViewById(R.id.tv_buy);
        tv_plus = findViewById(R.id.tv_plus);
        tv_num = findViewById(R.id.tv_num);
        tv_reduce = findViewById(R.id.tv_reduce);
        ll_content = findViewById(R.id.ll_content);
        // After layout, the content height is capped at three quarters of the second value from
        // getScreenRelatedInformation. If that value is 2400, the cap is 1800.
        ll_content.post(new Runnable() {
            @Override
            public void run() {
                int max = DisplayUtil.getScreenRelatedInformation(getContext())[1] * 3 / 4;
                if (ll_content.getHeight() > max) {
                    ll_content.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, max));
                }
            }
        });
        tv_price = findViewById(R.id.tv_price);
        tv_specs = findViewById(R.id.tv_specs);
        tv_spec = findViewById(R.id.tv_spec);
        iv_item = findViewById(R.id.iv_item);
        fll = findViewById(R.id.fll);
        // Clears both first so that index i in rbList matches index i in specList.
        fll.removeAllViews();
        rbList.clear();
        if (specList != null) {
            for (int i = 0; i < specList.size(); i++) {
                final RadioButton rb = (RadioButton) View.inflate(getContext(), R.layout.item_prospec, null);
                rb.setText(specList.get(i).get("itemName"));
                final int finalI = i;
                // The listener is attached before setChecked below, so checking the default spec
                // runs the same path as a tap and calls onSelectChange while the dialog is being
                // built. tv_num, tv_price and iv_item are looked up earlier so they exist for that
                // call.
                rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checking another button unchecks the previous one. That button's own
                        // callback then sees selectPosition equal to its index and isChecked
                        // false, so it does nothing.
                        if (selectPosition != finalI) {
                            rbList.get(selectPosition).setChecked(false);
                        }
                        if (isChecked) {
                            selectPosition = finalI;
                            setNum = Integer.parseInt(specList.get(finalI).get("specSetNum"));
                            maxNum = Integer.parseInt(specList.get(finalI).get("canBuyNum"));
                            num = Integer.parseInt(specList.get(finalI).get("specSetNum"));
                            tv_num.setText(num + "");
                            tv_price.setText(specList.get(finalI).get("specPrice"));
                            ImageLoaderUtil.displayImage(specList.get(finalI).get("itemImg"), iv_item);
                            onProductSpecDialogListener.onSelectChange(specList.get(finalI).get("itemId"));
                        }
                    }
                });
                rbList.add(i, rb);
                fll.addView(rb);
                // itemId must be non-null here, because equals is called on it.
                if (specList.get(i).get("itemId").equals(defaultSpec)) {
                    rb.setChecked(true);
                }
            }
        }
        // In the spec-list form, marketPrice and img are null, so the price and image set by the
        // default spec stay in place.
        if (marketPrice != null) {
            tv_price.setText(marketPrice);
        }
        if (img != null) {
            ImageLoaderUtil.displayImage(img, iv_item);
        }
        tv_spec.setText(specName == null ? goodsName : specName);
        tv_specs.setText(specName == null ? goodsName : specName);
        // Runs after the loop, so it shows num as the default spec left it, or the constructor's
        // num if no spec was checked.
        tv_num.setText(num + "");
        tv_buy.setOnClickListener(onClickListener);
        tv_plus.setOnClickListener(onClickListener);
        tv_reduce.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_buy:
                    onProductSpecDialogListener.onButtonClick_Buy();
                    break;
                case R.id.tv_plus:
                    // Plus is ignored when another step would take num above maxNum.
                    if (num + setNum > maxNum) {
                        return;
                    }
                    num = num + setNum;
                    onProductSpecDialogListener.onNumChange(num);
                    tv_num.setText(num + "");
                    break;
                case R.id.tv_reduce:
                    // Minus is ignored at or below one step, so num never drops below setNum. With
                    // setNum 2 and maxNum 5, num 2 goes to 4 on plus, a further plus is ignored,
                    // and a later minus goes back to 2.
                    if (num <= setNum) {
                        return;
                    }
                    num = num - setNum;
                    onProductSpecDialogListener.onNumChange(num);
                    tv_num.setText(num + "");
                    break;
            }
        }
    };

    public interface OnProductSpecDialogListener {
        void onNumChange(int num); //数量改变的回调

        void onSelectChange(String ygId); //规格选中改变

        void onButtonClick_Buy();
    }

}
