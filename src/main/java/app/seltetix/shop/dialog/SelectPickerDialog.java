/*
 * Shows a bottom sheet with two ScrollPickerView wheels: years from DateUtil.getYear() down to
 * 2020, and months 1 to 12. Each wheel's scroll callback copies the tag of the current row into y
 * or m. OK passes those two strings to OnSelectedListener and then closes the dialog. Starting
 * positions are set by delayed scrolls posted after the wheels are built.
 */
package app.seltetix.shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

public class SelectPickerDialog extends Dialog {
    ScrollPickerView psv1;
    ScrollPickerView psv2;

    private OnSelectedListener onSelectedListener;
    /**
     * Latest year and month reported by the wheels, as raw data strings without suffixes. They
     * stay empty until a scroll callback fires, so tapping OK before that passes empty strings.
     */
    private String y = "";
    private String m = "";

    public SelectPickerDialog(@NonNull Context context, OnSelectedListener onSelectedListener) {
        super(context, R.style.SpecDialog);
        this.onSelectedListener = onSelectedListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_selectpicker);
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
        initYearScrollPicker();
        initMonthScrollPicker();

        // cancel() closes without reporting.
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports whatever y and m hold at tap time, then closes.
                if (onSelectedListener != null) {
                    onSelectedListener.onSelected(y, m);
                }
                cancel();
            }
        });

    }

    private void initYearScrollPicker() {
        psv1 = findViewById(R.id.psv1);
        psv1.setLayoutManager(new LinearLayoutManager(getContext()));
        List<String> datas = new ArrayList<>();
        // Newest year first, counting down; with a current year of 2024 the list is 2024, 2023,
        // 2022, 2021, 2020. A current year below 2020 would give an empty list.
        for (int i = DateUtil.getYear(); i >= 2020; i--) {
            datas.add(i + "");
        }


        // Three visible rows, with a selected-item offset of 1.
        ScrollPickerAdapter<String> adapter = new ScrollPickerAdapter.ScrollPickerAdapterBuilder<String>(getContext())
                .setDataList(datas)
                .selectedItemOffset(1)
                .visibleItemNumber(3)
                .setDivideLineColor("#ffffff")
                .setItemViewProvider(null)
                .setItemViewProvider(new IViewProvider<String>() {

                    @Override
                    public int resLayout() {
                        return R.layout.item_prize_time_select;
                    }

                    @Override
                    public void onBindView(@NonNull View view, @Nullable String data) {
                        TextView tv = view.findViewById(R.id.tv);
                        tv.setText(data + "年");
                        // The tag carries the plain year string and onScrolled reads it back, so
                        // the suffix shown in the text never reaches y.
                        view.setTag(data);
                    }

                    @Override
                    public void updateView(@NonNull View view, boolean isSelected) {
                        TextView tv = view.findViewById(R.id.tv);
                        tv.setTextColor(isSelected ? getContext().getResources().getColor(R.color.text_black1)
                                : getContext().getResources().getColor(R.color.text_hint));
                        // Rows without a tag are hidden. A reused row is shown again once it has
                        // a tag.
                        view.setVisibility(view.getTag() == null ? View.INVISIBLE : View.VISIBLE);
                    }
                }).setOnScrolledListener(new ScrollPickerAdapter.OnScrollListener() {
                    @Override
                    public void onScrolled(View currentItemView) {
                        // The current row's tag becomes y; a row without a tag would set y to
                        // null.
                        y = (String) currentItemView.getTag();
                    }
                })
                .build();
        psv1.setAdapter(adapter);
        // Posted 500 ms later through a Handler on the calling thread, so it runs after onCreate
        // instead of during it. It then moves the wheel to adapter position 1.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                psv1.scrollToPosition(1);
            }
        }, 500);

    }

    private void initMonthScrollPicker() {
        psv2 = findViewById(R.id.psv2);
        psv2.setLayoutManager(new LinearLayoutManager(getContext()));
        List<String> datas = new ArrayList<>();
        // Months are unpadded strings "1" to "12", so March reaches the listener as "3".
        for (int i = 1; i <= 12; i++) {
            datas.add(i + "");
        }
        ScrollPickerAdapter<String> adapter = new ScrollPickerAdapter.ScrollPickerAdapterBuilder<String>(getContext())
                .setDataList(datas)
                .selectedItemOffset(1)
                .visibleItemNumber(3)
                .setDivideLineColor("#ffffff")
                .setItemViewProvider(new IViewProvider<String>() {

                    @Override
                    public int resLayout() {
                        return R.layout.item_prize_time_select;
                    }

                    @Override
                    public void onBindView(@NonNull View view, @Nullable String data) {
                        TextView tv = view.findViewById(R.id.tv);
                        tv.setText(data + "月");
                        // As with years, m receives this plain string, not the text with the month
                        // suffix.
                        view.setTag(data);
                    }

                    @Override
                    public void updateView(@NonNull View view, boolean isSelected) {
                        TextView tv = view.findViewById(R.id.tv);
                        tv.setTextColor(isSelected ? getContext().getResources().getColor(R.color.text_black1)
                                : getContext().getResources().getColor(R.color.text_hint));
                        view.setVisibility(view.getTag() == null ? View.INVISIBLE : View.VISIBLE);
                    }
                }).setOnScrolledListener(new ScrollPickerAdapter.OnScrollListener() {
                    @Override
                    public void onScrolled(View currentItemView) {
                        m = (String) currentItemView.getTag();
                    }
                })
                .build();
        psv2.setAdapter(adapter);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Starts at position DateUtil.getMonth() + 1, after the same 500 ms delay as the
                // year wheel.
                psv2.scrollToPosition(DateUtil.getMonth() + 1);
            }
        }, 500);
    }

    /**
     * year and month are the raw tag strings, such as "2024" and "3", or empty if that wheel never
     * reported a scroll.
     */
    public interface OnSelectedListener {
        void onSelected(String year, String month);
    }

}
