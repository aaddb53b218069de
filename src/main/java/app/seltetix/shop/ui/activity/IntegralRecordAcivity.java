/*
 * Shows the user's points balance and a paged history of point changes. The balance is first drawn
 * from the user info held in TXDCApplication and drawn again when refreshUserInfo runs its
 * callback. History pages are fetched by initData(), which onLoadMore() calls again after
 * incrementing page. Each successful answer is appended through Paging.addPage. Rows have no tap
 * or long-press action.
 */
package app.seltetix.shop.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.seltetix.shop.R;
import app.seltetix.shop.TXDCApplication;
import app.seltetix.shop.adapter.RecyclerViewAdapter.Paging;
import app.seltetix.shop.adapter.RecyclerViewAdapter.RecyclerViewAdapter;
import app.seltetix.shop.bean.IntegralRecordBean;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.MyToast;
import app.seltetix.shop.utils.Network;

import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 积分记录: the user's points and the paged record of points gained and spent.
 */
public class IntegralRecordAcivity extends BaseActivity {
    private RecyclerViewAdapter<ViewHolder, IntegralRecordBean.Record> adapter;
    private List<IntegralRecordBean.Record> list = new ArrayList<>();
    /**
     * Page of the history to fetch, starting at 1 and advanced only by onLoadMore().
     */
    private int page = 1;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_integral_record);
        ((TextView) findViewById(R.id.tv_title)).setText("积分记录");
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        TextView tv_score = findViewById(R.id.tv_score);
        // Shows the stored balance at once; the refreshUserInfo callback below overwrites it with
        // the reloaded value when it runs.
        tv_score.setText(TXDCApplication.userInfo.getUserScore() + "");
        // The points change with redemptions, so the stored user info is reloaded.
        refreshUserInfo(() -> tv_score.setText(TXDCApplication.userInfo.getUserScore() + ""));
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerViewAdapter<ViewHolder, IntegralRecordBean.Record>(this, rv, list, true, R.layout.item_integral_record) {
            @Override
            protected ViewHolder getViewHolder(View view) {
                return new ViewHolder(view);
            }

            @Override
            protected void onBindView(ViewHolder holder, int position, IntegralRecordBean.Record record) {
                holder.tv_remark.setText(record.getDataRemarks());
                holder.tv_time.setText(record.getCreateTime());
                // Points gained are red with "+", points spent black with "-".
                boolean in = record.getScoreType() == 1;
                holder.tv_score.setText((in ? "+" : "-") + record.getScore());
                holder.tv_score.setTextColor(ContextCompat.getColor(IntegralRecordAcivity.this, in ? R.color.colorPrimary : R.color.text_black1));
            }

            @Override
            protected void onItemClick(ViewHolder holder, int position, IntegralRecordBean.Record record) {

            }

            @Override
            protected void onItemLongClick(ViewHolder holder, int position, IntegralRecordBean.Record record) {

            }

            @Override
            protected void onLoadMore() {
                page++;
                initData();
            }
        };
        rv.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        ApiClient.getIntegralRecord(this, getToken(), page, new Network.OnNetNorkResultListener<IntegralRecordBean>() {
            @Override
            public void onNetworkResult(String url, IntegralRecordBean bean, ResponseInfo<String> info) throws JSONException {
                // On failure the server's message is shown and nothing is appended.
                if (bean.getStatus() != 1) {
                    MyToast.show(IntegralRecordAcivity.this, bean.getMsg());
                    return;
                }
                Paging.addPage(adapter, list, bean.getData().getData());
            }
        });
    }

    /**
     * Holds the three views of an item_integral_record row, looked up once per row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_remark;
        TextView tv_time;
        TextView tv_score;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_remark = itemView.findViewById(R.id.tv_remark);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_score = itemView.findViewById(R.id.tv_score);
        }
    }
}
