/*
 * Loads the help articles of one category in a single request and shows them in a list without
 * paging. initData() reads "catId", fetches the items, replaces the list contents and toggles an
 * empty-state view. The adapter binds title, content and a video marker for each item. Tapping an
 * item with a non-empty video URL opens the video screen with that URL and the title; tapping
 * other items does nothing.
 */
package app.seltetix.shop.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.seltetix.shop.R;
import app.seltetix.shop.adapter.RecyclerViewAdapter.RecyclerViewAdapter;
import app.seltetix.shop.bean.HelpVideoBean;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.LoadingProgress;
import app.seltetix.shop.utils.MyToast;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIHelper;

import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * The help articles of one help category (int extra "catId", as UIHelper.showHelpDetail puts
 * it). An article with a video plays it in VideoActivity when tapped.
 */
public class HelpDetailActivity extends BaseActivity {

    private RecyclerView rv;
    /**
     * Empty-state view, shown only when the list holds no items after a load.
     */
    private View ll_null;
    private List<HelpVideoBean.Item> list = new ArrayList<>();
    private RecyclerViewAdapter<ViewHolder, HelpVideoBean.Item> adapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_help_detail);
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        ll_null = findViewById(R.id.ll_null);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerViewAdapter<ViewHolder, HelpVideoBean.Item>(this, rv, list, false, R.layout.item_help) {
            @Override
            protected void onLoadMore() {

            }

            @Override
            protected void onBindView(ViewHolder holder, int position, HelpVideoBean.Item item) {
                holder.tv_title.setText(item.getTitle());
                holder.tv_content.setText(item.getContent());
                // The video marker uses the same emptiness test as onItemClick, so exactly the
                // marked rows play a video when tapped.
                holder.tv_video.setVisibility(TextUtils.isEmpty(item.getVideoUrl()) ? View.GONE : View.VISIBLE);
            }

            @Override
            protected ViewHolder getViewHolder(View view) {
                return new ViewHolder(view);
            }

            @Override
            protected void onItemClick(ViewHolder holder, int position, HelpVideoBean.Item item) {
                if (!TextUtils.isEmpty(item.getVideoUrl())) {
                    UIHelper.showVideo(HelpDetailActivity.this, item.getVideoUrl(), item.getTitle());
                }
            }

            @Override
            protected void onItemLongClick(ViewHolder holder, int position, HelpVideoBean.Item item) {

            }
        };
        // Paging stays off, matching the empty onLoadMore(): the whole category arrives in one
        // answer.
        adapter.setLoadMoreAble(false);
        rv.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Sent as a string, so a missing extra is sent as "0".
        int catId = getIntent().getIntExtra("catId", 0);
        LoadingProgress.show(this);
        ApiClient.getHelpDetail(this, getToken(), catId + "", new Network.OnNetNorkResultListener<HelpVideoBean>() {
            @Override
            public void onNetworkResult(String tag, HelpVideoBean bean, ResponseInfo<String> info) throws JSONException {
                LoadingProgress.cancel();
                // A failed status only shows a toast and doesn't return; the list is still cleared
                // and refilled from whatever data came back, so the empty view appears when there
                // is none.
                if (bean.getStatus() != 1) {
                    MyToast.show(HelpDetailActivity.this, bean.getMsg());
                }
                // Clearing before adding makes a repeated initData() replace the items instead of
                // doubling them.
                list.clear();
                if (bean.getData() != null) {
                    list.addAll(bean.getData());
                }
                ll_null.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Inner holder class for the three row views, looked up once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_content, tv_video;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_video = itemView.findViewById(R.id.tv_video);
        }
    }
}
