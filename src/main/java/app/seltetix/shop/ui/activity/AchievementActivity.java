/*
 * Shows one year's sales figures without fetching anything. start() packs a YearPriceBean into the
 * launching Intent as a Serializable extra, and initData() reads it back. It then fills in the
 * year, the year total, and one inflated row per month inside ll_months.
 */
package app.seltetix.shop.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.seltetix.shop.R;
import app.seltetix.shop.bean.YearPriceBean;
import app.seltetix.shop.ui.base.BaseActivity;

/**
 * 年度业绩: the year's sales total and the total of each month, from the YearPriceBean that
 * PrizeCalendarActivity loaded and UIHelper.showAchievement hands over.
 */
public class AchievementActivity extends BaseActivity {

    /**
     * Extra key shared by start() and initData(); both must use the same string, or the bean reads
     * back as null.
     */
    private static final String PRICE_BEAN = "priceBean";

    public static void start(Activity context, YearPriceBean priceBean) {
        Intent intent = new Intent(context, AchievementActivity.class);
        intent.putExtra(PRICE_BEAN, priceBean);
        context.startActivity(intent);
    }

    private TextView tv_year, tv_year_price;
    private LinearLayout ll_months;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_achievement);
        tv_year = findViewById(R.id.tv_year);
        tv_year_price = findViewById(R.id.tv_year_price);
        ll_months = findViewById(R.id.ll_months);
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
    }

    @Override
    protected void initData() {
        YearPriceBean bean = (YearPriceBean) getIntent().getSerializableExtra(PRICE_BEAN);
        // A missing bean or data section leaves every label as the layout defines it.
        if (bean == null || bean.getData() == null) return;
        tv_year.setText(bean.getData().getYear() + "年");
        tv_year_price.setText("¥" + bean.getData().getYearPrice());
        // A missing month list still shows the year and the total, just no rows.
        if (bean.getData().getList() == null) return;
        for (YearPriceBean.Month month : bean.getData().getList()) {
            // Each month gets its own row, inflated without a parent and appended in list order,
            // so a list of 12 months yields 12 rows under each other.
            View row = View.inflate(this, R.layout.item_achievement_month, null);
            ((TextView) row.findViewById(R.id.tv_month)).setText(month.getMonth());
            ((TextView) row.findViewById(R.id.tv_price)).setText("¥" + month.getPrice());
            ll_months.addView(row);
        }
    }
}
