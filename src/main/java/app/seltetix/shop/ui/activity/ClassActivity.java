/*
 * Lists the articles of one category, taken from the intent's catId and title, and plays an
 * article's video when it is tapped. initData fetches the whole list and replaces the adapter's
 * data. Each tap plays the video and also reports a visit; the visitor count in that response is
 * copied into the tapped row. The adapter reads the list field on every call, so replacing the
 * list and then calling notifyDataSetChanged is enough to refresh it.
 */
package app.seltetix.shop.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.seltetix.shop.R;
import app.seltetix.shop.bean.NewsListBean;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.MyShare;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIHelper;

import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ClassActivity extends BaseActivity {
    private TextView tv_title;
    private ListView listView;
    /**
     * Replaced as a whole by each list response rather than appended to; the adapter always reads
     * this field.
     */
    private List<NewsListBean.Data.Data2> list = new ArrayList<>();
    @Override
    protected void initView() {
        setContentView(R.layout.classs);
        tv_title = findViewById(R.id.tv_title);
        listView = findViewById(R.id.listView);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each row is inflated anew, and its visitor count is shown followed by the
                // learned-count label.
                View inflate = View.inflate(ClassActivity.this, R.layout.item_school, null);
                ImageView iv = inflate.findViewById(R.id.iv);
                TextView tv_tital = inflate.findViewById(R.id.tv_tital);
                TextView tv_articleDesc = inflate.findViewById(R.id.tv_articleDesc);
                TextView tv_visitorNum = inflate.findViewById(R.id.tv_visitorNum);
                ImageLoaderUtil.displayImage(list.get(position).getCoverImg(),iv);
                tv_tital.setText(list.get(position).getArticleTitle());
                tv_articleDesc.setText(list.get(position).getArticleDesc());
                tv_visitorNum.setText(list.get(position).getVisitorNum()+"人    已学");
                return inflate;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The video is opened with the article key as its source and the title as its
                // label, and the visit is reported at the same time.
                UIHelper.showVideo(ClassActivity.this,list.get(position).getArticleKey(),list.get(position).getArticleTitle());
                visitArticle(position);
            }
        });
    }

    /**
     * Reports the visit by article id. The first item in the response holds the updated visitor
     * count, which replaces the count of the tapped row before the list is redrawn.
     */
    private void visitArticle(int position) {
        ApiClient.visitArticle(this, getToken(), "" + list.get(position).getArticleId(), new Network.OnNetNorkResultListener<NewsListBean>() {
            @Override
            public void onNetworkResult(String resultTag, NewsListBean result, ResponseInfo responseInfo) throws JSONException {
                list.get(position).setVisitorNum(result.getData().getData().get(0).getVisitorNum());
                ((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initData() {
        // Title and category id both come from the intent; the category id is sent as given, along
        // with the stored token.
        String title = getIntent().getStringExtra("title");
        tv_title.setText(title);

        String catId = getIntent().getStringExtra("catId");
        ApiClient.getClassList(this, MyShare.get(this).getString("token"),catId, new Network.OnNetNorkResultListener<NewsListBean>() {
            @Override
            public void onNetworkResult(String resultTag, NewsListBean result, ResponseInfo<String> responseInfo) throws JSONException {
                // The response list becomes the adapter's data directly, so a second response
                // would replace the first instead of adding to it.
                list = result.getData().getData();
                ((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
            }
        });

    }
}
