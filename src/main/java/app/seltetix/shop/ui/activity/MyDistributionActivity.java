/*
 * Shows the distribution hub: the shop's photo and name, the user's total and new member counts,
 * and five tiles that each open another screen through UIHelper. initView wires all tiles to one
 * listener and hides some of them based on the global userInfo's vip level and saler flag.
 * onResume reloads the shop header and asks refreshUserInfo for fresh counts.
 */
package app.seltetix.shop.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.seltetix.shop.R;
import app.seltetix.shop.TXDCApplication;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.UIHelper;

public class MyDistributionActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.mydistribution);

        setStatusBarTextColor(MyDistributionActivity.this, STATUSBAR_TEXT_COLOR.WHITE);

        findViewById(R.id.ll_share).setOnClickListener(onClickListener);
        findViewById(R.id.ll_edit).setOnClickListener(onClickListener);
        findViewById(R.id.ll_prize).setOnClickListener(onClickListener);
        findViewById(R.id.ll_dislist).setOnClickListener(onClickListener);
        findViewById(R.id.ll_mysale).setOnClickListener(onClickListener);

        // Level 4 with isSaler 1 or 2 hides both the prize and the salesperson tiles; level 5
        // hides only the salesperson tile.
        if(TXDCApplication.userInfo.getVip_level() == 4 && TXDCApplication.userInfo.getIsSaler() == 1){
            findViewById(R.id.ll_prize).setVisibility(View.GONE);
            findViewById(R.id.ll_mysale).setVisibility(View.GONE);
        }
        if(TXDCApplication.userInfo.getVip_level() == 4 && TXDCApplication.userInfo.getIsSaler() == 2){
            findViewById(R.id.ll_prize).setVisibility(View.GONE);
            findViewById(R.id.ll_mysale).setVisibility(View.GONE);
        }
        if(TXDCApplication.userInfo.getVip_level() == 5){
            findViewById(R.id.ll_mysale).setVisibility(View.GONE);
        }
    }

    /**
     * One listener serves all five tiles and picks the screen by the clicked view's id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_share://分享开店
                    UIHelper.showPlayBill(MyDistributionActivity.this);
                    break;
                case R.id.ll_edit://资料修改
                    UIHelper.showEditMyDistribution(MyDistributionActivity.this);
                    break;
                case R.id.ll_prize://我的奖金
                    UIHelper.showMyPrize(MyDistributionActivity.this);
                    break;
                case R.id.ll_dislist://团队列表
                    UIHelper.showMyDisList(MyDistributionActivity.this);
                    break;
                case R.id.ll_mysale://我的销售员
                    UIHelper.showMySalerList(MyDistributionActivity.this);
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the foreground, so the shop details are read again
        // from the application's shopInfo.
        ImageLoaderUtil.displayRoundImage(TXDCApplication.shopInfo.getShopPhoto(), (ImageView) findViewById(R.id.iv_avatar));
        ((TextView) findViewById(R.id.tv_shopName)).setText(TXDCApplication.shopInfo.getShopName());
        // The counts are set only in the callback, after refreshUserInfo has updated userInfo.
        refreshUserInfo(new OnRefreshUserInfoLintener() {
            @Override
            public void onResult() {
                ((TextView) findViewById(R.id.tv_totalUser)).setText(TXDCApplication.userInfo.getTotalUser());
                ((TextView) findViewById(R.id.tv_newUser)).setText(TXDCApplication.userInfo.getNewUser());
            }
        });
    }

    /**
     * Nothing is loaded here; the shown data is read in onResume.
     */
    @Override
    protected void initData() {

    }
}
