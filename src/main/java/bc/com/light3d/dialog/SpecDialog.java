/*
 * Which constructor was used decides the mode: a non-null specList fills the flow layout with one
 * radio button per option and checks the one whose itemId equals defaultSpec; otherwise the given
 * price and picture are shown as they are. Checking a button calls select, which unchecks every
 * other button and shows that option's price and picture. The confirm button reads checkPosition,
 * so nothing reaches the listener until an option is checked.
 */
package bc.com.light3d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.seltetix.shop.dialog.DialogWindow;
import app.seltetix.shop.utils.ImageLoaderUtil;
import bc.com.light3d.R;

import com.google.android.material.internal.FlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Bottom sheet of the light3d search: pick one option of a product (or confirm a product without
 * options) and confirm; the chosen itemId ("" without options) goes to the listener. Uses the
 * product pages' spec sheet layout.
 */
public class SpecDialog extends Dialog {
    private String specName;
    private String defaultSpec;
    private List<Map<String, String>> specList;
    private String goodsName;
    private String price;
    private String img;
    private OnSpecDialogListener listener;

    /**
     * Holds one button per specList entry, in the same order, so one position indexes both lists.
     */
    private List<RadioButton> rbList = new ArrayList<>();
    /**
     * Stays -1 until an option is checked, and the confirm click is ignored while it is -1.
     */
    private int checkPosition = -1;
    private TextView tv_price;
    private ImageView iv_item;

    /** A product with options: specName titles them, defaultSpec is the itemId chosen first. */
    public SpecDialog(@NonNull Context context, String specName, String defaultSpec, List<Map<String, String>> specList, OnSpecDialogListener listener) {
        super(context, R.style.SpecDialog);
        this.specName = specName;
        this.defaultSpec = defaultSpec;
        this.specList = specList;
        this.listener = listener;
    }

    /** A product without options. */
    public SpecDialog(@NonNull Context context, String goodsName, String price, String img, OnSpecDialogListener listener) {
        super(context, R.style.SpecDialog);
        this.goodsName = goodsName;
        this.price = price;
        this.img = img;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogWindow.setUp(this, R.layout.productspecforlight, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT);

        tv_price = findViewById(R.id.tv_price);
        iv_item = findViewById(R.id.iv_item);
        TextView tv_spec = findViewById(R.id.tv_spec);
        TextView tv_specs = findViewById(R.id.tv_specs);
        // Both titles show specName in option mode and goodsName otherwise.
        tv_spec.setText(specList != null ? specName : goodsName);
        tv_specs.setText(specList != null ? specName : goodsName);
        TextView tv_ok = findViewById(R.id.tv_light);
        tv_ok.setText("确定");
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (specList == null) {
                    listener.onOKClick("");
                } else if (checkPosition >= 0) {
                    listener.onOKClick(specList.get(checkPosition).get("itemId"));
                }
            }
        });

        FlowLayout fll = findViewById(R.id.fll);
        fll.removeAllViews();
        if (specList != null) {
            for (int i = 0; i < specList.size(); i++) {
                // Each listener keeps its own position, so checking the third button calls
                // select(2).
                final int position = i;
                RadioButton rb = (RadioButton) View.inflate(getContext(), R.layout.item_prospec, null);
                rb.setText(specList.get(i).get("itemName"));
                // The buttons sit in a FlowLayout rather than a RadioGroup, so select keeps the
                // choice single by hand.
                rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            select(position);
                        }
                    }
                });
                rbList.add(rb);
                fll.addView(rb);
            }
            // Runs only after every button exists, because checking one fires select, which walks
            // all of rbList; if several itemIds matched, the last one checked wins.
            for (int i = 0; i < specList.size(); i++) {
                if (specList.get(i).get("itemId").equals(defaultSpec)) {
                    rbList.get(i).setChecked(true);
                }
            }
        } else {
            tv_price.setText(price);
            ImageLoaderUtil.displayImage(img, iv_item);
        }
    }

    /** Checks one option only and shows its price and picture. */
    private void select(int position) {
        checkPosition = position;
        for (int i = 0; i < rbList.size(); i++) {
            // Unchecking a button fires its listener with isChecked false, which that listener
            // ignores, so select does not call itself again.
            if (i != position && rbList.get(i).isChecked()) {
                rbList.get(i).setChecked(false);
            }
        }
        // Option maps are read by key: itemName for the label, itemId for the answer, and
        // specPrice and itemImg for display.
        Map<String, String> spec = specList.get(position);
        tv_price.setText(spec.get("specPrice"));
        ImageLoaderUtil.displayImage(spec.get("itemImg"), iv_item);
    }

    public interface OnSpecDialogListener {
        void onOKClick(String itemId);
    }
}
