/*
 * Lists the product categories of one shop, picked by the "shopId" intent extra, and lets the user
 * rename or delete each one. initView builds the list and its adapter over the shared datas list.
 * onResume calls getData, which reloads the shop detail and refills datas, so the list is fresh
 * after returning from the sort, add or edit screens. Tapping a row's icon opens a two-option
 * dialog. Delete goes through a confirmation dialog, then deleteCategory, which calls getData
 * again on success.
 */
package app.seltetix.shop.ui.activity;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.seltetix.shop.R;
import app.seltetix.shop.adapter.RecyclerViewAdapter.RecyclerViewAdapter;
import app.seltetix.shop.bean.Bean;
import app.seltetix.shop.bean.ShopDetailBean;
import app.seltetix.shop.dialog.ConfirmDialog;
import app.seltetix.shop.dialog.TitleSelectDialog;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.LoadingProgress;
import app.seltetix.shop.utils.MyToast;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIHelper;

import com.google.gson.Gson;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 我的商铺-商品分类
 */
public class MyCategoryActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Backing list handed to the adapter when it is built; getData clears and refills this same
     * instance rather than replacing it, so the adapter keeps reading the current rows after
     * notifyDataSetChanged.
     */
    private List<ShopDetailBean.DataBean.ShopcatsBean> datas = new ArrayList<>();
    private RecyclerViewAdapter recyclerViewAdapter;
    private ShopDetailBean shopDetailBean;
    private TextView tv_add;
    /**
     * Kept in a field so the confirm callback can close the dialog it belongs to.
     */
    ConfirmDialog confirmDialog;


    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_category);
        findViewById(R.id.ic_sort).setOnClickListener(view -> {
            // The sort screen receives the same shopId extra that getData loads with.
            UIHelper.showSortCategory(MyCategoryActivity.this, getIntent().getStringExtra("shopId"));
        });
        findViewById(R.id.tv_add).setOnClickListener(view -> UIHelper.showAddCategory(MyCategoryActivity.this));
        recyclerView = findViewById(R.id.rv);
        //添加自定义分割线
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.divider_line_marginleft_1dp);
        divider.setDrawable(drawable);
        recyclerView.addItemDecoration(divider);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // getData's callback calls notifyDataSetChanged through this field, so it must be set
        // before any load result arrives.
        recyclerViewAdapter = iniAdapter();
        recyclerView.setAdapter(recyclerViewAdapter);
    }


    private RecyclerViewAdapter iniAdapter() {
        // Binds each ShopcatsBean from datas into an item_catrgroy row; item click, long click and
        // load-more are left empty, so only the per-row icon reacts.
        RecyclerViewAdapter<ViewHolder, ShopDetailBean.DataBean.ShopcatsBean> recyclerView1 = new RecyclerViewAdapter<ViewHolder, ShopDetailBean.DataBean.ShopcatsBean>(MyCategoryActivity.this, recyclerView, datas, false, R.layout.item_catrgroy) {
            @Override
            protected ViewHolder getViewHolder(View view) {
                return new ViewHolder(view);
            }

            @Override
            protected void onBindView(ViewHolder holder, int position, ShopDetailBean.DataBean.ShopcatsBean bean) {
                holder.tv.setText(bean.getCatName());
                holder.ic.setOnClickListener(view -> {
                    // This local list shadows the activity's datas field and only holds the two
                    // dialog options.
                    List<TitleSelectDialog.SelectData> datas = new ArrayList<>();
                    datas.add(new TitleSelectDialog.SelectData(getString(R.string.icon_edit4), "重命名"));
                    datas.add(new TitleSelectDialog.SelectData(getString(R.string.icon_del), "删除"));
                    TitleSelectDialog titleSelectDialog = new TitleSelectDialog(MyCategoryActivity.this, bean.getCatName(), datas, (which, data) -> {
                        Log.d(TAG, "onBindView: " + new Gson().toJson(data));
                        // which is the index of the chosen option in the order added above: 0 is
                        // rename, 1 is delete, so reordering the adds changes which action runs.
                        switch (which) {
                            case 0:
                                UIHelper.showEditCategory(MyCategoryActivity.this, bean);
                                break;
                            case 1:
                                // Deletion is not sent directly but goes through the confirmation
                                // dialog first.
                                deleteComfirm(bean.getCatId());
                                break;
                            default:
                                break;
                        }
                    });
                    titleSelectDialog.show();
                });
            }

            @Override
            protected void onItemClick(ViewHolder holder, int position, ShopDetailBean.DataBean.ShopcatsBean bean) {

            }

            @Override
            protected void onItemLongClick(ViewHolder holder, int position, ShopDetailBean.DataBean.ShopcatsBean bean) {

            }

            @Override
            protected void onLoadMore() {

            }
        };
        return recyclerView1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    private void getData() {
        LoadingProgress.show(this);
        ApiClient.getShopDetail(this, getToken(), getIntent().getStringExtra("shopId"), new Network.OnNetNorkResultListener<ShopDetailBean>() {

            @Override
            public void onNetworkResult(String resultDatas, ShopDetailBean shopDetailBean, ResponseInfo<String> responseInfo) throws JSONException {
                LoadingProgress.cancel();
                // The loading indicator is cancelled before this check, so it closes whatever the
                // status; any status other than 1 leaves the previous rows on screen.
                if (shopDetailBean.getStatus() == 1) {
                    MyCategoryActivity.this.shopDetailBean = shopDetailBean;
                    datas.clear();
                    // Copies the server's categories into the existing list one by one, keeping
                    // the adapter's reference valid.
                    for (ShopDetailBean.DataBean.ShopcatsBean shopcatsBean : MyCategoryActivity.this.shopDetailBean.getData().getShopcats()) {
                        datas.add(shopcatsBean);
                    }
                    recyclerViewAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 删除确认
     */
    private void deleteComfirm(Integer catId) {
        // A new dialog is built on each call and replaces the field; the cancel button does
        // nothing beyond the dialog's own handling.
        confirmDialog = new ConfirmDialog(MyCategoryActivity.this, "确认删除该分类", "分类删除后，该分类所有商品会被删除", "删除", new ConfirmDialog.OnButtonClickListener() {
            @Override
            public void onConfirmClick() {
                // The dialog is closed before the request starts, so only the loading indicator
                // stays visible.
                confirmDialog.cancel();
                deleteCategory(catId);
            }

            @Override
            public void onCancelClick() {

            }
        });
        confirmDialog.show();
    }

    private void deleteCategory(int catId) {
        LoadingProgress.show(this);
        // The id is sent as text by concatenation, e.g. 12 becomes "12"; because deleteComfirm
        // passes an Integer into this int parameter, a null id would throw NullPointerException on
        // unboxing.
        ApiClient.deleteCategory(this, getToken(), catId + "", new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String resultDatas, Bean bean, ResponseInfo responseInfo) throws JSONException {
                LoadingProgress.cancel();
                if (bean.getStatus() == 1) {
                    if (bean.getStatus() == 1) {
                        // On success the list is reloaded from the server rather than the row
                        // being removed locally.
                        MyToast.show(MyCategoryActivity.this, "删除成功");
                        getData();
                    }
                }
            }
        });
    }

    /**
     * Holds the category name and the icon view whose click opens the rename/delete dialog.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView ic;
        TextView tv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv);
            ic = itemView.findViewById(R.id.ic);
        }
    }
}
