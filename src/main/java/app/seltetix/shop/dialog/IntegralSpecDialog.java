/*
 * Bottom sheet for choosing a spec and a quantity, with each price shown as an amount plus an
 * integral count. One constructor takes a single product's name, market price, integral and image.
 * The other takes a list of spec maps and a default spec id, and the fields only the first one
 * sets stay null. initView builds one radio button per spec map and keeps only one checked by
 * hand. Spec changes, quantity changes and the buy tap all go to the OnProductSpecDialogListener.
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

public class IntegralSpecDialog extends Dialog {
    private String goodsName;
    private String specName;
    private String marketPrice;
    private String img;

    private int num;
    private int maxNum;
    private TextView tv_m;
    private TextView tv_buy;
    private TextView tv_reduce;
    private TextView tv_plus;
    private TextView tv_num;
    private TextView tv_spec;
    private TextView tv_specs;
    private ImageView iv_item;
    private LinearLayout ll_content;
    private TextView tv_price;
    private FlowLayout fll;
    /**
     * Kept aligned with specList: index i holds the button for spec i. The check listener uses it
     * to uncheck the previous choice.
     */
    List<RadioButton> rbList= new ArrayList<>();
    /**
     * Index of the checked spec. It starts at 0 even when no button is checked.
     */
    private int selectPosition=0;
    private int integral;

    List<Map<String,String>> specList;
    private String defaultSpec;

    private OnProductSpecDialogListener onProductSpecDialogListener;

    /**
     * Single-product form. specList stays null, so no spec buttons are built, and the price line
     * comes from marketPrice and integral.
     */
    public IntegralSpecDialog(@NonNull Context context, String goodsName, String marketPrice, int integral , String img, int buyNum, int maxNum, OnProductSpecDialogListener onProductSpecDialogListener) {
        super(context, R.style.SpecDialog);
        this.goodsName=goodsName;
        this.marketPrice=marketPrice;
        this.integral=integral;
        this.img=img;
        this.num=buyNum;
        this.maxNum=maxNum;
        this.onProductSpecDialogListener =onProductSpecDialogListener;
    }

    /**
     * Spec-list form. Each map is read by the keys itemName, itemId, itemImg, specPrice and
     * integral. marketPrice and img stay null, so the price and image come from the checked spec.
     */
    public IntegralSpecDialog(@NonNull Context context, String specName, String defaultSpec, List<Map<String, String>> specList, int num, int maxNum,OnProductSpecDialogListener onProductSpecDialogListener) {
        super(context, R.style.SpecDialog);
        this.specList=specList;
        this.specName=specName;
        this.defaultSpec=defaultSpec;
        this.num=num;
        this.maxNum=maxNum;
        this.onProductSpecDialogListener =onProductSpecDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grouponspec);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        initView();
    }

    private void initView() {
        tv_m=findViewById(R.id.tv_m);
        tv_m.setVisibility(View.GONE);
        tv_buy=findViewById(R.id.tv_buy);
        tv_plus=findViewById(R.id.tv_plus);
        tv_num=findViewById(R.id.tv_num);
        tv_reduce=findViewById(R.id.tv_reduce);

        this.ll_content=findViewById(R.id.ll_content);
        // After layout, the content height is capped at 3/4 of index 1 of
        // getScreenRelatedInformation. Example: 2000 gives 1500.
        ll_content.post(new Runnable() {
            @Override
            public void run() {
                int h=ll_content.getHeight();
                int maxH= DisplayUtil.getScreenRelatedInformation(getContext())[1]*3/4;

                if(h>maxH){
                    ViewGroup.LayoutParams layoutParams=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,maxH);
                    ll_content.setLayoutParams(layoutParams);
                }
            }
        });

        this.tv_price = (TextView) findViewById(R.id.tv_price);
        this.tv_specs = (TextView) findViewById(R.id.tv_specs);
       this. tv_spec = (TextView) findViewById(R.id.tv_spec);
        this.iv_item= (ImageView) findViewById(R.id.iv_item);
        this.fll= (FlowLayout) findViewById(R.id.fll);
        // Clearing both the layout and rbList keeps button indices equal to specList indices.
        fll.removeAllViews();
        rbList.clear();
        if(specList!=null){
            for (int i = 0; i < specList.size(); i++) {
                final RadioButton rb= (RadioButton) View.inflate(getContext(),R.layout.item_prospec,null);
                rb.setText(specList.get(i).get("itemName"));
                final int finalI = i;
                rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The buttons sit in a FlowLayout, so this code keeps only one checked by
                        // unchecking the button at selectPosition when another one changes.
                        // Unchecking the old button re-enters this listener for that button, but
                        // there selectPosition equals its index and isChecked is false, so nothing
                        // more happens.
                        if (selectPosition!=finalI) {
                            rbList.get(selectPosition).setChecked(false);
                        }
                        if(isChecked){
                            selectPosition= finalI;

                            // A specPrice of exactly "0.00" is hidden, leaving only the integral
                            // part. For example, specPrice "12.50" and integral "300" give "12.50
                            // + 300积分". A map without specPrice throws here.
                            String sPrice=specList.get(finalI).get("specPrice").equals("0.00")?"":(specList.get(finalI).get("specPrice")+" + ");
                            tv_price.setText(sPrice+specList.get(finalI).get("integral")+"积分");

                            ImageLoaderUtil.displayImage(specList.get(finalI).get("itemImg"),iv_item);
                            // This also fires for the default spec checked during initView, so the
                            // listener hears about the initial choice.
                            onProductSpecDialogListener.onSelectChange(specList.get(finalI).get("itemId"));
                        }
                    }
                });
                // add(i, rb) appends, because rbList holds exactly i buttons at this point.
                rbList.add(i,rb);
                this.fll.addView(rb);

                // Checking the default after the button is added runs the listener above at once,
                // so the price, image and callback reflect it. If no itemId matches defaultSpec,
                // no button is checked.
                if(specList.get(i).get("itemId").equals(defaultSpec)){
                    rb.setChecked(true);
                }
            }
        }
        // In the single-product form this joins the parts with no spaces, for example
        // "9.90+200积分".
        if(marketPrice!=null) tv_price.setText(marketPrice+"+"+integral+"积分");
        if(img!=null) ImageLoaderUtil.displayImage(img,iv_item);

        // Both labels fall back to goodsName when specName is null. In the spec-list form
        // goodsName is null, so a null specName leaves both labels empty.
        tv_spec.setText(specName==null?goodsName:specName);
        tv_specs.setText(specName==null?goodsName:specName);
        tv_num.setText(num+"");

        tv_buy.setOnClickListener(onClickListener);
        tv_plus.setOnClickListener(onClickListener);
        tv_reduce.setOnClickListener(onClickListener);
    }


    /**
     * Shared by the three buttons. Reduce stops at 1 and plus stops at maxNum, and each change is
     * reported before the label updates. A starting num outside 1..maxNum is not corrected; it is
     * only kept from moving further out.
     */
    View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_reduce://减
                    if(num<=1) return;
                    num--;
                    onProductSpecDialogListener.onNumChange(num);
                    tv_num.setText(""+num);
                    break;
                case R.id.tv_plus://加
                    if(num>=maxNum) return;
                    num++;
                    onProductSpecDialogListener.onNumChange(num);
                    tv_num.setText(""+num);
                    break;
                case R.id.tv_buy://购买
                    // The tap only notifies the listener, and the dialog stays open.
                    onProductSpecDialogListener.onButtonClick_Buy();
                    break;
            }
        }
    };

    public interface OnProductSpecDialogListener{
        void onNumChange(int num);
        void onButtonClick_Buy();
        void onSelectChange(String specId);
    }
}
