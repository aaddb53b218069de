/*
 * Shows a paged list of buyer-show posts for one goods id, taken from the intent, with each post's
 * images and optional video in a grid. initData fetches the current page and appends it to the
 * list. A scroll listener calls loadMore, which raises the page number and fetches again until a
 * page comes back empty or without data. The adapter adds a footer row after the posts; loading
 * and is_all decide whether the footer shows progress, a prompt or the all-loaded text.
 */
package app.seltetix.shop.ui.activity;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.seltetix.shop.R;
import app.seltetix.shop.bean.BuyerShowBean;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.MyShare;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIHelper;
import app.seltetix.shop.view.FontIconView;

import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class BuyerShowActivity extends BaseActivity {

    private RecyclerView rv;
    /**
     * Set when the adapter creates the footer row; loadCommit checks it for null because the
     * footer may not exist yet.
     */
    private FooterHolder footerHolder;
    /**
     * Cached item count written by getItemCount: the number of posts plus one for the footer.
     */
    private int count;
    private int goodsId;
    private List<BuyerShowBean.Data.Data2> list = new ArrayList<>();
    /**
     * Page number of the next request; it starts at 1 and only grows, through loadMore.
     */
    private int page=1;
    /**
     * is_all stops further paging once a response has no data; loading blocks overlapping requests
     * and footer resets while a request is in flight.
     */
    private Boolean is_all = false, loading = false;

    @SuppressLint("ResourceType")
    @Override
    protected void initView() {
        setContentView(R.layout.buyershow);
        goodsId = getIntent().getIntExtra("goodsId",0);
        rv = findViewById(R.id.rv);

        final DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_line));
        rv.addItemDecoration(divider);
        // A grid with one span behaves like a vertical list; the span lookup below still gives the
        // footer the full width if the span count changes.
        rv.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));

        rv.setAdapter(new RecyclerView.Adapter() {
            // Every position below list.size() is a post (type 0), and the position equal to
            // list.size() is the footer (type 1).
            @Override
            public int getItemViewType(int i) {
                if (i == list.size()) {
                    return 1;
                }
                return 0;
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                if (viewType == 0) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_buyershow_detail, parent, false);
                    return new ViewHolder(view);
                } else {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_footer, parent, false);
                    // The footer holder is kept in a field so loadCommit and loadMore can switch
                    // its views from outside the adapter.
                    footerHolder = new FooterHolder(view);
                    return footerHolder;
                }
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                if (holder instanceof ViewHolder) {
                    ViewHolder viewHolder = (ViewHolder) holder;
                    viewHolder.tv_content.setText(list.get(position).getContent());
                    viewHolder.tv_time.setText(list.get(position).getCreateTime());
                    // Builds the grid entries: when the post has a video, the first entry pairs it
                    // with the first image as its poster, so such a post needs at least one image;
                    // then every image follows as its own entry, so the poster image appears
                    // twice.
                    List<Map<String, String>> piclist = new ArrayList<>();
                    if (!list.get(position).getShowVideo().equals("")) {
                        Map<String, String> map = new HashMap<>();
                        map.put("image", list.get(position).getShowimg().get(0));
                        map.put("video", list.get(position).getShowVideo());
                        piclist.add(map);
                    }
                    for (String imgUrl : list.get(position).getShowimg()) {
                        Map<String, String> map2 = new HashMap<>();
                        map2.put("image", imgUrl);
                        piclist.add(map2);
                    }
                    // Column count follows the entry count: 1 entry gives 1 column, 2 to 4 give 2
                    // columns, and 5 or more give 3.
                    if (piclist.size() == 1) {
                        viewHolder.gv.setNumColumns(1);
                    } else if (piclist.size() <= 4) {
                        viewHolder.gv.setNumColumns(2);
                    } else {
                        viewHolder.gv.setNumColumns(3);
                    }
                    // 5 dp gaps between cells, converted to pixels with the screen density.
                    viewHolder.gv.setHorizontalSpacing((int) (getResources().getDisplayMetrics().density * 5));
                    viewHolder.gv.setVerticalSpacing((int) (getResources().getDisplayMetrics().density * 5));
                    picAdapter ad = new picAdapter(piclist);
                    viewHolder.gv.setAdapter(ad);
                    viewHolder.gv.setOnItemClickListener(new OnItemPicClickListener(piclist));
                    holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else if (holder instanceof FooterHolder) {
                    holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // The footer is rebound through notifyItemChanged after each load, so the
                    // all-loaded text appears here once is_all is set.
                    if (is_all) {
                        footerHolder.tv_load.setText(getString(R.string.load_all));
                    }
                }
            }

            @Override
            public int getItemCount() {
                //count表示当前数据长度+1.
                count = list == null ? 0 : list.size() + 1;
                return count;
            }

            @Override
            public void onAttachedToRecyclerView(RecyclerView recyclerView) {
                super.onAttachedToRecyclerView(recyclerView);
                //GridLayoutManager加入这个，可以使footer占据一行。
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
                    gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // Only the footer position spans the whole row; each post takes one
                            // span.
                            return position == list.size() ? gridManager.getSpanCount() : 1;
                        }
                    });
                }
            }

            class ViewHolder extends RecyclerView.ViewHolder {
                TextView tv_content;
                TextView tv_time;
                GridView gv;

                public ViewHolder(@NonNull View itemView) {
                    super(itemView);
                    tv_content = itemView.findViewById(R.id.tv_content);
                    tv_time = itemView.findViewById(R.id.tv_time);
                    gv = itemView.findViewById(R.id.gv);
                }
            }

            class picAdapter extends BaseAdapter {
                /**
                 * Holds the entries built for one post; the list is passed in by reference, so the
                 * click listener reads the same list.
                 */
                private List<Map<String, String>> datalist = new ArrayList<>();

                public picAdapter(List<Map<String, String>> datalist) {
                    this.datalist = datalist;
                }

                @Override
                public int getCount() {
                    return datalist.size();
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
                public View getView(final int position, View convertView, ViewGroup parent) {
                    // Each cell is inflated fresh, and the play icon is made visible only when the
                    // entry carries a video.
                    View view = View.inflate(BuyerShowActivity.this, R.layout.item_buyershow_pic, null);
                    FontIconView fiv = view.findViewById(R.id.fiv_isdispaly);
                    fiv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIHelper.showVideo(BuyerShowActivity.this, datalist.get(position).get("video"), "卖家秀");
                        }
                    });
                    if (datalist.get(position).get("video") != null) {
                        fiv.setVisibility(View.VISIBLE);
                    }
                    ImageView imageView = (ImageView) view.findViewById(R.id.iv_pic);
                    ImageLoaderUtil.displayImage(datalist.get(position).get("image"), imageView);
                    // Cells are square; their side is the window width minus a margin, divided by
                    // the column count. For a 1080 px window at density 3: 1 entry gives (1080 -
                    // 120) * 2 / 3 = 640, 2 to 4 give (1080 - 105) / 2 = 487, and 5 or more give
                    // (1080 - 120) / 3 = 320.
                    int width = 0;
                    if (datalist.size() == 1) {
                        width = (int) (getWindow().getDecorView().getWidth() - 40 * getResources().getDisplayMetrics().density) * 2 / 3;
                    } else if (datalist.size() <= 4) {
                        width = (int) (getWindow().getDecorView().getWidth() - 35 * getResources().getDisplayMetrics().density) / 2;
                    } else {
                        width = (int) (getWindow().getDecorView().getWidth() - 40 * getResources().getDisplayMetrics().density) / 3;
                    }
                    view.setLayoutParams(new ViewGroup.LayoutParams(width, width));
                    return view;
                }
            }

            class OnItemPicClickListener implements AdapterView.OnItemClickListener {
                private List<Map<String, String>> datalist = new ArrayList<>();
                private List<String> piclist = new ArrayList<String>();

                /**
                 * The preview list keeps only entries without a video, so its indexes run one
                 * below the grid positions when the video comes first. For example, with a video
                 * and 3 images, tapping grid position 2 opens preview index 1.
                 */
                public OnItemPicClickListener(List<Map<String, String>> datalist) {
                    this.datalist = datalist;
                    for (Map<String, String> map : datalist) {
                        if (map.get("video") == null) {
                            piclist.add(map.get("image"));
                        }
                    }
                }

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.d("oms", "onItemClick: " + position);

                    if (datalist.get(position).get("video") != null) { // 视频项不打开图片预览
                        return;
                    }
                    if (datalist.get(0).get("video") != null) { // 视频在首位时，其后各项序号减一以对应图片列表
                        position--;
                    }
                    UIHelper.showImage(BuyerShowActivity.this, piclist, position, "");
                }
            }
        });

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Unless a load is running, a scroll state change first resets the footer to its
                // text. A load that follows then switches it back to the progress view.
                if (!loading) loadCommit();
                // 未全部加载、当前不在加载中且已滚动到底部时才加载
                if (!is_all && !loading && !recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    /**
     * Returns the footer to its idle look: the prompt text is shown and the progress row is
     * hidden.
     */
    private void loadCommit() {
        if (footerHolder == null) {
            return;
        }
        // 加载结束，显示提示文字，隐藏加载进度
        footerHolder.tv_load.setVisibility(View.VISIBLE);
        footerHolder.ll_load.setVisibility(View.GONE);
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // 开始加载，显示加载进度，隐藏提示文字
        footerHolder.tv_load.setVisibility(View.GONE);
        footerHolder.ll_load.setVisibility(View.VISIBLE);
        loading = true;
        page++;
        initData();
    }

    @Override
    protected void initData() {
        // Set here as well, so the first request made outside loadMore also blocks
        // scroll-triggered loads.
        loading = true;
        ApiClient.getBuyerShow(this, MyShare.get(BuyerShowActivity.this).getString("token"),
                page,goodsId, new Network.OnNetNorkResultListener<BuyerShowBean>() {
            @Override
            public void onNetworkResult(String resultTag, BuyerShowBean result, ResponseInfo<String> responseInfo) throws JSONException {
                // A missing data object and an empty page both count as the end of the list; in
                // either case nothing is appended.
                if (result.getData() == null){
                    is_all = true;
                }else {
                    if (result.getData().getData().size() == 0){
                        is_all = true;
                    }else {
                        // Only the newly added rows are announced. For example, with 10 posts and
                        // a page of 5, the notice covers positions 10 to 14.
                        int start = list.size();
                        for (BuyerShowBean.Data.Data2 item : result.getData().getData()) {
                            list.add(item);
                        }
                        rv.getAdapter().notifyItemRangeInserted(start, list.size() - start);
                    }
                }
                // With change animations turned off, rebinding the footer at position list.size()
                // does not flash. The rebind picks up the all-loaded text, and loadCommit then
                // restores the idle footer.
                loading = false;
                ((SimpleItemAnimator)rv.getItemAnimator()).setSupportsChangeAnimations(false);
                rv.getAdapter().notifyItemChanged(list.size());
                loadCommit();
            }
        });
    }

    /**
     * Footer row views: tv_load is the prompt or end text, and ll_load is the progress row shown
     * during a load.
     */
    class FooterHolder extends RecyclerView.ViewHolder {
        TextView tv_load;
        LinearLayout ll_load;

        public FooterHolder(View itemView) {
            super(itemView);
            tv_load = itemView.findViewById(R.id.tv_load);
            ll_load = itemView.findViewById(R.id.ll_load);
        }
    }
}
