package app.seltetix.shop.ui.activity;

import app.seltetix.shop.bean.Bean;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.Network;

import java.util.HashMap;

/**
 * 积分兑换确认订单: checkout of the points goods just added (IntegralDetailActivity), with the
 * points settlement and submit calls; the order spends the points it needs.
 */
public class SettleIntegralActivity extends SettleCartActivity {

    @Override
    protected void initView() {
        super.initView();
        tv_title.setText("积分兑换");
    }

    @Override
    protected void settle() {
        ApiClient.integralSettlement(this, getToken(), onSettle);
    }

    @Override
    protected void showTotal() {
        tv_total.setText("¥" + settle.getGoodsTotalMoney() + " + " + settle.getNeedScore() + "积分");
    }

    @Override
    protected void submit(int isInvoice, String invoiceClient, Network.OnNetNorkResultListener<Bean> listener) {
        ApiClient.submitIntegralOrder(this, getToken(), addressId, logisticId, 0, isInvoice, 0, invoiceClient, 1, "",
                1, settle.getNeedScore(), new HashMap<>(), listener);
    }
}
