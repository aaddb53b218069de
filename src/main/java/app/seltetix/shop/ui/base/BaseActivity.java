package app.seltetix.shop.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.seltetix.shop.TXDCApplication;
import app.seltetix.shop.bean.UserIndexBean;
import app.seltetix.shop.ui.activity.MainActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.MyShare;
import app.seltetix.shop.utils.MyToast;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIHelper;

import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the app's screens: onCreate builds the screen with initView() then initData(). It also
 * offers the status bar colours, the login token and login check, the way back to a main tab, a
 * user-info refresh, runtime permissions and the SMS-code countdown.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** Request code UIHelper.showLogin starts the login screen with; it answers 200 or 404. */
    private static final int REQUEST_LOGIN = 79;
    private static final int RESULT_LOGIN_CANCELLED = 404;

    /** The status bar's text and icon colour. */
    public enum STATUSBAR_TEXT_COLOR {
        WHITE, BLACK
    }

    /** Tabs of MainActivity that backToMain can open, with their page index. */
    public enum Main {
        Cart(2), Mine(3);

        final int page;

        Main(int page) {
            this.page = page;
        }
    }

    /** Called once refreshUserInfo has stored the new TXDCApplication.userInfo. */
    public interface OnRefreshUserInfoLintener {
        void onResult();
    }

    /** Log tag: the screen's class name. */
    protected final String TAG = getClass().getSimpleName();

    /** Number of goods in the cart, as last reported by the cart or a detail screen. */
    public static int cartCount;

    protected PermissionUtils permissionUtils = new PermissionUtils(this);

    private final Handler countDownHandler = new Handler(Looper.getMainLooper());
    private int countdownSeconds;
    private boolean smsCountingDown;
    private boolean loginRequired;

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    /**
     * Dark (BLACK) or light (WHITE) status bar text and icons.
     */
    public static void setStatusBarTextColor(Activity activity, STATUSBAR_TEXT_COLOR color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (color == STATUSBAR_TEXT_COLOR.BLACK) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * Colours the status bar.
     */
    public static void setBarTint(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    public String getToken() {
        return MyShare.get(this).getString("token");
    }

    /**
     * True when a user is logged in; otherwise opens the login screen and returns false. If that
     * login is then cancelled, this screen closes.
     */
    public boolean checkTokenAndShowLogin() {
        if (TextUtils.isEmpty(getToken())) {
            loginRequired = true;
            UIHelper.showLogin(this);
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN && loginRequired) {
            loginRequired = false;
            if (resultCode == RESULT_LOGIN_CANCELLED) {
                finish();
            }
        }
    }

    /**
     * Returns to MainActivity, closing the screens above it, on the given tab.
     */
    public void backToMain(Main page) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("page", page.page);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Reloads the logged-in user's info into TXDCApplication.userInfo, then calls the listener. An
     * expired login opens the login screen; another refusal shows the server's message.
     */
    public void refreshUserInfo(final OnRefreshUserInfoLintener listener) {
        ApiClient.getUserInfo(this, getToken(), new Network.OnNetNorkResultListener<UserIndexBean>() {
            @Override
            public void onNetworkResult(String url, UserIndexBean bean, ResponseInfo<String> responseInfo) throws JSONException {
                if (bean.getStatus() == 1) {
                    TXDCApplication.userInfo = bean.getData();
                    listener.onResult();
                } else if (bean.getStatus() == -999) {
                    UIHelper.showLogin(BaseActivity.this);
                } else {
                    MyToast.show(BaseActivity.this, new JSONObject(responseInfo.result).optString("msg"));
                }
            }
        });
    }

    /**
     * Counts down 60 seconds after an SMS code was sent: onSMSTimerHandle gets 60, 59, ... 0, one
     * a second.
     */
    protected void startSMSCountDown() {
        stopCountDown();
        countdownSeconds = 60;
        smsCountingDown = true;
        countDownTick.run();
    }

    protected void stopCountDown() {
        countDownHandler.removeCallbacks(countDownTick);
        smsCountingDown = false;
    }

    /**
     * True from startSMSCountDown until the step with 0 has run, so a code button can refuse to
     * send again meanwhile.
     */
    protected boolean isSMSCountingDown() {
        return smsCountingDown;
    }

    /**
     * One countdown step; 0 means the code may be sent again.
     */
    protected void onSMSTimerHandle(int countdownSeconds) {
    }

    private final Runnable countDownTick = new Runnable() {
        @Override
        public void run() {
            onSMSTimerHandle(countdownSeconds);
            if (countdownSeconds > 0) {
                countdownSeconds--;
                countDownHandler.postDelayed(this, 1000);
            } else {
                smsCountingDown = false;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionUtils.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    protected void onDestroy() {
        stopCountDown();
        super.onDestroy();
    }

    /**
     * Runtime permissions: requestPermission runs the action at once when all permissions are
     * held, otherwise asks for the missing ones and runs it once granted; on refusal the reasons
     * are shown.
     */
    public static class PermissionUtils {

        private static final int REQUEST_PERMISSIONS = 0x5e;

        private final Activity activity;
        private String[] reasons;
        private Runnable onGranted;

        PermissionUtils(Activity activity) {
            this.activity = activity;
        }

        public void requestPermission(String[] permissions, String[] reasons, Runnable onGranted) {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                onGranted.run();
                return;
            }
            this.reasons = reasons;
            this.onGranted = onGranted;
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }

        void onRequestPermissionsResult(int requestCode, int[] grantResults) {
            if (requestCode != REQUEST_PERMISSIONS || onGranted == null) {
                return;
            }
            Runnable action = onGranted;
            onGranted = null;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    MyToast.show(activity, TextUtils.join("\n", reasons));
                    return;
                }
            }
            if (grantResults.length > 0) {
                action.run();
            }
        }
    }
}
