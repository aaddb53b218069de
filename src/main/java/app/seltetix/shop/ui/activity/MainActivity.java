/*
 * Hosts the shop's four main pages in a ViewPager that is tied to a TabLayout. Each tab has a
 * custom view built from parallel label and icon resource arrays. initView builds the pages and
 * tabs and registers for EventBus events, and onDestroy unregisters. initData checks for an app
 * update, handles view-intent product links and opens an ad link passed from the splash screen.
 * Events for the cart count, a login conflict and the end of a trial arrive on the main thread and
 * update the cart badge or show messages, while onActivityResult handles scan results and the
 * result codes of request 79.
 */
package app.seltetix.shop.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.seltetix.shop.R;
import app.seltetix.shop.bean.Bean;
import app.seltetix.shop.bean.CartCountBean;
import app.seltetix.shop.bean.UserLogin;
import app.seltetix.shop.cons.Constance;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.ui.fragment.CartFragment;
import app.seltetix.shop.ui.fragment.ClassificationFragment;
import app.seltetix.shop.ui.fragment.HomeFragment;
import app.seltetix.shop.ui.fragment.MineFragment;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.AppIconUtil;
import app.seltetix.shop.utils.MyShare;
import app.seltetix.shop.utils.MyToast;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIHelper;
import app.seltetix.shop.utils.UIUtils;

