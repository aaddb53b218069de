package app.seltetix.shop.ui.fragment.collection;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.seltetix.shop.R;
import app.seltetix.shop.adapter.RecyclerViewAdapter.RecyclerViewAdapter;
import app.seltetix.shop.bean.Bean;
import app.seltetix.shop.bean.FavorGoodsBean;
import app.seltetix.shop.ui.base.BaseFragment;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.MyShare;
import app.seltetix.shop.utils.MyToast;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIHelper;

import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * CollectionActivity's goods tab: the user's favourite goods, paged. A row opens the product; in
 * edit mode (CollectionActivity's edit/done button calls setEdit) each row shows a delete button
 * that cancels that favourite.
 */
public class FavorGoodsFragment extends BaseFragment {

    private RecyclerView rv;
    private View ll_null;
    private List<FavorGoodsBean.Goods> list = new ArrayList<>();
    private RecyclerViewAdapter<ViewHolder, FavorGoodsBean.Goods> adapter;
    private int page = 1;
    private boolean isEdit = false;

    public static FavorGoodsFragment newInstance() {
        return new FavorGoodsFragment();
    }

    /**
     * Switches the delete buttons of the rows on or off.
     */
    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_favor;
    }

    @Override
    protected void initView(View view) {
        ll_null = view.findViewById(R.id.ll_null);
        rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecyclerViewAdapter<ViewHolder, FavorGoodsBean.Goods>(getContext(), rv, list, true, R.layout.item_favor_goods) {
            @Override
            protected void onLoadMore() {
                page++;
                getData();
            }

            @Override
            protected void onBindView(ViewHolder holder, int position, FavorGoodsBean.Goods goods) {
                holder.iv.setImageBitmap(null);
                ImageLoaderUtil.displayImage(goods.getGoodsImg(), holder.iv);
                holder.tv_name.setText(goods.getGoodsName());
                holder.tv_price.setText("¥" + goods.getShopPrice());
                holder.tv_delete.setVisibility(isEdit ? View.VISIBLE : View.GONE);
                holder.tv_delete.setOnClickListener(v -> cancel(goods));
            }

            @Override
            protected ViewHolder getViewHolder(View view) {
                return new ViewHolder(view);
            }

            @Override
            protected void onItemClick(ViewHolder holder, int position, FavorGoodsBean.Goods goods) {
                UIHelper.showProductDetail(getContext(), goods.getGoodsId());
            }

            @Override
            protected void onItemLongClick(ViewHolder holder, int position, FavorGoodsBean.Goods goods) {

            }
        };
        rv.setAdapter(adapter);
    }

    @Override
    protected void initData(View view) {

    }

    /**
     * Reloads from page 1 on every resume, so a favourite cancelled on the product page is gone.
     */
    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        list.clear();
        adapter.setLoadMoreAble(true);
        adapter.notifyDataSetChanged();
        getData();
    }

    private void getData() {
        ApiClient.getFavorGoodsList(getContext(), MyShare.get(getContext()).getString("token"), page + "", new Network.OnNetNorkResultListener<FavorGoodsBean>() {
            @Override
            public void onNetworkResult(String tag, FavorGoodsBean bean, ResponseInfo<String> info) throws JSONException {
                if (getContext() == null) return;
                // A missing or empty page ends the paging.
                if (bean.getData() == null || bean.getData().getData() == null || bean.getData().getData().size() == 0) {
                    adapter.setLoadMoreAble(false);
                } else {
                    list.addAll(bean.getData().getData());
                }
                ll_null.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
                adapter.loadCommit();
            }
        });
    }

    private void cancel(FavorGoodsBean.Goods goods) {
        // Type "0" is goods, with the favourite id, as the product pages cancel it.
        ApiClient.cancelFavorites(getContext(), MyShare.get(getContext()).getString("token"), "0", goods.getFavoriteId() + "", new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String tag, Bean bean, ResponseInfo<String> info) throws JSONException {
                if (getContext() == null) return;
                if (bean.getStatus() == 1) {
                    list.remove(goods);
                    ll_null.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                    adapter.notifyDataSetChanged();
                } else {
                    MyToast.show(getContext(), bean.getMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;
        TextView tv_name, tv_price, tv_delete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_delete = itemView.findViewById(R.id.tv_delete);
        }
    }
}
