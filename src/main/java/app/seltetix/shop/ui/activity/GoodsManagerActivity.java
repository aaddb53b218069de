package app.seltetix.shop.ui.activity;

import app.seltetix.shop.R;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.UIHelper;

/**
 * The shop owner's goods admin entry (string extra "shopId"): opens the shop's goods or its goods
 * categories.
 */
public class GoodsManagerActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.activity_goods_manager);
        final String shopId = getIntent().getStringExtra("shopId");
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_my_goods).setOnClickListener(v -> UIHelper.showMyGoods(GoodsManagerActivity.this, shopId));
        findViewById(R.id.tv_my_category).setOnClickListener(v -> UIHelper.showMyCategory(GoodsManagerActivity.this, shopId));
    }

    @Override
    protected void initData() {

    }
}
