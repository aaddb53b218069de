/*
 * Reuses the whole cart checkout and replaces three steps: the flash-sale settlement call, a total
 * read straight from the settlement's goods money, and the flash-sale submit call sent with no
 * points and no coupon.
 */
package app.seltetix.shop.ui.activity;

import app.seltetix.shop.bean.Bean;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.Network;

import java.util.HashMap;

/**
 * 秒杀确认订单: checkout of the flash-sale goods just added (SeckillDetailActivity), with the
 * flash-sale settlement and submit calls.
 */
public class SettleSeckillActivity extends SettleCartActivity {

    @Override
    protected void initView() {
        super.initView();
        tv_title.setText("秒杀确认订单");
    }

    @Override
    protected void settle() {
        ApiClient.seckillSettlement(this, getToken(), onSettle);
    }

    @Override
    protected void showTotal() {
        // No money call is made here, so ticking points or picking a coupon leaves this total
        // unchanged.
        tv_total.setText("¥" + settle.getGoodsTotalMoney());
    }

    @Override
    protected void submit(int isInvoice, String invoiceClient, Network.OnNetNorkResultListener<Bean> listener) {
        ApiClient.submitSeckillOrder(this, getToken(), addressId, logisticId, 0, isInvoice, 0, invoiceClient, 1, "",
                0, 0, new HashMap<>(), listener);
    }
}
