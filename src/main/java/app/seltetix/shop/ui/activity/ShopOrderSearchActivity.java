/*
 * Edits the order-list filters. The screen opens with the start date, end date and name passed in.
 * The user picks dates in two date dialogs that are each created on first use, and types a name.
 * On search, all three values go back as extras with result code 200 and the screen finishes, and
 * the home screen's onActivityResult reloads its first tab with them.
 */
package app.seltetix.shop.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.seltetix.shop.R;
import app.seltetix.shop.dialog.DatePickerDialog;
import app.seltetix.shop.ui.base.BaseActivity;

public class ShopOrderSearchActivity extends BaseActivity {
    private EditText et_search;
    private TextView tv_start;
    private TextView tv_end;
    private TextView tv_search;
    private DatePickerDialog startDatePickerDialog;
    private DatePickerDialog endDatePickerDialog;
    private String startTime = "";
    private String endTime = "";
    private String loginName1 = "";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_shoporder_search);
        et_search = (EditText) findViewById(R.id.et_search);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_start.setOnClickListener(onClickListener);
        tv_end.setOnClickListener(onClickListener);
        tv_search.setOnClickListener(onClickListener);
    }

    @Override
    protected void initData() {
        // getStringExtra gives null for an absent extra, and a date left untouched is returned
        // exactly as it was received.
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
        loginName1 = getIntent().getStringExtra("loginName1");
        et_search.setText(loginName1);
        tv_start.setText(startTime);
        tv_end.setText(endTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any picker that was created, so that it does not outlive the activity.
        if (startDatePickerDialog != null) {
            startDatePickerDialog.cancel();
        }
        if (endDatePickerDialog != null) {
            endDatePickerDialog.cancel();
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_start:
                    // Each picker is built once and then reused each time its field is tapped.
                    if (startDatePickerDialog == null) {
                        startDatePickerDialog = new DatePickerDialog(ShopOrderSearchActivity.this, "开始日期",
                                new DatePickerDialog.OnSelectedListener() {
                                    @Override
                                    public void onSelected(String year, String month, String day) {
                                        // The label joins the parts with dots, while the value
                                        // sent back joins them with dashes.
                                        tv_start.setText(year + "." + month + "." + day);
                                        startTime = year + "-" + month + "-" + day;
                                    }
                                });
                    }
                    startDatePickerDialog.show();
                    break;
                case R.id.tv_end:
                    if (endDatePickerDialog == null) {
                        endDatePickerDialog = new DatePickerDialog(ShopOrderSearchActivity.this, "结束日期",
                                new DatePickerDialog.OnSelectedListener() {
                                    @Override
                                    public void onSelected(String year, String month, String day) {
                                        tv_end.setText(year + "." + month + "." + day);
                                        endTime = year + "-" + month + "-" + day;
                                    }
                                });
                    }
                    endDatePickerDialog.show();
                    break;
                case R.id.tv_search:
                    // Only the name is read from the field here, and it is trimmed; the dates are
                    // whatever was last picked or received.
                    loginName1 = et_search.getText().toString().trim();
                    Intent intent = new Intent();
                    intent.putExtra("startTime", startTime);
                    intent.putExtra("endTime", endTime);
                    intent.putExtra("loginName1", loginName1);
                    // 200 is the result code that the home screen checks for.
                    setResult(200, intent);
                    finish();
                    break;
            }
        }
    };
}
