/*
 * Shows a month as a day grid with each day's reward, plus the month's total, and a day's amount
 * when that day is tapped. The month Calendar is the shared state: prev and next shift it and call
 * initData. initData rebuilds cells, clears prices and the selection, then requests that month and
 * applies the answer only if the month has not changed meanwhile. The grid adapter draws every
 * cell from cells, prices and selectedDay. The year button is independent of the month shown.
 */
package app.seltetix.shop.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import app.seltetix.shop.R;
import app.seltetix.shop.bean.PrizeMonthBean;
import app.seltetix.shop.bean.YearPriceBean;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.LoadingProgress;
import app.seltetix.shop.utils.MyToast;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIHelper;

import com.lidroid.xutils.http.ResponseInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

/**
 * 业绩日历: one month's rewards by day (orders/totalPrice for "yyyy-MM"), with the month's total;
 * tapping a day shows its amount. The year button loads orders/totalYearPrice and opens
 * AchievementActivity with it.
 */
public class PrizeCalendarActivity extends BaseActivity {

    /**
     * Labels start on Sunday to match Calendar.DAY_OF_WEEK, where 1 is Sunday; they fill the first
     * seven grid positions.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private TextView tv_month, tv_month_price, tv_day_price;
    private GridView gv;
    /**
     * First day of the month shown.
     */
    private Calendar month = Calendar.getInstance();
    /**
     * Grid cells after the 7 week labels: null for the blanks before day 1, else the day number.
     */
    private List<Integer> cells = new ArrayList<>();
    /**
     * Day of month -> reward of that day, from the last answer.
     */
    private Map<Integer, String> prices = new HashMap<>();
    /**
     * 0 means no day is selected, since day numbers start at 1.
     */
    private int selectedDay = 0;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_prize_calendar);
        tv_month = findViewById(R.id.tv_month);
        tv_month_price = findViewById(R.id.tv_month_price);
        tv_day_price = findViewById(R.id.tv_day_price);
        gv = findViewById(R.id.gv);
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_prev).setOnClickListener(v -> {
            // Because day of month stays 1, stepping back from January gives December of the
            // previous year with no day overflow.
            month.add(Calendar.MONTH, -1);
            initData();
        });
        findViewById(R.id.tv_next).setOnClickListener(v -> {
            month.add(Calendar.MONTH, 1);
            initData();
        });
        findViewById(R.id.tv_achievement).setOnClickListener(v -> showAchievement());
        // Day 1 is what initData's blank count reads: DAY_OF_WEEK of the first day decides how
        // many empty cells lead the month.
        month.set(Calendar.DAY_OF_MONTH, 1);
        gv.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // For example, a 30-day month starting on Tuesday gives 7 labels + 2 blanks + 30
                // days = 39 cells.
                return WEEK.length + cells.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A fresh cell is inflated on every call, so no background or text left over from
                // another position needs resetting.
                View view = View.inflate(PrizeCalendarActivity.this, R.layout.item_prize_day, null);
                TextView tv_day = view.findViewById(R.id.tv_day);
                TextView tv_price = view.findViewById(R.id.tv_price);
                if (position < WEEK.length) {
                    tv_day.setText(WEEK[position]);
                    return view;
                }
                // Grid positions after the seven labels map to cells shifted by 7.
                Integer day = cells.get(position - WEEK.length);
                // Blank cells before day 1 get no text, no background and no click listener.
                if (day == null) return view;
                tv_day.setText(String.valueOf(day));
                String price = prices.get(day);
                if (price != null) {
                    tv_price.setText(price);
                    view.setBackgroundResource(R.color.acct_day_has);
                }
                // This is set after the has-price background, so a selected day always shows the
                // selection colour, with or without a price.
                if (day == selectedDay) {
                    view.setBackgroundResource(R.color.acct_day_sel);
                }
                view.setOnClickListener(v -> {
                    selectedDay = day;
                    String p = prices.get(day);
                    // Calendar.MONTH is zero-based, hence the +1; a day missing from prices reads
                    // 0.00.
                    tv_day_price.setText((month.get(Calendar.MONTH) + 1) + "月" + day + "日 业绩 ¥" + (p == null ? "0.00" : p));
                    ((BaseAdapter) gv.getAdapter()).notifyDataSetChanged();
                });
                return view;
            }
        });
    }

    /**
     * Loads the month shown: rebuilds the day cells and asks the server for its rewards.
     */
    @Override
    protected void initData() {
        // The same yyyy-MM string is the request parameter and the key for dropping a late answer.
        final String time = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(month.getTime());
        tv_month.setText(new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(month.getTime()));
        tv_month_price.setText("");
        tv_day_price.setText("");
        // Selection, prices and cells are reset before the request, so nothing from the previous
        // month shows while it loads or if it fails.
        selectedDay = 0;
        prices.clear();
        cells.clear();
        // DAY_OF_WEEK is 1 for Sunday, so a month starting on Tuesday gets two blanks.
        for (int i = 1; i < month.get(Calendar.DAY_OF_WEEK); i++) {
            cells.add(null);
        }
        // getActualMaximum gives 28 to 31 days for the month and year shown.
        for (int d = 1; d <= month.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
            cells.add(d);
        }
        ((BaseAdapter) gv.getAdapter()).notifyDataSetChanged();
        LoadingProgress.show(this);
        ApiClient.getPrizeMD(this, getToken(), time, new Network.OnNetNorkResultListener<PrizeMonthBean>() {
            @Override
            public void onNetworkResult(String tag, PrizeMonthBean bean, ResponseInfo<String> info) throws JSONException {
                // The spinner closes before the staleness check, so it also closes for a dropped
                // answer.
                LoadingProgress.cancel();
                // An answer for a month left meanwhile is dropped.
                if (!time.equals(new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(month.getTime()))) return;
                if (bean.getStatus() != 1 || bean.getData() == null) {
                    MyToast.show(PrizeCalendarActivity.this, bean.getMsg());
                    return;
                }
                tv_month_price.setText("本月业绩 ¥" + bean.getData().getMonthPrice());
                // A null list leaves every day without a price, showing 0.00 when tapped.
                if (bean.getData().getList() != null) {
                    for (PrizeMonthBean.Day day : bean.getData().getList()) {
                        // day is "yyyy-MM-dd"; the last two digits are the day of month.
                        prices.put(Integer.parseInt(day.getDay().substring(8, 10)), day.getPrice());
                    }
                }
                ((BaseAdapter) gv.getAdapter()).notifyDataSetChanged();
            }
        });
    }

    /**
     * Asks for the yearly totals, unrelated to the month shown, and opens the achievement screen
     * with the whole bean on status 1.
     */
    private void showAchievement() {
        LoadingProgress.show(this);
        ApiClient.getPrizeYM(this, getToken(), new Network.OnNetNorkResultListener<YearPriceBean>() {
            @Override
            public void onNetworkResult(String tag, YearPriceBean bean, ResponseInfo<String> info) throws JSONException {
                LoadingProgress.cancel();
                if (bean.getStatus() == 1) {
                    UIHelper.showAchievement(PrizeCalendarActivity.this, bean);
                } else {
                    MyToast.show(PrizeCalendarActivity.this, bean.getMsg());
                }
            }
        });
    }
}
