/*
 * Paged article list. Each initData call fetches the page held in page and appends the results to
 * list, which backs an inline adapter with one extra footer row. When scrolling stops at the
 * bottom while no request is running and more pages are expected, loadMore shows the footer's
 * progress layout, sets loading, increments page and calls initData again. The response callback
 * clears loading, sets is_all when a page is missing or empty, reports the new rows and rebinds
 * the footer. The loading and is_all flags are what gate the scroll-triggered requests.
 */
package app.seltetix.shop.ui.activity;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.seltetix.shop.R;
import app.seltetix.shop.adapter.RecyclerViewAdapter.OnRecyclerItemClickListener;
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

public class NewsActivity extends BaseActivity {

    private LinearLayout ll_null;
    private RecyclerView rv;

    /**
     * Positions 0 to size-1 in the adapter are articles; position size is the footer.
     */
    private List<NewsListBean.Data.Data2> list = new ArrayList<>();

    /**
     * Page number sent with the next request; it starts at 1 and loadMore increments it before
     * each request.
     */
    private int page = 1;

    /**
     * loading is true from loadMore until a response arrives; is_all is set once a response has no
     * data and is never cleared in this class.
     */
    private Boolean loading=false, is_all=false;

    @Override
    protected void initView() {
        setContentView(R.layout.newsactivity);
        ll_null = (LinearLayout) findViewById(R.id.ll_null);
        rv = (RecyclerView) findViewById(R.id.rv);

        // A grid with one span acts as a vertical list; the span lookup below makes the footer
        // fill the row.
        rv.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));

        rv.setAdapter(new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // View type 0 is an article row and anything else is the footer. The footer holder
                // is kept in an activity field so that loadCommit and loadMore can switch its
                // views.
                if (viewType == 0) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_list, parent, false);
                    return new ViewHolder(view);
                } else {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_footer, parent, false);
                    footerHolder = new FooterHolder(view);
                    return footerHolder;
                }
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
                if (holder instanceof ViewHolder) {
                    String url = list.get(position).getCoverImg();
                    ViewHolder h = (ViewHolder) holder;
                    ImageLoaderUtil.displayImage(url, h.iv_img);
                    h.tv_title.setText(list.get(position).getArticleTitle());
                    h.tv_content.setText(Html.fromHtml(list.get(position).getArticleDesc()));
                    h.tv_time.setText(list.get(position).getCreateTime());

                    // Height is forced back to wrap_content on every bind, because a recycled view
                    // may carry other layout params.
                    h.itemView.getLayoutParams().height = RecyclerView.LayoutParams.WRAP_CONTENT;
                } else if (holder instanceof FooterHolder) {
                    holder.itemView.getLayoutParams().height = RecyclerView.LayoutParams.WRAP_CONTENT;
                    // The footer text switches to the all-loaded string once is_all is set;
                    // nothing switches it back.
                    if (is_all) footerHolder.tv_load.setText(getString(R.string.load_all));
                }
            }

            private int count;

            @Override
            public int getItemCount() {
                // Always one more than the article count to leave room for the footer, so an empty
                // list still yields 1 row.
                count = (list == null ? 0 : list.size() + 1);
                return count;
            }

            @Override
            public int getItemViewType(int position) {
                // With 10 articles, positions 0 to 9 return type 0 and position 10 returns type 1,
                // the footer.
                if (position == list.size()) {
                    return 1;
                } else {
                    return 0;
                }
            }

            @Override
            public void onAttachedToRecyclerView(RecyclerView recyclerView) {
                super.onAttachedToRecyclerView(recyclerView);
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof GridLayoutManager) {
                    final GridLayoutManager gridManager = ((GridLayoutManager) manager);
                    gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // The footer takes every span; with a span count of 1 this gives the
                            // same size as the other rows.
                            return (position == list.size()) ? gridManager.getSpanCount() : 1;
                        }
                    });
                }
            }

            class ViewHolder extends RecyclerView.ViewHolder {

                ImageView iv_img;
                TextView tv_title;
                TextView tv_content;
                TextView tv_time;

                public ViewHolder(@NonNull View itemView) {
                    super(itemView);
                    iv_img = itemView.findViewById(R.id.iv_img);
                    tv_title = itemView.findViewById(R.id.tv_title);
                    tv_content = itemView.findViewById(R.id.tv_content);
                    tv_time = itemView.findViewById(R.id.tv_time);

                }
            }

        });

        rv.addOnItemTouchListener(new OnRecyclerItemClickListener(rv) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int position) {
                // Taps on the footer row are ignored.
                if (position == list.size()) {
                    return;
                }
                UIHelper.showNewsDetail(NewsActivity.this, list.get(position));
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh, int position) {

            }
        });

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Unless a request is running, a scroll state change first resets the footer to its
                // text state.
                if (!loading) loadCommit();
                // Once the footer is reset, the method stops if everything is loaded or a request
                // is pending. Otherwise, being unable to scroll further down means the end of the
                // list was reached, so the next page is requested.
                if (is_all || loading) {
                    return;
                } else if (!recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });

    }

    private FooterHolder footerHolder;

    /**
     * tv_load holds the footer's text state and ll_load holds the layout shown while a page loads.
     */
    class FooterHolder extends RecyclerView.ViewHolder {

        TextView tv_load;
        LinearLayout ll_load;

        public FooterHolder(View view) {
            super(view);
            tv_load = (TextView) view.findViewById(R.id.tv_load);
            ll_load = (LinearLayout) view.findViewById(R.id.ll_load);
        }
    }

    /**
     * Shows the text and hides the loading layout; it does nothing before the adapter has created
     * the footer.
     */
    private void loadCommit() {
        if (footerHolder == null) {
            return;
        }
        footerHolder.tv_load.setVisibility(View.VISIBLE);
        footerHolder.ll_load.setVisibility(View.GONE);
    }

    /**
     * Switches the footer to its loading state first, then marks a request as pending. After page
     * 1 has loaded, the first call requests page 2.
     */
    private void loadMore() {
        footerHolder.tv_load.setVisibility(View.GONE);
        footerHolder.ll_load.setVisibility(View.VISIBLE);
        loading = true;

        page++;
        initData();
    }



    @Override
    protected void initData() {


        // Sends the token stored in MyShare along with the current page number.
        ApiClient.getArticleList(this, MyShare.get(NewsActivity.this).getString("token"),page , new Network.OnNetNorkResultListener<NewsListBean>() {
            @Override
            public void onNetworkResult(String str, NewsListBean centralObj, ResponseInfo<String> arg0) throws JSONException {

                // Records the count before appending, so the inserted range is start to size. Ten
                // existing rows plus ten new ones give notifyItemRangeInserted(10, 10), and the
                // footer moves to position 20.
                int start = list.size();
                // A null data object and an empty page both mark the end; neither adds rows, so
                // the inserted count is 0.
                if (centralObj.getData()==null){
                    is_all=true;
                }else if (centralObj.getData().getData().size()==0){
                    is_all=true;
                }else {
                    for (NewsListBean.Data.Data2 entity:centralObj.getData().getData()) {
                        list.add(entity);
                    }
                }
                loading = false;
                // The empty view appears only when no article has been loaded at all.
                ll_null.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);

                ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
                // Reports the new rows, then rebinds the footer. Change animations are turned
                // off so the rebind does not flash.
                rv.getAdapter().notifyItemRangeInserted(start, list.size() - start);
                // After the append, list.size() is the footer's position, so this rebinds the
                // footer, which may now show the all-loaded text.
                rv.getAdapter().notifyItemChanged(list.size());
                loadCommit();
            }
        });




    }
}