import com.google.android.material.tabs.TabLayout;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目启动主页面
 *
 */

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MainActivity";

    private ViewPager viewpager;
    private TabLayout tl_tab;

    /**
     * Icon resource ids and labels for the tabs, read in initView. Index i matches page i of
     * fragmentList, so both arrays need at least as many entries as there are pages.
     */
    private int[] tab_icon;
    private String[] tab_string;

    /**
     * Fixed page order is 0 home, 1 classification, 2 cart and 3 mine. onPageSelected, the badge
     * lookup and turnToPage all rely on these positions.
     */
    private List<Fragment> fragmentList=new ArrayList<>();
    private HomeFragment homeFragment;
    private ClassificationFragment classificationFragment;
    private MineFragment mineFragment;

    /**
     * Badge on the cart tab's custom view. It is found while building tab 2, and upDateCart writes
     * to it.
     */
    private TextView tv_cart_num;


    @Override
    public void initView() {
        setContentView(R.layout.activity_main);
        // Registered here and unregistered in onDestroy, so the @Subscribe methods below receive
        // events only during that span.
        EventBus.getDefault().register(this);

        //标题栏白色
        setStatusBarTextColor(this,STATUSBAR_TEXT_COLOR.WHITE);
        tab_string = getResources().getStringArray(R.array.main_tab_tx);
        // The TypedArray is recycled once the ids are copied into tab_icon. A missing entry yields
        // resource id 0.
        TypedArray it = getResources().obtainTypedArray(R.array.main_tab_ic);
        tab_icon = new int[it.length()];
        for (int i = 0; i < it.length(); i++) {
            tab_icon[i] = it.getResourceId(i, 0);
        }
        it.recycle();
        viewpager = (ViewPager) findViewById(R.id.viewpager);

        //关闭边缘渐变效果
        viewpager.setHorizontalFadingEdgeEnabled(false);

        homeFragment = HomeFragment.newInstance();
        classificationFragment = ClassificationFragment.newInstance();
        mineFragment = MineFragment.newInstance();
        fragmentList.add(homeFragment);
        fragmentList.add(classificationFragment);
        fragmentList.add(CartFragment.newInstance());
        fragmentList.add(mineFragment);

        viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });
        // A limit equal to the page count keeps all four pages retained instead of destroying them
        // when they are off screen.
        viewpager.setOffscreenPageLimit(fragmentList.size());
        tl_tab=findViewById(R.id.tl_tab);
        tl_tab.setSelectedTabIndicator(getDrawable(R.drawable.transtion));
        // setupWithViewPager creates one tab per adapter page, which is why getTabAt(i) below
        // returns a tab for each index of fragmentList.
        tl_tab.setupWithViewPager(viewpager);

        for (int i = 0; i < fragmentList.size(); i++) {
            View v = View.inflate(MainActivity.this, R.layout.item_main_tab, null);
            TextView tv_ic = v.findViewById(R.id.tv_ic);
            TextView tv_tx = v.findViewById(R.id.tv_tx);

            tv_ic.setBackgroundResource(tab_icon[i]);
            tv_tx.setText(tab_string[i]);

            if (i==0){
                tv_ic.setFocusable(true);
                tv_tx.setFocusable(true);
            }
            // The custom view replaces the default tab content. Its drawable and label come from
            // the arrays at the same index as the page.
            tl_tab.getTabAt(i).setCustomView(v);

            //第三个Tab是购物车页，显示购物车数量
            if (i==2){
                tv_cart_num=v.findViewById(R.id.tv_cart_num);
            }
        }

        //设置Viewpager切换监听，修改标题栏颜色
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //0是首页
                switch (position){
                    case 0:
                        //设置标题栏白色
                        setStatusBarTextColor(MainActivity.this,STATUSBAR_TEXT_COLOR.WHITE);
                        break;
                    case 1:
                        //刷新分类页
                        classificationFragment.resume();
                    case 2:
                        //设置标题栏黑色
                        setStatusBarTextColor(MainActivity.this,STATUSBAR_TEXT_COLOR.BLACK);
                        break;
                    case 3:
                        //设置标题栏颜色
                        setStatusBarTextColor(MainActivity.this,mineFragment.getBarTextColor());
                        break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


    }


    @Override
    public void initData() {
        //获取版本更新
        getVersion();

        //是h5跳转进入
        Intent intent = getIntent();
        String action = intent.getAction();

        // A view intent needs a stored token. Without one, the login screen opens and the method
        // returns before the splash ad link below is handled.
        if (Intent.ACTION_VIEW.equals(action)) {
            if (TextUtils.isEmpty(MyShare.get(this).getString("token"))){
                UIHelper.showLogin(this,1);
                return;
            }else{
                Uri uri = intent.getData();
                if (uri != null) {
                    showProductLink(uri);
                }
            }
        }

        //由SplashActivity传过来
        String title = getIntent().getStringExtra("splash_adName");
        String url = getIntent().getStringExtra("splash_adURL");
        if (!TextUtils.isEmpty(url)){
            UIHelper.jumpAct(this,title, url);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    /**
     * eventbus更新购物车数量
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDateCart(CartCountBean cartCountBean){
        cartCount=cartCountBean.getCount();

        // The badge is shown with the count and then hidden again when the count is 0. INVISIBLE
        // keeps its space in the tab layout.
        tv_cart_num.setText(""+cartCountBean.getCount());
        tv_cart_num.setVisibility(View.VISIBLE);

        if (cartCountBean.getCount()==0){
            tv_cart_num.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 其他设备上登录
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogin(UserLogin userLogin) {
        // Only the value "1" counts as a conflicting login. The null check comes first, so a null
        // event is ignored.
        if (userLogin != null && userLogin.getValue().equals("1")) {
            showConflictDialog();
        }
    }

    /**
     * 试用期期满
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTryOff(String event) {
        // Every String event posted on the bus reaches this method, so only the exact text tryOff
        // triggers the message and the member page.
        if ("tryOff".equals(event)) {
            MyToast.show(this, "试用期已结束，请开通会员");
            UIHelper.showVIP(this);
        }
    }

    public void showConflictDialog() {
        MyToast.show(this,getResources().getString(R.string.connect_conflict));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without a page extra this defaults to 0, so any new intent delivered here switches to
        // the home tab before a link is handled.
        int page = intent.getIntExtra("page", 0);
        turnToPage(page);

        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            //h5跳转进入此页面
            Uri uri = intent.getData();
            if (uri != null) {
                Log.d(TAG, "onNewIntent: "+uri);
                showProductLink(uri);
            }
        }
    }

    /**
     * Opens the product whose id is the link's "mProductId" query parameter. A missing or
     * non-numeric id opens nothing.
     */
    private void showProductLink(Uri uri) {
        String string = uri.getQueryParameter("mProductId");
        try {
            UIHelper.showProductDetail(this, Integer.parseInt(string));
        } catch (NumberFormatException e) {
            Log.w(TAG, "invalid mProductId " + string);
        }
    }

    /**
     * 通过代码跳到对应页面
     * @param index
     */
    public void turnToPage(int index){
        Log.d(TAG, "turnToPage: "+index);
        // When index differs from the current page, setCurrentItem triggers onPageSelected, so the
        // status bar colour changes as it would for a swipe.
        viewpager.setCurrentItem(index);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "onActivityResult: "+requestCode+"  "+resultCode);

        switch (requestCode) {
            // Result 200 reruns initData, which repeats the version check and the intent handling.
            // Result 404 closes this activity, and other codes do nothing.
            case 79:
                if (200==resultCode){
                    initData();
                }
                if (404==resultCode){
                    finish();
                }
                break;
            // The SCAN_RESULT extra must parse as an integer product id. Otherwise, including a
            // null extra that parseInt rejects, a toast reports an invalid code.
            case 0xf0f0:
                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        return;
                    }

                    //解析扫描到的商品id
                    String resultScan = data.getStringExtra("SCAN_RESULT");
                    int index;
                    try {
                        index=Integer.parseInt(resultScan);
                    } catch (RuntimeException e) {
                        MyToast.show(this,"不是有效二维码");
                        return;
                    }
                    UIHelper.showProductDetail(this, index);

                }
                break;
        }



    }


    /**
     * 获取版本更新
     */
    private void getVersion() {
        ApiClient.getVersion(this, new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String string, Bean bean, ResponseInfo<String> responseInfo) throws JSONException {
                // The response JSON supplies the remote version under Constance.version and the
                // dialog text under Constance.text.
                JSONObject obj = new JSONObject(responseInfo.result);

                //获取本地版本号
                String versionName = getLocalVersionName(MainActivity.this);

                // Only the part before the first "b" is compared. Example: local 1.2.3b5 gives 1,
                // 2, 3, and remote 1.2.4 first differs at index 2, where 4 > 3, so the dialog
                // shows. Remote 1.2.2 stops at that index with no dialog.
                String[] ss = versionName.split("b");
                String[] split = ss[0].split("\\.");
                String[] split0 = obj.getString(Constance.version).split("\\.");

                for (int i=0;i<split.length;i++){
                    if (Integer.parseInt(split0[i])>Integer.parseInt(split[i])){
                        //远程大于本地
                        showUpdateDialog(obj.getString(Constance.text));
                        break;
                    }else if (Integer.parseInt(split0[i])<Integer.parseInt(split[i])){
                        break;
                    }

                    //防止数组越界，退出循环
                    if (i==split.length-1||i==split0.length-1){
                        if (split0.length>split.length){
                            //远程版本段数更多，视为远程大于本地
                            showUpdateDialog(obj.getString(Constance.text));
                        }
                        break;
                    }
                }

            }
        });
    }

    public void showUpdateDialog(String text){
        // The dialog's button opens a fixed web address through a view intent. The text argument
        // is the message from the version response.
        UIUtils.showUpdateDialog(MainActivity.this, text, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=app.txdc.shop");
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                });
    }



    /***
     * 获取build.gradle中的版本名，来当作内部版本更新的版本号
     * @param context 上下文
     * @return 版本名
     */
    public static String getLocalVersionName(Context context) {
        // Stays empty if the package lookup fails. getVersion then splits this empty string as the
        // local version.
        String localVersion = "";
        try {
            PackageInfo packageInfo = context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            localVersion = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }




    @Override
    public void onBackPressed() {
        // From any other page, back first returns to page 0. The double-press exit applies only on
        // page 0.
        if(viewpager.getCurrentItem()!=0){
            viewpager.setCurrentItem(0);
        }else{
            long time = System.currentTimeMillis();
            // Exit needs two presses within 2000 ms. A press at 1000 ms shows the tip and stores
            // the time, one at 2500 ms (1500 ms later) finishes, and one at 3500 ms shows the tip
            // again.
            if (lastBackPressTime != -1 && time - lastBackPressTime < 2000)
                finish();
            else {
                showBackPressTip();
                lastBackPressTime = time;
            }
        }


    }

    /**
     * -1 marks that no back press has been recorded yet.
     */
    private long lastBackPressTime = -1;

    private void showBackPressTip() {
        MyToast.show(this,"再按一次退出");
    }


    @Override
    protected void onDestroy() {
        //退出时重置应用图标
        AppIconUtil.setIcon(this);
        // Pairs with the register call in initView so the bus drops its reference to this
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


}
