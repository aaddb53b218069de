/*
 * Shared list logic for the favourites tabs; subclasses supply the row binding, opening, the
 * favourite id and, when paged, loading more. initView builds one RecyclerView adapter over the
 * protected list. On each bind the adapter calls the subclass, then sets the row's delete button
 * by isEdit. A delete tap calls cancelFavorites with the favourite type and id, and removes the
 * row once the server returns status 1. Subclasses fill the list themselves and call showNull
 * after each load; initData here loads nothing.
 */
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
import app.seltetix.shop.ui.base.BaseFragment;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.MyShare;
import app.seltetix.shop.utils.MyToast;
import app.seltetix.shop.utils.Network;

import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Base of CollectionActivity's two tabs, the favourite goods and shops: a list with an empty view
 * where a row opens its item; in edit mode (setEdit from CollectionActivity) each row shows a
 * delete button that cancels that favourite.
 */
public abstract class FavorFragment<T> extends BaseFragment {

    private final int itemLayout;
    /**
     * Given both to the adapter constructor and to setLoadMoreAble, so an unpaged tab has
     * load-more switched off.
     */
    private final boolean paged;
    private final String favorType;
    private View ll_null;
    protected List<T> list = new ArrayList<>();
    protected RecyclerViewAdapter<ViewHolder, T> adapter;
    /**
     * Read at bind time, so a change shows only once the rows are bound again.
     */
    private boolean isEdit = false;

    /**
     * favorType is the cancelFavorites type: "0" goods, "1" shops.
     */
    FavorFragment(int itemLayout, boolean paged, String favorType) {
        this.itemLayout = itemLayout;
        this.paged = paged;
        this.favorType = favorType;
    }

    /**
     * Fills a row's own views; the delete button is done here.
     */
    protected abstract void bind(ViewHolder holder, T item);

    protected abstract void open(T item);

    protected abstract int favoriteId(T item);

    /**
     * Empty default for unpaged tabs; a paged subclass overrides it.
     */
    protected void loadMore() {
    }

    /**
     * Switches the delete buttons of the rows on or off.
     */
    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        // adapter stays null until initView runs, so setEdit may come before the view exists; the
        // flag is still stored and used at the first bind.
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
        RecyclerView rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecyclerViewAdapter<ViewHolder, T>(getContext(), rv, list, paged, itemLayout) {
            @Override
            protected void onLoadMore() {
                loadMore();
            }

            @Override
            protected void onBindView(ViewHolder holder, int position, T item) {
                bind(holder, item);
                // Visibility and listener are set on every bind, because a recycled row would
                // otherwise keep the previous item's state.
                holder.tv_delete.setVisibility(isEdit ? View.VISIBLE : View.GONE);
                // The lambda captures this row's item, so the delete targets the bound item, not a
                // position.
                holder.tv_delete.setOnClickListener(v -> cancel(item));
            }

            @Override
            protected ViewHolder getViewHolder(View view) {
                return new ViewHolder(view);
            }

            @Override
            protected void onItemClick(ViewHolder holder, int position, T item) {
                open(item);
            }

            @Override
            protected void onItemLongClick(ViewHolder holder, int position, T item) {

            }
        };
        adapter.setLoadMoreAble(paged);
        rv.setAdapter(adapter);
    }

    @Override
    protected void initData(View view) {

    }

    protected void showNull() {
        // Needs initView to have run first, since ll_null is set there.
        ll_null.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void cancel(T item) {
        // The favourite id is sent as a string, and the token is read from MyShare on each call.
        ApiClient.cancelFavorites(getContext(), MyShare.get(getContext()).getString("token"), favorType, favoriteId(item) + "", new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String tag, Bean bean, ResponseInfo<String> info) throws JSONException {
                // The answer is dropped if the fragment has left its activity by the time it
                // arrives.
                if (getContext() == null) return;
                if (bean.getStatus() == 1) {
                    // Removes by equals, using the item captured at bind time; the empty view is
                    // updated before the list redraws.
                    list.remove(item);
                    showNull();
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

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;
        TextView tv_name, tv_price, tv_delete;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_delete = itemView.findViewById(R.id.tv_delete);
        }

        /**
         * Clears the old bitmap first, so a recycled row does not show the previous image while
         * the new one loads.
         */
        void show(String img, String name) {
            iv.setImageBitmap(null);
            ImageLoaderUtil.displayImage(img, iv);
            tv_name.setText(name);
        }
    }
}
