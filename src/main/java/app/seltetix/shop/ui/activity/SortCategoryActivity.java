/*
 * Loads the shop's categories into datas, which the adapter shows and SortCallBasck reorders in
 * place on drag. save then reads datas in its current order and sends the ids, closing the screen
 * once the server accepts them.
 */
package app.seltetix.shop.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.seltetix.shop.R;
import app.seltetix.shop.adapter.RecyclerViewAdapter.RecyclerViewAdapter;
import app.seltetix.shop.adapter.RecyclerViewAdapter.SortCallBasck;
import app.seltetix.shop.bean.Bean;
import app.seltetix.shop.bean.ShopDetailBean;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.LoadingProgress;
import app.seltetix.shop.utils.MyToast;
import app.seltetix.shop.utils.Network;

import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 我的商铺-分类排序: the shop's goods categories (string extra "shopId"), reordered by long-press
 * drag (SortCallBasck); save sends the category ids in their new order, comma separated.
 */
public class SortCategoryActivity extends BaseActivity {

    private RecyclerView rv;
    /**
     * Single list shared by the adapter, the drag callback and save; its order is the order that
     * gets saved.
     */
    private List<ShopDetailBean.DataBean.ShopcatsBean> datas = new ArrayList<>();
    private RecyclerViewAdapter<ViewHolder, ShopDetailBean.DataBean.ShopcatsBean> adapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_sort_category);
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_save).setOnClickListener(v -> save());
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerViewAdapter<ViewHolder, ShopDetailBean.DataBean.ShopcatsBean>(this, rv, datas, false, R.layout.item_sort_category) {
            // The whole list arrives in one answer, so there is nothing more to load, and the
            // click hooks below do nothing.
            @Override
            protected void onLoadMore() {

            }

            @Override
            protected void onBindView(ViewHolder holder, int position, ShopDetailBean.DataBean.ShopcatsBean bean) {
                holder.tv.setText(bean.getCatName());
            }

            @Override
            protected ViewHolder getViewHolder(View view) {
                return new ViewHolder(view);
            }

            @Override
            protected void onItemClick(ViewHolder holder, int position, ShopDetailBean.DataBean.ShopcatsBean bean) {

            }

            @Override
            protected void onItemLongClick(ViewHolder holder, int position, ShopDetailBean.DataBean.ShopcatsBean bean) {

            }
        };
        // Load-more stays off because there are no further pages.
        adapter.setLoadMoreAble(false);
        rv.setAdapter(adapter);
        // The callback moves items within datas itself, so save() reads the new order from it.
        new ItemTouchHelper(new SortCallBasck<>(this, adapter, datas)).attachToRecyclerView(rv);
    }

    @Override
    protected void initData() {
        LoadingProgress.show(this);
        // The shop id comes from the "shopId" string extra.
        ApiClient.getShopDetail(this, getToken(), getIntent().getStringExtra("shopId"), new Network.OnNetNorkResultListener<ShopDetailBean>() {
            @Override
            public void onNetworkResult(String tag, ShopDetailBean bean, ResponseInfo<String> info) throws JSONException {
                LoadingProgress.cancel();
                // On a failed answer the list stays empty and no message is shown.
                if (bean.getStatus() == 1) {
                    datas.clear();
                    // The server's order is the starting order the user drags from.
                    datas.addAll(bean.getData().getShopcats());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void save() {
        // Categories 5, 3 and 9 in that order give "5,3,9"; an empty list gives an empty string.
        StringBuilder catSort = new StringBuilder();
        for (ShopDetailBean.DataBean.ShopcatsBean bean : datas) {
            if (catSort.length() > 0) catSort.append(",");
            catSort.append(bean.getCatId());
        }
        LoadingProgress.show(this);
        ApiClient.sortCategory(this, getToken(), catSort.toString(), new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String tag, Bean bean, ResponseInfo<String> info) throws JSONException {
                LoadingProgress.cancel();
                if (bean.getStatus() == 1) {
                    MyToast.show(SortCategoryActivity.this, "排序已保存");
                    // The screen closes only when the save succeeds; on failure the user can drag
                    // again and retry.
                    finish();
                } else {
                    MyToast.show(SortCategoryActivity.this, bean.getMsg());
                }
            }
        });
    }

    /**
     * Holds the one text view of a category row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv);
        }
    }
}
