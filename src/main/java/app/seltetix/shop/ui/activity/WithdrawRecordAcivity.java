/*
 * Shows the user's withdrawal requests one page at a time in a RecyclerView. The page counter
 * starts at 1. initData fetches that page, and the adapter's onLoadMore raises the counter and
 * calls initData again. Each answer goes to Paging.addPage together with the shared list, and the
 * empty view is shown while that list is empty. Each row shows the amount, the account, the time
 * and a status word chosen from cashSatus.
 */
package app.seltetix.shop.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.seltetix.shop.R;
import app.seltetix.shop.adapter.RecyclerViewAdapter.Paging;
import app.seltetix.shop.adapter.RecyclerViewAdapter.RecyclerViewAdapter;
import app.seltetix.shop.bean.WithdrawRecordBean;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.LoadingProgress;
import app.seltetix.shop.utils.Network;

import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 描述：我的提现记录. Paged list of the user's withdrawal requests with their state; scrolling to
 * the footer loads the next page until one comes back empty.
 */
public class WithdrawRecordAcivity extends BaseActivity {

    private RecyclerView rv;
    private View ll_null;
    /**
     * The same list instance the adapter was built over; it is never reassigned in this class.
     */
    private List<WithdrawRecordBean.Record> list = new ArrayList<>();
    private RecyclerViewAdapter<ViewHolder, WithdrawRecordBean.Record> adapter;
    /**
     * Page number of the next request; it is only raised here, never reset.
     */
    private int page = 1;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_withdraw_record);
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        ll_null = findViewById(R.id.ll_null);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // Built over list, with item_withdraw_record as the row layout.
        adapter = new RecyclerViewAdapter<ViewHolder, WithdrawRecordBean.Record>(this, rv, list, true, R.layout.item_withdraw_record) {
            @Override
            protected void onLoadMore() {
                // Raised before the fetch, so initData asks for the next page; for example, after
                // page 1 the first load-more requests page 2.
                page++;
                initData();
            }

            @Override
            protected void onBindView(ViewHolder holder, int position, WithdrawRecordBean.Record record) {
                holder.tv_money.setText("¥" + record.getMoney());
                holder.tv_acc.setText(record.getAccTargetName() + " " + record.getAccNo());
                holder.tv_time.setText(record.getCreateTime());
                // cashSatus: 0 waiting, 1 paid out, -1 refused.
                switch (record.getCashSatus()) {
                    case 1:
                        holder.tv_status.setText("提现成功");
                        break;
                    case -1:
                        holder.tv_status.setText("提现失败");
                        break;
                    // Any value other than 1 and -1, not only 0, shows as pending.
                    default:
                        holder.tv_status.setText("待处理");
                        break;
                }
            }

            @Override
            protected ViewHolder getViewHolder(View view) {
                return new ViewHolder(view);
            }

            @Override
            protected void onItemClick(ViewHolder holder, int position, WithdrawRecordBean.Record record) {

            }

            @Override
            protected void onItemLongClick(ViewHolder holder, int position, WithdrawRecordBean.Record record) {

            }
        };
        rv.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        LoadingProgress.show(this);
        // Runs from onCreate for page 1 and again for each load-more; every call shows the
        // progress dialog, and the callback closes it.
        ApiClient.getWithdrawRecord(this, getToken(), page, new Network.OnNetNorkResultListener<WithdrawRecordBean>() {
            @Override
            public void onNetworkResult(String tag, WithdrawRecordBean bean, ResponseInfo<String> info) throws JSONException {
                LoadingProgress.cancel();
                // A missing data part passes null to Paging.addPage instead of throwing here.
                Paging.addPage(adapter, list, bean.getData() == null ? null : bean.getData().getData());
                // Checked after every page, so the empty view shows only while no page has brought
                // a record.
                ll_null.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Holds the four text views of a row, looked up once for each inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_money, tv_acc, tv_time, tv_status;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_acc = itemView.findViewById(R.id.tv_acc);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_status = itemView.findViewById(R.id.tv_status);
        }
    }
}
