/*
 * Shows poster images in a four-column grid, with category tabs loaded from the server, paged
 * loading and a share dialog for each poster. initData fetches the categories, puts an "all" entry
 * with id 0 in front and calls initTablayout, which builds the tabs and requests the first page;
 * selecting a tab resets page to 1 and requests again. getdata fills list, which the adapter shows
 * followed by one full-width footer. Scrolling to the bottom calls loadMore for the next page,
 * while loading blocks repeat requests. Tapping a poster opens MyShareDialog filled with shop
 * details and that poster's url.
 */
package app.seltetix.shop.ui.activity;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.seltetix.shop.R;
import app.seltetix.shop.TXDCApplication;
import app.seltetix.shop.adapter.RecyclerViewAdapter.OnRecyclerItemClickListener;
import app.seltetix.shop.bean.DataBean;
import app.seltetix.shop.bean.PlayBillBean;
import app.seltetix.shop.bean.PlayBillCatBean;
import app.seltetix.shop.dialog.MyShareDialog;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.ImageUtil;
import app.seltetix.shop.utils.LoadingProgress;
import app.seltetix.shop.utils.MyShare;
import app.seltetix.shop.utils.MyToast;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.ShareUtil;

import com.google.android.material.tabs.TabLayout;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class PlayBillActivity extends BaseActivity {

    private TabLayout tl;
    private RecyclerView rv;
    /**
     * Category sent with every poster request; 0 is the "all" entry added in initData.
     */
    private int categoryId = 0;
    private List<PlayBillCatBean.Data> cat = new ArrayList<>();
    private List<PlayBillBean.Data.Data2> list = new ArrayList<>();
    /**
     * Page number for the next request; reset to 1 on a tab change and raised by loadMore.
     */
    private int page = 1;
    /**
     * Counts the first-page requests, so an answer can tell whether its list is still the one
     * shown.
     */
    private int listGeneration = 0;
    private int count;
    /**
     * True from loadMore until a response is handled, so scroll events cannot start a second page
     * request meanwhile.
     */
    private Boolean loading = false;
    /**
     * Set once a page comes back null or empty; it stops loadMore and makes the footer show
     * load_all.
     */
    private Boolean is_all = false;
    /**
     * The footer holder most recently created by the adapter; loadCommit and loadMore toggle its
     * text and progress views. It stays null until the footer row is first created.
     */
    private FooterHolder footerHolder;

    @Override
    protected void initView() {
        setContentView(R.layout.playbill);
        rv = (RecyclerView) findViewById(R.id.rv);
        // 4 spans per row; the lookup set in onAttachedToRecyclerView gives the footer all 4.
        rv.setLayoutManager(new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false));
        rv.setAdapter(new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // viewType 0 is a poster and 1 is the footer, as chosen by getItemViewType.
                if (viewType == 0) {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playbill, parent, false);
                    return new ViewHolder(v);
                } else {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_footer, parent, false);
                    footerHolder = new FooterHolder(v);
                    return footerHolder;
                }
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                if (holder instanceof ViewHolder) {
                    ViewHolder myholder = (ViewHolder) holder;
                    ImageLoaderUtil.displayImage(list.get(position).getAdFile(), myholder.iv);
                    holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else if (holder instanceof FooterHolder) {

                    holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // Once is_all is set, load_all replaces the text; otherwise the layout's own
                    // text kept in loadText is restored, so a rebind after a tab change undoes
                    // load_all.
                    if (is_all) {
                        footerHolder.tv_load.setText(getString(R.string.load_all));
                    } else {
                        footerHolder.tv_load.setText(footerHolder.loadText);
                    }
                }
            }

            @Override
            public int getItemCount() {
                // One extra slot holds the footer: with 8 posters the count is 9, and position 8
                // is the footer.
                count = list == null ? 0 : list.size() + 1;
                return count;
            }

            @Override
            public int getItemViewType(int position) {
                if (position == list.size()) {
                    return 1;
                } else {
                    return 0;
                }
            }

            @Override
            public void onAttachedToRecyclerView(RecyclerView rv) {
                super.onAttachedToRecyclerView(rv);
                RecyclerView.LayoutManager manager = rv.getLayoutManager();
                if (manager instanceof GridLayoutManager) {
                    final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // The footer at position list.size() fills a whole row. With 5
                            // posters, the rows hold positions 0–3, then 4, then the footer alone.
                            return position == list.size() ? gridLayoutManager.getSpanCount() : 1;
                        }
                    });
                }
            }

            class ViewHolder extends RecyclerView.ViewHolder {
                ImageView iv;
                TextView tv;

                public ViewHolder(@NonNull View v) {
                    super(v);
                    iv = (ImageView) v.findViewById(R.id.iv);
                    tv = (TextView) v.findViewById(R.id.tv);
                }
            }
        });

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Unless a page is loading, a scroll state change first returns the footer to its
                // text state.
                if (!loading) loadCommit();
                // canScrollVertically(1) is false once the grid can't scroll further down. So any
                // scroll state change at the bottom, with pages left and no request pending,
                // starts the next page.
                if (!is_all && !loading && !recyclerView.canScrollVertically(1)) {  //滑动到底部
                    loadMore();
                }
            }
        });


        rv.addOnItemTouchListener(new OnRecyclerItemClickListener(rv) {

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int position) {
                // Taps on the footer are ignored; every other position is a poster whose image url
                // is shared.
                if (position == list.size()) {
                    return;
                }
                share(list.get(position).getAdFile());
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh, int position) {

            }
        });


    }


    class FooterHolder extends RecyclerView.ViewHolder {

        TextView tv_load;
        LinearLayout ll_load;
        CharSequence loadText;

        public FooterHolder(View itemView) {
            super(itemView);
            tv_load = (TextView) itemView.findViewById(R.id.tv_load);
            // The layout's own footer text is kept so the footer can return to it after load_all
            // was shown.
            loadText = tv_load.getText();
            ll_load = (LinearLayout) itemView.findViewById(R.id.ll_load);
        }
    }


    /**
     * Shows the footer text and hides the progress row; it does nothing before a footer exists.
     */
    private void loadCommit() {
        if (footerHolder == null) return;
        footerHolder.tv_load.setVisibility(View.VISIBLE);
        footerHolder.ll_load.setVisibility(View.GONE);
    }

    /**
     * Shows the progress row, marks loading and advances page before the request, so getdata sends
     * the next page number.
     */
    private void loadMore() {
        footerHolder.tv_load.setVisibility(View.GONE);
        footerHolder.ll_load.setVisibility(View.VISIBLE);
        loading = true;
        page++;
        getdata();
    }

    private void initTablayout() {

        tl = (TabLayout) findViewById(R.id.tl);

        // Tabs follow the order of cat, so tab position i maps to cat.get(i) in the listener
        // below.
        for (PlayBillCatBean.Data data : cat) {
            tl.addTab(tl.newTab().setText(data.getPositionName()));
        }
        tl.setTabTextColors(ContextCompat.getColor(this, R.color.text_black1), ContextCompat.getColor(this, R.color.red_theme));
        // The listener is added after the tabs, and TabLayout selects the first added tab by
        // itself, so that first selection never reaches onTabSelected; the getdata call at the end
        // loads it instead.
        tl.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //刷新该分类数据
                categoryId = cat.get(tab.getPosition()).getPositionId();
                // Every tab, including the "all" tab at position 0, restarts at the first page of
                // its category. getdata then bumps listGeneration, so pending answers for the old
                // tab are dropped.
                page = 1;
                getdata();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        getdata();

    }

    @Override
    protected void initData() {

        ApiClient.getPalybillCat(this, MyShare.get(this).getString("token"), new Network.OnNetNorkResultListener<PlayBillCatBean>() {
            @Override
            public void onNetworkResult(String result, final PlayBillCatBean bean, ResponseInfo<String> info) throws JSONException {
                // A status other than 1 shows the server message, and no tabs are built.
                if (bean.getStatus() != 1) {
                    MyToast.show(PlayBillActivity.this, bean.getMsg());
                    return;
                }
                // The "all" entry is added first, so it becomes tab 0 and the category loaded at
                // start.
                PlayBillCatBean.Data data = new PlayBillCatBean.Data();
                data.setPositionId(0);
                data.setPositionName("全部");
                cat.add(data);
                for (PlayBillCatBean.Data b : bean.getData()) {
                    cat.add(b);
                }
                initTablayout();
            }
        });

    }


    private void getdata() {
        // Only a first-page request starts a new generation; later pages reuse it, so they are
        // accepted while the same list is shown. Example: tab A's page 3 is pending with
        // generation 2; the user picks tab B and generation becomes 3, so A's answer is then
        // dropped.
        if (page == 1) listGeneration++;
        final int requestGeneration = listGeneration;
        // The page is captured here because page can change, through loadMore or a tab change,
        // before the answer arrives.
        final int requestPage = page;
        ApiClient.getPalybill(this, MyShare.get(this).getString("token"), categoryId + "", page, new Network.OnNetNorkResultListener<PlayBillBean>() {
            @Override
            public void onNetworkResult(String result, final PlayBillBean bean, ResponseInfo<String> info) throws JSONException {
                // A response for a list reset after it was asked for is dropped.
                if (requestGeneration != listGeneration) return;
                // A first page replaces the list; later pages append after start, the size before
                // adding.
                if (requestPage == 1) list.clear();
                int start = list.size();

                if (bean.getData() == null) {
                    is_all = true;
                } else if (bean.getData().getData().size() == 0) {
                    is_all = true;
                } else {
                    for (PlayBillBean.Data.Data2 s : bean.getData().getData()) {
                        list.add(s);
                    }
                }

                // Clearing loading lets the scroll listener request the following page again.
                loading = false;

                if (requestPage == 1) {
                    // On a first page is_all follows whether that page was empty.
                    is_all = bean.getData() == null || bean.getData().getData().size() == 0;
                    // The whole grid is redrawn because a reset list may shrink or change every
                    // position.
                    rv.getAdapter().notifyDataSetChanged();
                } else {
                    ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
                    // The new posters are inserted and the footer is rebound, so it can show the
                    // load_all text.
                    rv.getAdapter().notifyItemRangeInserted(start, list.size() - start);
                    // With 8 posters and 4 new ones, start is 8, so positions 8 to 11 are inserted
                    // and the footer, now at 12, is rebound. An empty page inserts nothing and
                    // only rebinds the footer.
                    rv.getAdapter().notifyItemChanged(list.size());
                }
                // Returns the footer from its progress row to its text.
                loadCommit();
            }
        });
    }


    /**
     * Share fields for MyShareDialog, built on the first share and then updated in place. The same
     * map is handed to the dialog each time.
     */
    Map<String, String> info;

    private void share(String url) {
        if (info == null) {
            info = new HashMap<>();
            info.put("name", TXDCApplication.shopInfo.getShopName());
            info.put("phone", TXDCApplication.shopInfo.getUserPhone());
            info.put("address", TXDCApplication.shopInfo.getAreaName() + TXDCApplication.shopInfo.getShopAddress());
            info.put("code", TXDCApplication.shopInfo.getShop_wxcode());
        }
        // Only the background url changes between shares; name, phone and address stay as first
        // read from shopInfo.
        info.put("bgurl", url);
        // The dialog is created once and reused; refreshInfoAndShow passes it the current map.
        if (myShareDialog == null) {
            myShareDialog = new MyShareDialog(PlayBillActivity.this, MyShareDialog.ShareStyle.WithSave, info, onShareClickListener);
        }
        // For category 357, the code value comes from getShareLiveCode before the dialog opens,
        // with a loading indicator shown until the answer arrives. Other categories use the shop's
        // wx code.
        if (categoryId == 357) {
            LoadingProgress.show(PlayBillActivity.this);
            ApiClient.getShareLiveCode(PlayBillActivity.this, getToken(), new Network.OnNetNorkResultListener<DataBean>() {
                @Override
                public void onNetworkResult(String result, DataBean bean, ResponseInfo<String> info) throws JSONException {
                    LoadingProgress.cancel();
                    // PlayBillActivity.this.info names the field, because the callback's info
                    // parameter shadows it.
                    PlayBillActivity.this.info.put("code", bean.getData());
                    myShareDialog.show();
                    myShareDialog.refreshInfoAndShow(PlayBillActivity.this.info);
                }
            });
        } else {
            // The code is written back here because an earlier category 357 share may have
            // replaced it in the shared map.
            info.put("code", TXDCApplication.shopInfo.getShop_wxcode());
            myShareDialog.show();
            myShareDialog.refreshInfoAndShow(info);
        }
    }

    private MyShareDialog myShareDialog;
    /**
     * Runs the action picked in the dialog with the bitmap it rendered. Each case does nothing
     * when that bitmap is null, and any other where value is ignored.
     */
    private MyShareDialog.onShareClickListener onShareClickListener = new MyShareDialog.onShareClickListener() {
        @Override
        public void onClick(int where, Bitmap shareBitmap) {
            switch (where) {
                case 0://微信好友
                    if (shareBitmap != null) {
                        ShareUtil.shareWxPic(PlayBillActivity.this, "", shareBitmap);
                    }
                    break;
                case 1://微信朋友圈
                    if (shareBitmap != null) {
                        ShareUtil.sharePyqPic(PlayBillActivity.this, "", shareBitmap);
                    }
                    break;
                case 2://QQ好友
                    if (shareBitmap != null) {
                        // QQ sharing takes a file path, so the bitmap is first written to the
                        // cache and the returned path is passed on.
                        String s = ImageUtil.saveBitmapCache(shareBitmap);
                        ShareUtil.shareQQLocalpic(PlayBillActivity.this, s, getResources().getString(R.string.app_name));
                    }
                    break;
                case 3://保存相册
                    if (shareBitmap != null) {
                        ImageUtil.saveBitmap(PlayBillActivity.this, shareBitmap);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel closes the dialog if it is still open when the activity is destroyed.
        if (myShareDialog != null) myShareDialog.cancel();
    }
}
