/*
 * Shows the user's balance figures and routes taps on its entries to the prize, pending-prize,
 * transaction, withdrawal-record and withdraw screens. All five taps go through one shared click
 * listener that switches on the view id. The three amount views are filled on every resume, once
 * refreshUserInfo finishes, from the values it leaves in TXDCApplication.userInfo. This way they
 * reflect changes made on the screens this one opens.
 */
package app.seltetix.shop.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.seltetix.shop.R;
import app.seltetix.shop.TXDCApplication;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.PriceUtil;
import app.seltetix.shop.utils.UIHelper;

public class BalanceActivity extends BaseActivity {

    private TextView tv_use_money;
    private TextView tv_salesMoney;
    private LinearLayout ll_prize;
    private LinearLayout ll_prizeWait;
    private TextView tv_withdraw;
    private TextView tv_disMoney;
    private LinearLayout ll_detail;
    private LinearLayout ll_withdraw;
    /**
     * Each clickable view registered in initView is matched here by its id, and any other id falls
     * through to default and does nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_prize:
                    UIHelper.showMyPrize(BalanceActivity.this);
                    break;
                case R.id.ll_prizeWait:
                    UIHelper.showMyPrizeWait(BalanceActivity.this);
                    break;
                case R.id.ll_detail:
                    UIHelper.showTransactions(BalanceActivity.this);
                    break;
                case R.id.ll_withdraw:
                    UIHelper.showWithdrawRecord(BalanceActivity.this);
                    break;
                case R.id.tv_withdraw:
                    UIHelper.showWithdraw(BalanceActivity.this);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.balance);
        ll_prize = findViewById(R.id.ll_prize);
        ll_prize.setOnClickListener(onClickListener);
        ll_prizeWait = findViewById(R.id.ll_prizeWait);
        ll_prizeWait.setOnClickListener(onClickListener);
        ll_detail = findViewById(R.id.ll_detail);
        ll_detail.setOnClickListener(onClickListener);
        ll_withdraw = findViewById(R.id.ll_withdraw);
        ll_withdraw.setOnClickListener(onClickListener);
        tv_withdraw = findViewById(R.id.tv_withdraw);
        tv_withdraw.setOnClickListener(onClickListener);
        tv_use_money = findViewById(R.id.tv_use_money);
        tv_salesMoney = findViewById(R.id.tv_salesMoney);
        tv_disMoney = findViewById(R.id.tv_disMoney);
    }

    /**
     * Nothing is loaded here; the figures are filled in onResume instead.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The views are set only inside the callback, after the refresh has updated userInfo, so
        // they show the refreshed values rather than the ones held before this resume.
        refreshUserInfo(new OnRefreshUserInfoLintener() {
            @Override
            public void onResult() {
                // tv_use_money takes getDisMoney and tv_disMoney takes getUserMoney. Each amount
                // is shown as the string userInfo returns, with no formatting applied here.
                tv_use_money.setText(TXDCApplication.userInfo.getDisMoney());
                tv_salesMoney.setText(TXDCApplication.userInfo.getSalesMoney());
                tv_disMoney.setText(TXDCApplication.userInfo.getUserMoney());
                PriceUtil.getDecimal2("1");
                PriceUtil.getDecimal2(1);
                PriceUtil.getDecimal2(1.12);
                PriceUtil.getDecimal2(1L);
                PriceUtil.getDecimal2(3.5565f);
            }
        });
    }
}
