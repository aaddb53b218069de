/*
 * Shows a bottom sheet with three scrolling columns for year, month and day, and reports the
 * chosen values as strings. The fields y, m and d hold the current choice, and each column's
 * scroll callback writes its own field. The year and month callbacks also rebuild the day column
 * so its length matches the chosen month. Confirm passes y, m and d to the listener and closes the
 * dialog; cancel only closes it.
 */
package app.seltetix.shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.seltetix.shop.R;
import app.seltetix.shop.utils.Calendar.DateUtil;
import app.seltetix.shop.view.ScrollPickerView.IViewProvider;
import app.seltetix.shop.view.ScrollPickerView.ScrollPickerAdapter;
import app.seltetix.shop.view.ScrollPickerView.ScrollPickerView;

import java.util.ArrayList;
import java.util.List;

public class DatePickerDialog extends Dialog {

    /**
     * The only constructor always overwrites this default with its title argument.
     */
    private String title = "日期";
    private ScrollPickerView psv1, psv2, psv3;
    /**
     * onSelected receives these starting values until the matching column reports a scroll. The
     * year and month callbacks also parse them, so each must stay a plain integer string.
     */
    private String y = "2020", m = "1", d = "1";

    private OnSelectedListener onSelectedListener;

    public DatePickerDialog(@NonNull Context context, String title, OnSelectedListener onSelectedListener) {
        super(context, R.style.SpecDialog);
        this.title = title;
        this.onSelectedListener = onSelectedListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_datepicker);
        Window window = getWindow();
        // Bottom gravity and full width place the dialog as a sheet along the bottom edge of the
        // screen.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() closes the dialog without calling the listener.
                cancel();
            }
        });
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the three strings as they stand, so a column that never fired onScrolled
                // still contributes its starting value.
                if (onSelectedListener != null) {
                    onSelectedListener.onSelected(y, m, d);
                }
                cancel();
            }
        });

        initYearScrollPicker();
        initMonthScrollPicker();
        // The day column starts with as many entries as DateUtil.getMonthDays gives for the
        // current year and month, aimed at the current day. The year and month callbacks later
        // rebuild it from y and m.
        initDayScrollPicker(DateUtil.getCurrentMonthDay(), DateUtil.getMonthDays(DateUtil.getYear(), DateUtil.getMonth()));
    }

    private void initYearScrollPicker() {
        psv1 = findViewById(R.id.psv1);
        psv1.setLayoutManager(new LinearLayoutManager(getContext()));
        List<String> mList = new ArrayList<>();
        int year = DateUtil.getYear();
        // Years run from the current year down to 2020, newest first; if the current year is 2024,
        // the list is 2024, 2023, 2022, 2021, 2020.
        while (year >= 2020) {
            mList.add(year + "");
            year--;
        }
        ScrollPickerAdapter<String> adapter = new ScrollPickerAdapter.ScrollPickerAdapterBuilder<String>(getContext())
                .setDataList(mList)
                .selectedItemOffset(1)
                .visibleItemNumber(3)
                .setDivideLineColor("#eeeeee")
                .setItemViewProvider(new IViewProvider<String>() {
                    @Override
                    public void onBindView(@NonNull View itemView, @Nullable String data) {
                        ((TextView) itemView.findViewById(R.id.tv)).setText(data + "年");
                        // Stores the raw value as the view tag. The scroll callback reads y back
                        // from this tag, and updateView hides any view whose tag is null.
                        itemView.setTag(data);
                    }

                    @Override
                    public int resLayout() {
                        return R.layout.item_prize_time_select;
                    }

                    @Override
                    public void updateView(@NonNull View view, boolean ifCenter) {
                        TextView tv = view.findViewById(R.id.tv);
                        if (ifCenter) {
                            tv.setTextColor(getContext().getResources().getColor(R.color.text_black1));
                        } else {
                            tv.setTextColor(getContext().getResources().getColor(R.color.text_hint));
                        }

                        // A view with a null tag, such as one bound with null data, keeps its
                        // space but is not drawn.
                        view.setVisibility(view.getTag() == null ? View.INVISIBLE : View.VISIBLE);
                    }
                })
                .setOnScrolledListener(new ScrollPickerAdapter.OnScrollListener() {
                    @Override
                    public void onScrolled(View centerView) {
                        // A year change rebuilds the day column so that its length follows the
                        // year, for example February with 28 or 29 days. The day number in d is
                        // kept, limited to the month's length.
                        y = (String) centerView.getTag();
                        int days = DateUtil.getMonthDays(Integer.parseInt(y), Integer.parseInt(m));
                        if (Integer.parseInt(d) > days) d = days + "";
                        initDayScrollPicker(Integer.parseInt(d), days);
                    }
                })
                .build();
        psv1.setAdapter(adapter);
        // The first scroll is posted half a second after setup rather than run at once, after the
        // adapter and layout manager are in place.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                psv1.scrollToPosition(1);
            }
        }, 500);
    }

    private void initMonthScrollPicker() {
        psv2 = findViewById(R.id.psv2);
        psv2.setLayoutManager(new LinearLayoutManager(getContext()));
        List<String> mList = new ArrayList<>();
        // Months are the strings "1" to "12", the form that Integer.parseInt in the callbacks
        // expects.
        for (int i = 1; i <= 12; i++) {
            mList.add(i + "");
        }
        ScrollPickerAdapter<String> adapter = new ScrollPickerAdapter.ScrollPickerAdapterBuilder<String>(getContext())
                .setDataList(mList)
                .selectedItemOffset(1)
                .visibleItemNumber(3)
                .setDivideLineColor("#eeeeee")
                .setItemViewProvider(new IViewProvider<String>() {
                    @Override
                    public void onBindView(@NonNull View itemView, @Nullable String data) {
                        ((TextView) itemView.findViewById(R.id.tv)).setText(data + "月");
                        itemView.setTag(data);
                    }

                    @Override
                    public int resLayout() {
                        return R.layout.item_prize_time_select;
                    }

                    @Override
                    public void updateView(@NonNull View view, boolean ifCenter) {
                        TextView tv = view.findViewById(R.id.tv);
                        if (ifCenter) {
                            tv.setTextColor(getContext().getResources().getColor(R.color.text_black1));
                        } else {
                            tv.setTextColor(getContext().getResources().getColor(R.color.text_hint));
                        }

                        view.setVisibility(view.getTag() == null ? View.INVISIBLE : View.VISIBLE);
                    }
                })
                .setOnScrolledListener(new ScrollPickerAdapter.OnScrollListener() {
                    @Override
                    public void onScrolled(View centerView) {
                        // Same steps as the year callback, driven by the month. If getMonthDays
                        // gives 28 for the new month and d is "31", d becomes "28" and the day
                        // column is rebuilt with 28 entries aimed at day 28.
                        m = (String) centerView.getTag();
                        int days = DateUtil.getMonthDays(Integer.parseInt(y), Integer.parseInt(m));
                        if (Integer.parseInt(d) > days) d = days + "";
                        initDayScrollPicker(Integer.parseInt(d), days);
                    }
                })
                .build();
        psv2.setAdapter(adapter);
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The start position is DateUtil.getMonth() plus one, so where it lands depends on
                // how that method numbers months.
                psv2.scrollToPosition(DateUtil.getMonth() + 1);
            }
        }, 500);
    }

    /**
     * Called once from initView and again on every year or month scroll. Each call gives psv3 a
     * new layout manager and an adapter over days entries, so the old column state is dropped;
     * current is the day to scroll to.
     */
    private void initDayScrollPicker(final int current, int days) {
        psv3 = findViewById(R.id.psv3);
        psv3.setLayoutManager(new LinearLayoutManager(getContext()));
        List<String> mList = new ArrayList<>();
        for (int i = 1; i <= days; i++) {
            mList.add(i + "");
        }
        ScrollPickerAdapter<String> adapter = new ScrollPickerAdapter.ScrollPickerAdapterBuilder<String>(getContext())
                .setDataList(mList)
                .selectedItemOffset(1)
                .visibleItemNumber(3)
                .setDivideLineColor("#eeeeee")
                .setItemViewProvider(new IViewProvider<String>() {
                    @Override
                    public void onBindView(@NonNull View itemView, @Nullable String data) {
                        ((TextView) itemView.findViewById(R.id.tv)).setText(data + "日");
                        itemView.setTag(data);
                    }

                    @Override
                    public int resLayout() {
                        return R.layout.item_prize_time_select;
                    }

                    @Override
                    public void updateView(@NonNull View view, boolean ifCenter) {
                        TextView tv = view.findViewById(R.id.tv);
                        if (ifCenter) {
                            tv.setTextColor(getContext().getResources().getColor(R.color.text_black1));
                        } else {
                            tv.setTextColor(getContext().getResources().getColor(R.color.text_hint));
                        }

                        view.setVisibility(view.getTag() == null ? View.INVISIBLE : View.VISIBLE);
                    }
                })
                .setOnScrolledListener(new ScrollPickerAdapter.OnScrollListener() {
                    @Override
                    public void onScrolled(View centerView) {
                        // Unlike the other two callbacks, this one touches no other column; it
                        // only records the centered day for the confirm button.
                        d = (String) centerView.getTag();
                    }
                })
                .build();
        psv3.setAdapter(adapter);
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Posted half a second after each rebuild; with current 15, it scrolls to position
                // 16.
                psv3.scrollToPosition(current + 1);
            }
        }, 500);
    }

    /**
     * Gets year, month and day as the strings held in y, m and d, without zero padding: month "3"
     * and day "7" arrive as "3" and "7".
     */
    public interface OnSelectedListener {
        void onSelected(String y, String m, String d);
    }

}
