/*
 * A bottom-anchored dialog lets the user pick one product spec, then press a single action button
 * whose text comes from btn. It is built either from a list of spec maps, read through itemName,
 * itemImg, itemId and specPrice, or from one name, price and image with specList left null.
 * initView builds one radio button per spec, checks the one whose itemId equals defaultSpec, and
 * updates price and image on each check. The action button reports the chosen spec's itemId
 * through onLight, or an empty string in the no-spec mode.
 */
package app.seltetix.shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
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

public class ProductSpecDialogForLight extends Dialog{

    /**
     * Index of the checked button, which the listener uses to uncheck the previous choice; it
     * starts at 0.
     */
    private int selectPosition = 0 ;

    /**
     * Index whose itemId the action button reports. It stays 0 if nothing is checked, so the first
     * spec's itemId is sent in that case.
     */
    private int checkPosition = 0 ;

    private String goodsName;
    private String marketPrice;
    private String img;
    /**
     * Text shown on tv_light.
     */
    private String btn;

    private String specName;
    private String defaultSpec;

    List<Map<String,String>> specList;

    List<RadioButton> rbList = new ArrayList<>();

    private OnProductSpecDialogListenerForLight onProductSpecDialogListener;

    private TextView tv_price;
    private TextView tv_specs;
    private TextView tv_spec;
    private TextView tv_light;
    private ImageView iv_item;
    private LinearLayout ll_content;

    private FlowLayout fll;

    //有规格的版本
    public ProductSpecDialogForLight(@NonNull Context context, String specName, String defaultSpec, List<Map<String, String>> specList, String btn,
                                     OnProductSpecDialogListenerForLight onProductSpecDialogListener) {
        // Stores the data only; views are made in onCreate.
        super(context, R.style.SpecDialog);
        this.specList = specList;
        this.specName = specName;
        this.defaultSpec = defaultSpec;
        this.btn = btn;
        this.onProductSpecDialogListener = onProductSpecDialogListener;
    }

    //无规格的版本
    public ProductSpecDialogForLight(@NonNull Context context,String goodsName,String marketPrice,String img, String btn,
                                     OnProductSpecDialogListenerForLight onProductSpecDialogListener) {
        // specList stays null, which makes the action button send an empty string.
        super(context, R.style.SpecDialog);
        this.goodsName = goodsName;
        this.marketPrice = marketPrice;
        this.img = img;
        this.btn = btn;
        this.onProductSpecDialogListener = onProductSpecDialogListener;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is set to the bottom, full width, with height following the content, before
        // initView reads the layout.
        setContentView(R.layout.productspecforlight);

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
        tv_light = findViewById(R.id.tv_light);
        tv_light.setText(btn);
        tv_light.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null specList must hold more than checkPosition entries, or get throws
                // IndexOutOfBoundsException. The listener is called without a null check.
                if(specList!=null)onProductSpecDialogListener.onLight(specList.get(checkPosition).get("itemId"));
                else onProductSpecDialogListener.onLight("");
            }
        });
        ll_content = findViewById(R.id.ll_content);
        //设置布局的最高比例
        ll_content.post(new Runnable() {
            @Override
            public void run() {
                int height = ll_content.getHeight();
                // Three quarters of the second value returned, applied after layout only when the
                // content is taller.
                int maxHeight = DisplayUtil.getScreenRelatedInformation(getContext())[1] * 3 / 4;
                if(height > maxHeight){
                    ll_content.setLayoutParams(new FrameLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, maxHeight));
                }
            }
        });
        tv_price = findViewById(R.id.tv_price);
        tv_specs = findViewById(R.id.tv_specs);
        tv_spec = findViewById(R.id.tv_spec);
        iv_item = findViewById(R.id.iv_item);
        fll = findViewById(R.id.fll);

        // Cleared so rbList index i matches specList index i for the listener lookup.
        fll.removeAllViews();
        rbList.clear();
        if(specList!=null){
            for (int i = 0 ; i < specList.size() ; i++){
                RadioButton rb = (RadioButton) View.inflate(getContext(),R.layout.item_prospec,null);
                rb.setText(specList.get(i).get("itemName"));
                int position = i ;
                rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Keeps a single choice by hand: the old button is unchecked, and its own
                        // listener sees isChecked false with its position equal to selectPosition,
                        // so it does nothing.
                        if(selectPosition != position){
                            //将之前选择的设置为未选择
                            rbList.get(selectPosition).setChecked(false);
                        }
                        if(isChecked){
                            selectPosition = position;
                            tv_price.setText(specList.get(position).get("specPrice"));
                            ImageLoaderUtil.displayImage(specList.get(position).get("itemImg"),iv_item);
                            // Keeps the reported spec in step with the checked button.
                            checkPosition = position;
                        }
                    }
                });
                rbList.add(i,rb);
                fll.addView(rb);
                // Runs only after the button is in rbList, since the listener reads rbList. If
                // several itemIds match, the last stays checked; a missing itemId throws
                // NullPointerException.
                if(specList.get(i).get("itemId").equals(defaultSpec)){
                    checkPosition = i;
                    rb.setChecked(true);
                }
            }
        }

        // Set only by the no-spec constructor, so in spec mode the checked spec's price and image
        // remain.
        if(marketPrice!=null){
            tv_price.setText(marketPrice);
        }
        if(img!=null){
            ImageLoaderUtil.displayImage(img,iv_item);
        }

        // Shows specName in spec mode and goodsName otherwise.
        tv_spec.setText(specName!=null?specName:goodsName);
        tv_specs.setText(specName!=null?specName:goodsName);
    }


    /**
     * Callback for the action button; id is an itemId or the empty string.
     */
    public interface OnProductSpecDialogListenerForLight{
        void onLight(String id);//点亮
    }

}
