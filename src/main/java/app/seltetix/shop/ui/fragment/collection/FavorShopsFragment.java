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
import app.seltetix.shop.bean.FavorShopsBean;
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
 * CollectionActivity's shops tab: the user's favourite shops (one unpaged list). A row opens the
 * shop; in edit mode (setEdit from CollectionActivity) each row shows a delete button that cancels
 * that favourite.
 */
public class FavorShopsFragment extends BaseFragment {

    private RecyclerView rv;
    private View ll_null;
    private List<FavorShopsBean.Shop> list = new ArrayList<>();
    private RecyclerViewAdapter<ViewHolder, FavorShopsBean.Shop> adapter;
    private boolean isEdit = false;

    public static FavorShopsFragment newInstance() {
        return new FavorShopsFragment();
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
        adapter = new RecyclerViewAdapter<ViewHolder, FavorShopsBean.Shop>(getContext(), rv, list, false, R.layout.item_favor_shop) {
            @Override
            protected void onLoadMore() {

            }

            @Override
            protected void onBindView(ViewHolder holder, int position, FavorShopsBean.Shop shop) {
                holder.iv.setImageBitmap(null);
                ImageLoaderUtil.displayImage(shop.getShopImg(), holder.iv);
                holder.tv_name.setText(shop.getShopName());
                holder.tv_delete.setVisibility(isEdit ? View.VISIBLE : View.GONE);
                holder.tv_delete.setOnClickListener(v -> cancel(shop));
            }

            @Override
            protected ViewHolder getViewHolder(View view) {
                return new ViewHolder(view);
            }

            @Override
            protected void onItemClick(ViewHolder holder, int position, FavorShopsBean.Shop shop) {
                UIHelper.showShop(getContext(), shop.getShopId() + "");
            }

            @Override
            protected void onItemLongClick(ViewHolder holder, int position, FavorShopsBean.Shop shop) {

            }
        };
        adapter.setLoadMoreAble(false);
        rv.setAdapter(adapter);
    }

    @Override
    protected void initData(View view) {

    }

    /**
     * Reloads on every resume, so a favourite cancelled on the shop page is gone.
     */
    @Override
    public void onResume() {
        super.onResume();
        ApiClient.getFavorShopsList(getContext(), MyShare.get(getContext()).getString("token"), new Network.OnNetNorkResultListener<FavorShopsBean>() {
            @Override
            public void onNetworkResult(String tag, FavorShopsBean bean, ResponseInfo<String> info) throws JSONException {
                if (getContext() == null) return;
                list.clear();
                if (bean.getData() != null) {
                    list.addAll(bean.getData());
                }
                ll_null.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void cancel(FavorShopsBean.Shop shop) {
        // Type "1" is shops; the id is the favourite id, as for goods.
        ApiClient.cancelFavorites(getContext(), MyShare.get(getContext()).getString("token"), "1", shop.getFavoriteId() + "", new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String tag, Bean bean, ResponseInfo<String> info) throws JSONException {
                if (getContext() == null) return;
                if (bean.getStatus() == 1) {
                    list.remove(shop);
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
        TextView tv_name, tv_delete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_delete = itemView.findViewById(R.id.tv_delete);
        }
    }
}
