/*
 * A bottom-anchored dialog lets the shopper pick one product spec and a purchase quantity, then
 * passes add-to-cart or buy taps back to the caller. One constructor takes a list of spec maps,
 * read through the keys itemName, itemImg, itemId, specPrice and specSetNum. The other takes a
 * single name, price and image and leaves specList null. onCreate sizes the window and calls
 * initView, which builds one radio button per spec and checks the one whose itemId equals
 * defaultSpec. Checking a spec updates price, image and minimum, resets num to that minimum and
 * reports both through the listener; plus and minus then step num by the minimum.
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
import app.seltetix.shop.utils.UIHelper;

import com.google.android.material.internal.FlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductSpecDialog extends Dialog{

    /**
     * Index into specList, rbList and the image lists of the checked spec. It starts at 0, so
     * before any spec is checked the listener treats the first button as the previous selection.
     */
    private int selectPosition = 0 ;

    private int setnum = 1 ;//起订数量  默认为1

    /**
     * Quantity shown in tv_num and sent to onNumChange; it starts from the constructor value and
     * is replaced by the minimum whenever a spec is checked.
     */
    private int num ;

    private String goodsName;
    private String marketPrice;
    private String img;

    private String specName;
    private String defaultSpec;

    private String delivery;

    /**
     * Null in the no-spec mode, which initView tests to skip building buttons; the spec
     * constructor loops over it, so it must not be null there.
     */
    List<Map<String,String>> specList;

    List<RadioButton> rbList = new ArrayList<>();

    /**
     * Filled in spec order by the spec constructor, so index i in picList and nameList matches the
     * spec at index i and selectPosition; both stay empty in the no-spec mode.
     */
    List<String> picList = new ArrayList<>();
    List<String> nameList = new ArrayList<>();

    private OnProductSpecDialogListener onProductSpecDialogListener;

    private TextView tv_setnum;
    private TextView tv_price;
    private TextView tv_specs;
    private TextView tv_spec;
    private TextView tv_addcart;
    private TextView tv_buy;
    private TextView tv_plus;
    private TextView tv_num;
    private TextView tv_reduce;
    private TextView tv_delivery;
    private ImageView iv_item;
    private LinearLayout ll_content;

    private FlowLayout fll;

    //有规格的版本
    public ProductSpecDialog(@NonNull Context context, String specName, String defaultSpec, List<Map<String, String>> specList, int num,
                             String delivery, OnProductSpecDialogListener onProductSpecDialogListener) {
        // Copies the spec data and fills the image lists; no views are touched until onCreate.
        super(context, R.style.SpecDialog);
        this.specList = specList;
        this.specName = specName;
        this.defaultSpec = defaultSpec;
        this.num = num;
        this.delivery = delivery;
        this.onProductSpecDialogListener = onProductSpecDialogListener;
        picList.clear();
        for(Map<String,String> map:specList){
            picList.add(map.get("itemImg"));
            nameList.add(map.get("itemName"));
        }
    }

    //无规格的版本
    public ProductSpecDialog(@NonNull Context context,String goodsName,String marketPrice,String img, int num,
                             String delivery, OnProductSpecDialogListener onProductSpecDialogListener) {
        // Leaves specList null, so no buttons are built and setnum stays 1.
        super(context, R.style.SpecDialog);
        this.goodsName = goodsName;
        this.marketPrice = marketPrice;
        this.img = img;
        this.num = num;
        this.delivery = delivery;
        this.onProductSpecDialogListener = onProductSpecDialogListener;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content must be set before initView, since every findViewById there reads this
        // layout.
        setContentView(R.layout.productspec);

        Window window = getWindow();
        // Anchors the window to the bottom at full width, with its height wrapping the content.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        initView();
    }

    private void initView() {
        tv_addcart = findViewById(R.id.tv_addcart);
        tv_buy = findViewById(R.id.tv_buy);
        tv_plus = findViewById(R.id.tv_plus);
        tv_num = findViewById(R.id.tv_num);
        tv_reduce = findViewById(R.id.tv_reduce);
        ll_content = findViewById(R.id.ll_content);
        //设置布局的最高比例
        ll_content.post(new Runnable() {
            @Override
            public void run() {
                int height = ll_content.getHeight();
                // Posted so it runs after ll_content is laid out. The height is capped at three
                // quarters of the second value returned when the content needs more. For
                // example, 1920 gives 1440.
                int maxHeight = DisplayUtil.getScreenRelatedInformation(getContext())[1] * 3 / 4;
                if(height > maxHeight){
                    ll_content.setLayoutParams(new FrameLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, maxHeight));
                }
            }
        });
        tv_delivery = findViewById(R.id.tv_delivery);
        tv_setnum = findViewById(R.id.tv_setnum);
        tv_price = findViewById(R.id.tv_price);
        tv_specs = findViewById(R.id.tv_specs);
        tv_spec = findViewById(R.id.tv_spec);
        iv_item = findViewById(R.id.iv_item);
        fll = findViewById(R.id.fll);

        // Cleared first so rbList index i lines up with specList index i, which the check listener
        // relies on when it looks up the previous selection.
        fll.removeAllViews();
        rbList.clear();
        if(specList!=null){
            for (int i = 0 ; i < specList.size() ; i++){
                // The buttons go into a FlowLayout rather than a radio group, so the listener
                // below keeps only one of them checked.
                RadioButton rb = (RadioButton) View.inflate(getContext(),R.layout.item_prospec,null);
                rb.setText(specList.get(i).get("itemName"));
                int position = i ;
                rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Unchecking the old button fires its own listener with isChecked false,
                        // and since selectPosition still equals its position that call does
                        // nothing. Example: with selectPosition 0, tapping button 2 unchecks
                        // button 0, then selectPosition becomes 2.
                        if(selectPosition != position){
                            //将之前选择的设置为未选择
                            rbList.get(selectPosition).setChecked(false);
                        }
                        if(isChecked){
                            selectPosition = position;
                            // parseInt throws NumberFormatException if specSetNum is missing or
                            // not numeric. The next line turns 0 into 1, so "0" and "1" both mean
                            // no minimum.
                            setnum = Integer.parseInt(specList.get(position).get("specSetNum"));
                            setnum = setnum == 0 ? 1 : setnum;
                            tv_setnum.setVisibility(setnum==1?View.GONE:View.VISIBLE);
                            tv_setnum.setText("起订数:"+setnum+"个起");
                            tv_price.setText(specList.get(position).get("specPrice"));
                            ImageLoaderUtil.displayImage(specList.get(position).get("itemImg"),iv_item);
                            // The listener is called without a null check. It also runs from
                            // initView when the default spec is checked, so callbacks fire as the
                            // dialog is first created.
                            onProductSpecDialogListener.onSelectChange(specList.get(position).get("itemId"));
                            // Quantity resets to the new minimum on every spec change; with
                            // specSetNum "5", num becomes 5 and onNumChange(5) is sent.
                            num = setnum;
                            onProductSpecDialogListener.onNumChange(num);
                            tv_num.setText(num+"");
                        }
                    }
                });
                rbList.add(i,rb);
                fll.addView(rb);
                // Checked only after the button is in rbList, because the listener indexes rbList.
                // If several itemIds match, the last one ends up selected, and if none match
                // nothing is checked. A missing itemId throws NullPointerException.
                if(specList.get(i).get("itemId").equals(defaultSpec)){
                    rb.setChecked(true);
                }
            }
        }

        // Only the no-spec constructor sets marketPrice and img, so in spec mode the price and
        // image from the checked spec are kept.
        if(marketPrice!=null){
            tv_price.setText(marketPrice);
        }
        if(img!=null){
            ImageLoaderUtil.displayImage(img,iv_item);
        }

        // In the no-spec mode setnum is still 1, so the minimum label stays hidden.
        tv_setnum.setVisibility(setnum==1?View.GONE:View.VISIBLE);
        tv_setnum.setText("起订数:"+setnum+"个起");
        tv_spec.setText(specName!=null?specName:goodsName);
        tv_specs.setText(specName!=null?specName:goodsName);
        // In spec mode num already equals the chosen minimum if a default matched; otherwise it is
        // the constructor value.
        tv_num.setText(num+"");


        tv_addcart.setOnClickListener(onClickListener);
        tv_buy.setOnClickListener(onClickListener);
        tv_plus.setOnClickListener(onClickListener);
        tv_reduce.setOnClickListener(onClickListener);
        iv_item.setOnClickListener(onClickListener);
    }


    /**
     * Callbacks the host implements. The dialog calls all four without a null check, passing the
     * chosen spec's itemId and the new quantity.
     */
    public interface OnProductSpecDialogListener{
        void onButtonClick_AddCart();//加购物车按钮
        void onButtonClick_Buy();//立即购买按钮
        void onSelectChange(String id);//修改规格
        void onNumChange(int num);//修改购买数量
    }



    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.iv_item://点击图片查看大图
                    // Opens the image viewer at selectPosition over the spec images and names; in
                    // the no-spec mode both lists are empty.
                    UIHelper.showImage(getContext(),picList,nameList,selectPosition);
                    break;
                case R.id.tv_addcart://加入购物车按钮
                    onProductSpecDialogListener.onButtonClick_AddCart();
                    break;
                case R.id.tv_buy://立即购买按钮
                    onProductSpecDialogListener.onButtonClick_Buy();
                    break;
                case R.id.tv_plus://购买数量加
                    // Steps by the minimum, with no upper limit checked here; with setnum 5, num
                    // goes from 5 to 10.
                    num += setnum;
                    onProductSpecDialogListener.onNumChange(num);
                    tv_num.setText(num+"");
                    break;
                case R.id.tv_reduce://购买数量减
                    // Minus stops at the minimum: with setnum 5, num 10 becomes 5, and at 5 the
                    // tap does nothing.
                    if(num<=setnum) break;
                    num -= setnum;
                    if(num<=0) break;
                    onProductSpecDialogListener.onNumChange(num);
                    tv_num.setText(num+"");
                    break;
            }
        }
    };



}
