/*
 * Bottom sheet for a team-buy order: it shows a price, picture and name, lets the user pick one
 * spec from a row of radio buttons and set a quantity, and reports each change to the caller's
 * listener. The spec constructor fills specList and the goods constructor fills goodsName, price
 * and img; initView uses whichever set is non-null. A checked spec updates price and picture and
 * calls onSelectChange, plus and minus call onNumChange, and buy calls onButtonClick_Buy. The
 * listener is called without a null check, so it must be given.
 */
package app.seltetix.shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Bottom sheet for choosing a team-buy spec and a quantity, like GrouponSpecDialog. The first
 * constructor takes a spec list (maps with "itemId", "itemName", "itemImg", "specPrice"); the
 * checked spec supplies the price and picture. The second takes one goods without specs. The
 * quantity moves in steps of 1 and stays at least 1.
 */
public class PintuanSpecDialog extends Dialog {

    /**
     * Set only by the goods constructor; they stay null in spec mode, which is how initView tells
     * the two modes apart.
     */
    private String goodsName, price, img;
    private List<Map<String, String>> specList;
    private String specName, defaultSpec;

    /**
     * rbList holds the buttons at the same indexes as specList, so selectPosition indexes both.
     */
    private List<RadioButton> rbList = new ArrayList<>();
    /**
     * Starts at 0 even when no spec is the default, so the first later check unchecks button 0,
     * which is then already unchecked.
     */
    private int selectPosition = 0;
    private int num;

    private LinearLayout ll_content;
    private TextView tv_buy, tv_plus, tv_num, tv_reduce;
    private TextView tv_price, tv_specs, tv_spec;
    private ImageView iv_item;
    private FlowLayout fll;

    private OnProductSpecDialogListener onProductSpecDialogListener;

    public PintuanSpecDialog(@NonNull Context context, String specName, String defaultSpec, List<Map<String, String>> specList, int num, OnProductSpecDialogListener onProductSpecDialogListener) {
        super(context, R.style.SpecDialog);
        this.specName = specName;
        this.defaultSpec = defaultSpec;
        this.specList = specList;
        this.num = num;
        this.onProductSpecDialogListener = onProductSpecDialogListener;
    }

    public PintuanSpecDialog(@NonNull Context context, String goodsName, String price, String img, int num, OnProductSpecDialogListener onProductSpecDialogListener) {
        super(context, R.style.SpecDialog);
        this.goodsName = goodsName;
        this.price = price;
        this.img = img;
        this.num = num;
        this.onProductSpecDialogListener = onProductSpecDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogWindow.setUp(this, R.layout.grouponspec, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT);
        initView();
    }

    private void initView() {
        tv_buy = findViewById(R.id.tv_buy);
        tv_plus = findViewById(R.id.tv_plus);
        tv_num = findViewById(R.id.tv_num);
        tv_reduce = findViewById(R.id.tv_reduce);
        ll_content = findViewById(R.id.ll_content);
        // Like the other spec sheets: capped at three quarters of the screen height.
        ll_content.post(new Runnable() {
            @Override
            public void run() {
                // A screen 2000 pixels high gives max 1500; content 1800 high is set to 1500,
                // while content 1200 high keeps its height. The check is posted so the height is
                // measured after layout.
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
        fll.removeAllViews();
        rbList.clear();
        if (specList != null) {
            for (int i = 0; i < specList.size(); i++) {
                final RadioButton rb = (RadioButton) View.inflate(getContext(), R.layout.item_prospec, null);
                rb.setText(specList.get(i).get("itemName"));
                final int position = i;
                // The buttons sit in a FlowLayout, so the previous choice is unchecked by hand.
                rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checking button 2 while 0 is selected unchecks 0 first; that nested call
                        // has position 0 equal to selectPosition and isChecked false, so it does
                        // nothing, and then selectPosition becomes 2.
                        if (selectPosition != position) {
                            rbList.get(selectPosition).setChecked(false);
                        }
                        if (isChecked) {
                            selectPosition = position;
                            tv_price.setText(specList.get(position).get("specPrice"));
                            ImageLoaderUtil.displayImage(specList.get(position).get("itemImg"), iv_item);
                            // This also fires during initView when the default spec is checked, so
                            // the caller hears the starting itemId.
                            onProductSpecDialogListener.onSelectChange(specList.get(position).get("itemId"));
                        }
                    }
                });
                rbList.add(i, rb);
                fll.addView(rb);
                // equals is called on itemId, so each spec map needs one; a null or unmatched
                // defaultSpec leaves every button unchecked and tv_price unset until a tap.
                if (specList.get(i).get("itemId").equals(defaultSpec)) {
                    rb.setChecked(true);
                }
            }
        }
        // Non-null only in goods mode; in spec mode the checked spec has already set the price and
        // picture, and this must not overwrite them.
        if (price != null) {
            tv_price.setText(price);
        }
        if (img != null) {
            ImageLoaderUtil.displayImage(img, iv_item);
        }
        // In goods mode specName is null, so the goods name is shown in both views.
        tv_spec.setText(specName == null ? goodsName : specName);
        tv_specs.setText(specName == null ? goodsName : specName);
        tv_num.setText(num + "");
        tv_buy.setOnClickListener(onClickListener);
        tv_plus.setOnClickListener(onClickListener);
        tv_reduce.setOnClickListener(onClickListener);
    }

    /**
     * Buy only calls the listener; the caller closes the sheet.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_buy:
                    // Does not dismiss; the choice reaches the caller only through the earlier
                    // onSelectChange and onNumChange calls.
                    onProductSpecDialogListener.onButtonClick_Buy();
                    break;
                case R.id.tv_plus:
                    // No upper bound here; any limit is left to the caller's onNumChange.
                    num++;
                    onProductSpecDialogListener.onNumChange(num);
                    tv_num.setText(num + "");
                    break;
                case R.id.tv_reduce:
                    // At 1 the tap is dropped without calling the listener; from 3 it goes to 2
                    // and reports 2. A starting num below 1 is not raised by this check.
                    if (num <= 1) {
                        return;
                    }
                    num--;
                    onProductSpecDialogListener.onNumChange(num);
                    tv_num.setText(num + "");
                    break;
            }
        }
    };

    public interface OnProductSpecDialogListener {
        /**
         * itemId is the "itemId" value of the newly checked spec map.
         */
        void onSelectChange(String itemId);

        void onNumChange(int num);

        /**
         * Part of the caller's listener; this sheet has the one buy button, so it is not called.
         */
        void onButtonClick_tuan();

        void onButtonClick_Buy();
    }
}
