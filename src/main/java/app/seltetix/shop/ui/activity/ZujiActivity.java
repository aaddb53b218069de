/*
 * Lists the current user's viewed products, read from the local GoodsBeanDao store filtered by
 * user id and ordered oldest first, in an EndOfListView through a QuickAdapter. An edit toggle
 * shows a tick on each row and a delete bar, and the selected array, which runs parallel to
 * goodsBeans, records which rows are ticked. Delete removes the ticked rows by key, reloads the
 * list and toggles edit mode off again by clicking the edit button in code. Each row also has an
 * add-to-cart button that calls the server.
 */
package app.seltetix.shop.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.seltetix.shop.R;
import app.seltetix.shop.TXDCApplication;
import app.seltetix.shop.adapter.BaseAdapterHelper;
import app.seltetix.shop.adapter.QuickAdapter;
import app.seltetix.shop.bean.Bean;
import app.seltetix.shop.bean.GoodsBean;
import app.seltetix.shop.greendao.gen.GoodsBeanDao;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.MyShare;
import app.seltetix.shop.utils.MyToast;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIHelper;
import app.seltetix.shop.view.EndOfListView;

import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZujiActivity extends BaseActivity {
    private View ll_no_zuji;
    private EndOfListView lv_zuji;
    /**
     * selected[i] is the tick state of goodsBeans[i]; it starts empty and is replaced by an
     * all-false array sized to the current list each time edit mode is entered with a non-empty
     * list.
     */
    private boolean[] selected = new boolean[0];
    /**
     * The rows from the last loadData, the same list given to the adapter; list positions index
     * both this list and selected.
     */
    private List<GoodsBean> goodsBeans;
    private View rl_delete;
    private ImageView iv_zuji_select;
    private TextView tv_delete;
    private LinearLayout ll_select_all;

    private QuickAdapter<GoodsBean> adapter;
    /**
     * isEdit switches between selection mode and normal browsing; is_select_all follows the
     * select-all toggle and is reset to false each time edit mode is entered.
     */
    boolean isEdit = false;
    boolean is_select_all = false;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_zuji);
        ll_no_zuji = findViewById(R.id.ll_no_zuji);
        lv_zuji = findViewById(R.id.lv_zuji);
        TextView tv_edit = findViewById(R.id.tv_edit);
        rl_delete = findViewById(R.id.rl_delete);
        ll_select_all = findViewById(R.id.ll_select_all);
        iv_zuji_select = findViewById(R.id.iv_zuji_select);
        tv_delete = findViewById(R.id.tv_delete);
        ll_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips select-all, sets every entry of selected to match and rebinds all rows so
                // the ticks update.
                is_select_all = !is_select_all;
                if (is_select_all) {
                    iv_zuji_select.setBackgroundResource(R.drawable.icon_tick_sel);
                    for (int i = 0; i < selected.length; i++) {
                        selected[i] = true;
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    iv_zuji_select.setBackgroundResource(R.drawable.icon_tick_nor);
                    for (int i = 0; i < selected.length; i++) {
                        selected[i] = false;
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goodsBeans != null & goodsBeans.size() > 0) {
                    GoodsBeanDao goodsBeanDao = ((TXDCApplication) getApplication()).getSession().getGoodsBeanDao();
                    // Deletes each row whose tick is set, by its key id, pairing selected[i] with
                    // goodsBeans[i].
                    for (int i = 0; i < selected.length; i++) {
                        if (selected[i]) {
                            goodsBeanDao.deleteByKey(goodsBeans.get(i).getId());
                        }
                    }

                    // Reloads from the database so only the remaining rows show, then flips isEdit
                    // through the edit button, which leaves edit mode when delete was pressed from
                    // it.
                    goodsBeans = new ArrayList<>();
                    loadData();
                    tv_edit.performClick();
                }
            }
        });
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering edit mode clears select-all and, if the list is non-empty, starts a
                // fresh all-false selection; leaving it hides the delete bar. Both paths rebind
                // the rows so the ticks appear or disappear.
                isEdit = !isEdit;
                if (isEdit) {
                    tv_edit.setText("完成");
                    rl_delete.setVisibility(View.VISIBLE);
                    is_select_all = false;
                    iv_zuji_select.setBackgroundResource(R.drawable.icon_tick_nor);
                    if (goodsBeans != null && goodsBeans.size() > 0) {
                        selected = new boolean[goodsBeans.size()];
                    }
                } else {
                    tv_edit.setText("编辑");
                    rl_delete.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }
        });

        adapter = new QuickAdapter<GoodsBean>(this, R.layout.item_zuji_goods) {
            @Override
            protected void convert(BaseAdapterHelper helper, GoodsBean item) {
                ImageView imageView = helper.getView(R.id.iv);
                ImageLoaderUtil.displayImage(item.getGoodsImg(), imageView);
                helper.setText(R.id.tv_name, item.getGoodsName());
                helper.setText(R.id.tv_marketPrice, item.getShopPrice());
                helper.setText(R.id.tv_consumer_market_price, "¥" + item.getConsumer_market_price());
                helper.setText(R.id.tv_saleNum, item.getSaleNum() + "人付款");
                // The tick shows only in edit mode, and its image follows selected at this row's
                // position.
                helper.setVisible(R.id.iv_zuji_select, isEdit);
                if (isEdit)
                    helper.setBackgroundRes(R.id.iv_zuji_select, selected[helper.getPosition()] ? R.mipmap.icon_tick_sel : R.mipmap.icon_tick_nor);
                helper.setOnClickListener(R.id.tv_add_to_cart, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Adds one unit with the spec id "0".
                        addToCart(item.getGoodsId() + "", "0", 1);
                    }
                });
            }
        };
        lv_zuji.setAdapter(adapter);

        lv_zuji.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isEdit) {
                    // In edit mode a tap toggles the row's tick instead of opening product
                    // details.
                    selected[position] = !selected[position];
                    adapter.notifyDataSetChanged();
                } else
                    UIHelper.showProductDetail(ZujiActivity.this, goodsBeans.get(position).getGoodsId());
            }
        });
    }

    @Override
    protected void initData() {
        loadData();
    }

    private void loadData() {
        // With no logged-in user the id is -1, so the query matches only rows stored with UserId
        // -1.
        int userId = TXDCApplication.userInfo == null ? -1 : TXDCApplication.userInfo.getUserId();
        goodsBeans = ((TXDCApplication) getApplication()).getSession().getGoodsBeanDao().queryBuilder()
                .orderAsc(GoodsBeanDao.Properties.CreateTime)
                .where(GoodsBeanDao.Properties.UserId.eq(userId)).list();
        // When the result is empty, a placeholder is shown and the list is hidden; the adapter
        // keeps its previous contents.
        if (goodsBeans == null || goodsBeans.size() == 0) {
            ll_no_zuji.setVisibility(View.VISIBLE);
            lv_zuji.setVisibility(View.GONE);
        } else {
            ll_no_zuji.setVisibility(View.GONE);
            lv_zuji.setVisibility(View.VISIBLE);
            adapter.replaceAll(goodsBeans);
        }
    }


    /**
     * Without a stored token this opens login instead of calling the server. The response is read
     * from the raw JSON in info.result rather than from the parsed bean.
     */
    private void addToCart(String id, String spId, int count) {
        String token = MyShare.get(this).getString("token");
        if (TextUtils.isEmpty(token)) {
            UIHelper.showLogin(this);
            return;
        }
        ApiClient.addToCart(this, token, id + "", spId, count + "", new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String tag, Bean bean, ResponseInfo<String> info) throws JSONException {
                try {
                    JSONObject jsonObject = new JSONObject(info.result);
                    // Status -999 sends the user to login, -1 shows the server message and stops,
                    // and 1 shows the message and goes on.
                    if (jsonObject.getInt("status") == -999) {
                        UIHelper.showLogin(ZujiActivity.this);
                        return;
                    } else if (jsonObject.getInt("status") == -1) {
                        MyToast.show(ZujiActivity.this, jsonObject.getString("msg"));
                        return;
                    } else if (jsonObject.getInt("status") == 1) {
                        MyToast.show(ZujiActivity.this, jsonObject.getString("msg"));
                    }
                    // Reached for status 1 and for any status other than -999 and -1. It stores
                    // data.carts in cartCount and calls onResume; if the data object is missing, a
                    // JSONException is thrown and caught below.
                    cartCount = jsonObject.getJSONObject("data").getInt("carts");
                    onResume();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
