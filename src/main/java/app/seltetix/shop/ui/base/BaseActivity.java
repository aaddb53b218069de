package app.seltetix.shop.ui.base;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
    protected abstract void initView();
    protected abstract void initData();
    protected void onSMSTimerHandle(int countdownSeconds) {}
}
