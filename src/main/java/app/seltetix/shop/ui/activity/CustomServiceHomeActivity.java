/*
 * Shows the shop's customer-service agents in a swipeable list and reloads it from the server on
 * every resume, using the token that initData reads. The add button and a row tap both open
 * CustomServiceAddActivity; a row tap also passes that agent's id and the bean itself. Swiping a
 * row shows one delete button, which calls the delete API and reloads the list when it succeeds.
 * The keFuBeans field holds the list last loaded, and the click handlers look up rows in it by
 * position, so it must always match what the adapter shows.
 */
package app.seltetix.shop.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.seltetix.shop.R;
import app.seltetix.shop.adapter.BaseAdapterHelper;
import app.seltetix.shop.adapter.QuickAdapter;
import app.seltetix.shop.bean.Bean;
import app.seltetix.shop.bean.KeFuBean;
import app.seltetix.shop.cons.Constance;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.MyShare;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.ResponseInfo;
import com.yjn.swipelistview.swipelistviewlibrary.widget.SwipeMenu;
import com.yjn.swipelistview.swipelistviewlibrary.widget.SwipeMenuCreator;
import com.yjn.swipelistview.swipelistviewlibrary.widget.SwipeMenuItem;
import com.yjn.swipelistview.swipelistviewlibrary.widget.SwipeMenuListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义客服页面
 */

public class CustomServiceHomeActivity extends BaseActivity {
    private LinearLayout ll_null;
    private SwipeMenuListView lv_service;
    private QuickAdapter<KeFuBean> adapter;
    /**
     * Read once in initData and sent with both the list and the delete request.
     */
    private String token; // Token
    private String imageURL; // 图片路径
    /**
     * Replaced as a whole by each load, never edited in place, and set to an empty list rather
     * than null so size() and get(position) calls stay valid.
     */
    private List<KeFuBean> keFuBeans;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_custom_service);
        ll_null = (LinearLayout) findViewById(R.id.ll_null);
        lv_service = (SwipeMenuListView) findViewById(R.id.lv_service);
        // Opens the add screen without extras, unlike the row tap below, which passes an id and a
        // bean.
        findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(CustomServiceHomeActivity.this,
                        CustomServiceAddActivity.class);
                startActivity(in);
            }
        });

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Runs for each row's menu and adds one item, so that item's index is always 0 in the
            // click listener below.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        CustomServiceHomeActivity.this);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#fe3c3a")));
                // set item width
                deleteItem.setWidth(UIUtils.dip2PX(80));
                // set item title
                deleteItem.setTitle("删除");
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setTitleSize(20);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        lv_service.setMenuCreator(creator);
        lv_service.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The index is the item's position inside the swipe menu, not the row position;
                // only index 0 exists, and it means delete.
                switch (index) {
                    case 0:
                        // The row position indexes keFuBeans, and the id is turned into a string
                        // because delKefu sends it as text.
                        String id = keFuBeans.get(position).getId() + "";
                        delKefu(id);
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });
        // Binds each KeFuBean to an item_kefu row; phone and number have "" appended so values
        // that are not strings can still be shown as text.
        adapter = new QuickAdapter<KeFuBean>(this, R.layout.item_kefu) {
            @Override
            protected void convert(BaseAdapterHelper helper, KeFuBean item) {
                helper.setText(R.id.tv_name, item.getName());
                helper.setText(R.id.tv_tel, item.getPhone() + "");
                helper.setText(R.id.tv_number, item.getNumber() + "");
                ImageView view = (ImageView) helper.getView(R.id.iv_head);
                // Skips the image load when the bean has no head-image URL.
                if (!TextUtils.isEmpty(item.getHeadimg())) {
                    ImageLoaderUtil.displayImage(item.getHeadimg(), view);
                }
            }
        };
        lv_service.setAdapter(adapter);
        lv_service.setOnItemClickListener(new AdapterView.OnItemClickListener()

        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent(CustomServiceHomeActivity.this, CustomServiceAddActivity.class);
                // Sends both the id and the whole bean; the cast means KeFuBean must implement
                // Serializable or the put fails at runtime.
                in.putExtra(Constance.id, keFuBeans.get(position).getId());
                in.putExtra(Constance.data, (Serializable) keFuBeans.get(position));
                startActivity(in);
            }
        });
    }

    /**
     * 删除客服
     *
     * @param id 客服 id
     */
    private void delKefu(String id) {
        // On status 1 the list and adapter are emptied, then onResume fetches the list again, so
        // the deleted row vanishes at once and the screen then shows the server's current list.
        ApiClient.delKefu(CustomServiceHomeActivity.this, token, id, new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String url, Bean data, ResponseInfo<String> objectResponseInfo) throws JSONException {
                JSONObject object = new JSONObject(objectResponseInfo.result);
                // Any status other than 1 leaves the list as it was.
                if (object.getInt(Constance.status) == 1) {
                    keFuBeans = new ArrayList<>();
                    adapter.replaceAll(keFuBeans);
                    onResume();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The token is stored under the key "token"; the list and delete calls both use this
        // value.
        token = MyShare.get(this).getString("token");
        if (TextUtils.isEmpty(token)) {
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here means a change made on the add or edit screen shows up when the user
        // comes back.
        getAgentList();
    }

    /**
     * 获取客服列表
     */
    private void getAgentList() {
        ApiClient.getAgentList(CustomServiceHomeActivity.this, token
                , new Network.OnNetNorkResultListener<Bean>() {
                    @Override
                    public void onNetworkResult(String url, Bean data,
                                                ResponseInfo<String> objectResponseInfo) throws JSONException {
                        // The response is expected to hold an object under the Constance.data key,
                        // which in turn holds the agent array under the same key; if either is
                        // missing, a JSONException is thrown.
                        JSONObject jsonObject = new JSONObject(objectResponseInfo.result);
                        JSONObject jsonObject1 = jsonObject.getJSONObject(Constance.data);
                        JSONArray jsonArray = jsonObject1.getJSONArray(Constance.data);
                        // A TypeToken supplies the full List<KeFuBean> type, which erasure would
                        // otherwise lose, so Gson builds KeFuBean objects instead of maps.
                        keFuBeans = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<KeFuBean>>() {
                        }.getType());
                        // A null or empty parse result becomes an empty list, so later size()
                        // calls and row lookups never see null.
                        if (null != keFuBeans && keFuBeans.size() > 0) {
                            adapter.replaceAll(keFuBeans);
                        } else {
                            keFuBeans = new ArrayList<>();
                            adapter.replaceAll(keFuBeans);
                        }
                        // Shows the ll_null placeholder only when there are no agents, and hides
                        // it otherwise.
                        if (keFuBeans.size() == 0) {
                            ll_null.setVisibility(View.VISIBLE);
                        } else
                            ll_null.setVisibility(View.GONE);
                    }
                });
    }
}
