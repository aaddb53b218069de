/*
 * Shows a bottom sheet listing the reward tiers passed to the constructor, one chip per tier in a
 * FlowLayout. Each chip pairs a spend threshold with a reduction, taken from the orderMoney and
 * reduce values of one Orderlist entry.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.seltetix.shop.R;
import app.seltetix.shop.bean.RewardBean;
import app.seltetix.shop.utils.DisplayUtil;

import com.google.android.material.internal.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class RewardDialog extends Dialog {
    private LinearLayout ll_content;
    List<RewardBean.Data.Orderlist> datalist = new ArrayList<>();
    private FlowLayout fll;

    public RewardDialog(@NonNull Context context, List<RewardBean.Data.Orderlist> list) {
        super(context, R.style.SpecDialog);
        // The passed list replaces the empty default, so it must be non-null by the time onCreate
        // runs and reads its size.
        this.datalist = list;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rewarddialog);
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
        ll_content = findViewById(R.id.ll_content);
        // After layout, ll_content is set to half of the second DisplayUtil value, matching the
        // region dialog's sizing.
        ll_content.post(new Runnable() {
            @Override
            public void run() {
                int height = ll_content.getHeight();
                int screenHeight = DisplayUtil.getScreenRelatedInformation(getContext())[1] * 1 / 2;
                ll_content.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, screenHeight));
            }
        });

        fll = findViewById(R.id.fl_reward_show);
        // Cleared first so each onCreate builds the chips from datalist alone.
        fll.removeAllViews();
        for (int i = 0; i < datalist.size(); i++) {
            // Each label is 满, then orderMoney, then 减, then reduce; orderMoney 100 and reduce 10
            // give "满100减10".
            View rew = View.inflate(getContext(), R.layout.item_reward, null);
            ((TextView) rew.findViewById(R.id.tv_reward)).setText("满" + datalist.get(i).getOrderMoney() + "减" + datalist.get(i).getReduce());
            fll.addView(rew);
        }
    }

}
