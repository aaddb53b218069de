/*
 * Shows a product search screen that loads pages of products for a keyword, category or picked
 * picture, and lets the user sort, filter by category and switch between a two-column grid and a
 * one-column list. Both RecyclerView adapters read the shared list_product and add one footer row
 * after it, which shows either the loading spinner or the end-of-list text. Sort tabs, the filter
 * drawer, pull-to-refresh and returned keywords all reset page to 1 and call getProList; scrolling
 * to the bottom calls loadMore, which requests the next page from whichever search ran last. Every
 * page-1 request increments listGeneration, and any reply carrying an older generation is dropped,
 * so a slow reply never lands in a newer list.
 */
package app.seltetix.shop.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.seltetix.shop.R;
import app.seltetix.shop.adapter.BaseAdapterHelper;
import app.seltetix.shop.adapter.QuickAdapter;
import app.seltetix.shop.adapter.RecyclerViewAdapter.OnRecyclerItemClickListener;
import app.seltetix.shop.bean.Bean;
import app.seltetix.shop.bean.CategoriesBean;
import app.seltetix.shop.bean.ProductListBean;
import app.seltetix.shop.cons.Constance;
import app.seltetix.shop.dialog.PickPictureDialog;
import app.seltetix.shop.dialog.ShopListDialog;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.FileUtil;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.LoadingProgress;
import app.seltetix.shop.utils.LogUtils;
import app.seltetix.shop.utils.MyShare;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIHelper;
import app.seltetix.shop.view.FontIconView;
import app.seltetix.shop.view.PMSwipeRefreshLayout;
import app.seltetix.shop.view.popwindow.FilterPopWindow;

import com.google.gson.Gson;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Category id string sent with each product request: the intent's "catId" extra (or "0" when
     * absent), an empty string after a keyword search, or a comma-joined list of ids from the
     * filter drawer; the value "539" also swaps the sale and new tabs.
     */
    private String catId="";

    private LinearLayout ll_null;
    private TextView tv_sale;
    private TextView tv_new;
    private TextView tv_hot;
    private LinearLayout ll_price;
    private TextView tv_price;
    private FontIconView arrow_up;
    private FontIconView arrow_down;
    private LinearLayout ll_filter;
    private PMSwipeRefreshLayout pulltoRefresh;
    private RecyclerView rv;
    /**
     * Grid-layout adapter; adapterList below is its one-column twin, and isList decides which one
     * is attached to rv and which one gets notified when data arrives.
     */
    private RecyclerView.Adapter adapter;
    private RecyclerView.Adapter adapterList;
    /**
     * Backing rows for both adapters; each adapter reports one more row than this list holds, and
     * that last row is the footer.
     */
    private List<ProductListBean.Data.GoodsPage.Data2> list_product = new ArrayList<>();
    /**
     * Page number of the next request: set to 1 for every fresh query and incremented only by
     * loadMore.
     */
    private int page = 1;
    /**
     * Counts the page-1 requests, so a reply can tell whether its list is still the one shown.
     */
    private int listGeneration = 0;
    private int count;
    private ImageView iv_back;
    /**
     * Footer holder most recently created by either adapter; loadCommit and loadMore change its
     * visibility directly.
     */
    private FooterHolder footerHolder;
    /**
     * True from loadMore until a reply is applied, which stops the scroll listener from asking for
     * the same next page twice.
     */
    private Boolean loading = false;
    /**
     * Set once a page comes back empty; it stops further loadMore calls and makes the footer show
     * the load_all text.
     */
    private Boolean is_all = false;
    private boolean isList;
    private FontIconView fiv_change_list_mode;
    private boolean isSelecting;
    /**
     * Sort code sent to the server: the sale tab normally sets 0, price 1, hot 2 and the new tab
     * normally 3; the intent may preset it, defaulting to 3.
     */
    private int condition = 3;
    /**
     * Price order flag toggled between 0 and 1 by the price tab; every other tab puts it back to
     * 0.
     */
    private int desc = 0;
    /**
     * Selected child category ids, each mapped to true; filled by chip taps or the pop window, and
     * turned into catId by ensureFilter.
     */
    private Map<Integer, Boolean> mCategoryIds;
    private QuickAdapter mFilterAdapter;
    private List<CategoriesBean.Data> categoryData;
    private DrawerLayout mDrawerLayout;
    private TextView tv_reset;
    private TextView tv_ensure;
    private FilterPopWindow mFilterPopWindow;
    /**
     * Names of the selected child categories, kept alongside mCategoryIds.
     */
    private Map<String,Boolean> mCategoryName ;
    private ListView lv_filter_type;
    private TextView tv_search;
    private ImageView iv_camera;
    /**
     * Search text shown in tv_search and sent with each list request; set by onActivityResult and
     * cleared by ensureFilter.
     */
    String keyword = "";
    /**
     * Extra category string sent with every list request; only filled when the intent carries
     * "isCate".
     */
    private String cateStr="";
    /**
     * Receives the selection from FilterPopWindow: it replaces mCategoryIds, rebuilds
     * mCategoryName by scanning every child of every loaded category for an id in the map, then
     * redraws the drawer and closes the pop window.
     */
    private FilterPopWindow.onMeanCallBack meanCallBack = new FilterPopWindow.onMeanCallBack() {
        @Override
        public void transmitData(Map<Integer, Boolean> categoryIds) {
            mCategoryIds = categoryIds;
            mCategoryName = new HashMap<>();
            for (int i = 0; i < categoryData.size(); i++) {
                List<CategoriesBean.Data.ChildList> childList = categoryData.get(i).getChildList();
                for (int j = 0; j < childList.size(); j++) {
                    for (Map.Entry<Integer, Boolean> entry : mCategoryIds.entrySet()) {
                        if (entry.getKey()!= null&&entry.getKey() == childList.get(j).getCatId()) {
                            mCategoryName.put(childList.get(j).getCatName(),true);
                        }
                    }
                }
            }
            LogUtils.logE("categoryIds","分类id:"+categoryIds);
            mFilterAdapter.notifyDataSetChanged();
            mFilterPopWindow.onDismiss();
        }
    };
    private TextView fiv_shop;
    private ShopListDialog shopListDialog;
    /**
     * Tells loadMore whether the last search was by picture, so the next page continues the same
     * kind of search.
     */
    private Boolean is_search_img = false;
    /**
     * Base64 of the picked picture, kept so later pages of an image search resend the same
     * picture.
     */
    private String base64="";
    private PickPictureDialog pickPictureDialog;
    @Override
    protected void initView() {
        setContentView(R.layout.search);
        ll_null=(LinearLayout)findViewById(R.id.ll_null);
        tv_search=(TextView)findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);
        fiv_change_list_mode = (FontIconView) findViewById(R.id.fiv_change_list_mode);
        fiv_change_list_mode.setOnClickListener(this);
        fiv_shop =(TextView) findViewById(R.id.fiv_shop);
        fiv_shop.setOnClickListener(this);
        iv_back =(ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_camera =(ImageView) findViewById(R.id.iv_camera);
        iv_camera.setOnClickListener(this);
        tv_sale= (TextView) findViewById(R.id.tv_sale);
        tv_new = (TextView) findViewById(R.id.tv_new);
        tv_hot = (TextView) findViewById(R.id.tv_hot);
        ll_price = (LinearLayout) findViewById(R.id.ll_price);
        tv_price = (TextView) findViewById(R.id.tv_price);
        arrow_up = (FontIconView) findViewById(R.id.arrow_up);
        arrow_down = (FontIconView) findViewById(R.id.arrow_down);
        ll_filter = (LinearLayout) findViewById(R.id.ll_filter);
        tv_ensure= (TextView) findViewById(R.id.tv_ensure);
        tv_reset = (TextView) findViewById(R.id.tv_reset);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        // Each time the drawer opens it clears both selection maps and fetches the categories
        // again, keeping the loading indicator up until the reply arrives; the indicator is
        // cancelled on every exit path.
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                LoadingProgress.show(SearchActivity.this);
                mCategoryName = new HashMap<>();
                mCategoryIds= new HashMap<>();
                ApiClient.getProductCategories(SearchActivity.this, new Network.OnNetNorkResultListener<CategoriesBean>() {
                    @Override
                    public void onNetworkResult(String response, CategoriesBean bean, ResponseInfo<String> info) throws JSONException {
                        if(null!=bean){
                            categoryData =bean.getData();
                            if(null == categoryData || categoryData.size()<=0){
                                LoadingProgress.cancel();
                                return;
                            }
                            // The adapter change is posted with runOnUiThread so the views are
                            // only touched on the main thread.
                            runOnUiThread(new Runnable() {
                                @SuppressLint("WrongConstant")
                                @Override
                                public void run() {
                                    mFilterAdapter.replaceAll(categoryData);
                                    LoadingProgress.cancel();
                                }
                            });
                        }else{
                            LoadingProgress.cancel();
                        }
                    }
                });
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        lv_filter_type =(ListView)findViewById(R.id.lv_filter_type);
        pulltoRefresh = (PMSwipeRefreshLayout) findViewById(R.id.pulltoRefresh);
        pulltoRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always reloads page 1 of the keyword/category list; getProList also
                // switches off picture-search mode.
                page = 1;
                getProList();
            }
        });

        tv_sale.setOnClickListener(this);
        tv_new.setOnClickListener(this);
        tv_hot.setOnClickListener(this);
        ll_price.setOnClickListener(this);
        ll_filter.setOnClickListener(this);
        tv_ensure.setOnClickListener(this);
        tv_reset.setOnClickListener(this);
        rv = (RecyclerView) findViewById(R.id.rv_product);
        rv.setLayoutManager(new GridLayoutManager(SearchActivity.this, 2, GridLayoutManager.VERTICAL, false));
        mCategoryIds= new HashMap<>();
        mCategoryName = new HashMap<>();
        // View type 0 inflates a product card and type 1 the footer; the footer is the row whose
        // index equals list_product.size().
        adapter = new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                if (viewType == 0) {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false);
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
                    ViewHolder h = (ViewHolder) holder;
                    // Clearing the bitmap first keeps a recycled card from showing the previous
                    // product's picture while the new one loads.
                    h.iv.setImageBitmap(null);
                    ImageLoaderUtil.displayImage(list_product.get(position).getGoodsImg(),h.iv);
                    // Recommend and hot badges show when their flag is 1, while iv_jrtj shows when
                    // the partner flag is 0.
                    h.iv_tjcp.setVisibility(list_product.get(position).getIsRecom() == 1?View.VISIBLE:View.GONE);
                    h.iv_hot.setVisibility(list_product.get(position).getIsHotSale() == 1?View.VISIBLE:View.GONE);
                    h.iv_jrtj.setVisibility(list_product.get(position).getIsPartner() == 0?View.VISIBLE:View.GONE);
                    h.tx.setText(list_product.get(position).getGoodsName());
                    h.tv_marketPrice.setText(list_product.get(position).getShopPrice()+"");
                    h.tv_saleNum.setText(list_product.get(position).getSaleNum()+"人付款");
                    h.tv_coupon.setVisibility(list_product.get(position).getIsCoupon()?View.VISIBLE:View.GONE);
                    h.tv_reward.setVisibility(list_product.get(position).isReward()?View.VISIBLE:View.GONE);
                    // Products with empty tips fall back to the fixed label "活动".
                    h.tv_reward.setText(TextUtils.isEmpty(list_product.get(position).getGoodsTips())?"活动":list_product.get(position).getGoodsTips());
                    if(list_product.get(position).getIsVideo()){
                        h.fiv_isdispaly.setVisibility(View.VISIBLE);
                    }else {
                        h.fiv_isdispaly.setVisibility(View.GONE);
                    }
                    ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }else if(holder instanceof FooterHolder){
                    ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    FooterHolder fh = (FooterHolder) holder;
                    // The footer shows load_all once is_all is set, otherwise the text captured
                    // from its layout when the holder was created.
                    fh.tv_load.setText(is_all ? getString(R.string.load_all) : fh.loadText);
                }
            }

            @Override
            public int getItemCount() {
                // One extra row for the footer: 10 products give 11 rows, and row 10 is the
                // footer.
                count = list_product == null ? 0 : (list_product.size() + 1);
                return count;
            }

            @Override
            public int getItemViewType(int position) {
                if(position == list_product.size()){
                    return 1;
                }
                return 0;
            }

            @Override
            public void onAttachedToRecyclerView(RecyclerView recyclerView) {
                super.onAttachedToRecyclerView(recyclerView);
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof GridLayoutManager) {
                    final GridLayoutManager gridManager = ((GridLayoutManager) manager);
                    // The footer spans every column so it sits on its own row: 10 products fill 5
                    // rows of two and the footer takes the sixth.
                    gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return (position == list_product.size()) ? gridManager.getSpanCount() : 1;
                        }
                    });
                }
            }

            class ViewHolder extends RecyclerView.ViewHolder {
                ImageView iv;
                TextView tx;
                FontIconView fiv_isdispaly;
                TextView tv_consumer_market_price;
                TextView tv_marketPrice;
                TextView tv_saleNum;
                TextView tv_coupon;
                TextView tv_reward;
                ImageView iv_tjcp;
                ImageView iv_hot;
                ImageView iv_jrtj;
                public ViewHolder(@NonNull View v) {
                    super(v);
                    iv=(ImageView)v.findViewById(R.id.iv);
                    iv_tjcp=(ImageView)v.findViewById(R.id.iv_tjcp);
                    iv_hot=(ImageView)v.findViewById(R.id.iv_hot);
                    iv_jrtj=(ImageView)v.findViewById(R.id.iv_jrtj);
                    tx = (TextView) v.findViewById(R.id.tv_name);
                    tv_marketPrice = (TextView) v.findViewById(R.id.tv_marketPrice);
                    tv_consumer_market_price = (TextView) v.findViewById(R.id.tv_consumer_market_price);
                    tv_saleNum = (TextView) v.findViewById(R.id.tv_saleNum);
                    tv_coupon = (TextView) v.findViewById(R.id.tv_coupon);
                    tv_reward = (TextView) v.findViewById(R.id.tv_reward);
                    fiv_isdispaly = (FontIconView) v.findViewById(R.id.fiv_isdispaly);
                }
            }
        };
        initAdapterList();
        rv.setAdapter(adapter);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // On any scroll state change while idle, the footer goes back to its text; if the
                // list can no longer scroll down and more pages may exist, the next page is
                // requested.
                if (!loading) loadCommit();
                if (!is_all && !loading && !recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
        rv.addOnItemTouchListener(new OnRecyclerItemClickListener(rv) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int position) {
                //网格布局的时候，有footer时
                if (position == list_product.size()) {
                    return;
                }
                UIHelper.showProductDetail(SearchActivity.this, list_product.get(position).getGoodsId());
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh, int position) {

            }
        });
        initFilterAdapter();
    }

    /**
     * Builds the drawer adapter: one row per top-level category, each holding a GridView of up to
     * six child chips plus a tv_all link that opens FilterPopWindow with the full child list.
     */
    private void initFilterAdapter() {
        mFilterAdapter = new QuickAdapter<CategoriesBean.Data>(this, R.layout.item_filter, categoryData) {
            @Override
            protected void convert(BaseAdapterHelper helper, CategoriesBean.Data itemAttr) {
                String categoryName = itemAttr.getCatName();
                helper.setText(R.id.tv_name, categoryName);
                GridView gv_item = (GridView) helper.getView(R.id.gv_item);
                // A chip is drawn highlighted only when its id is in mCategoryIds and its selected
                // flag is set; with no selection at all its text is simply black.
                QuickAdapter filterItemAdapter = new QuickAdapter<CategoriesBean.Data.ChildList>(SearchActivity.this, R.layout.item_filter_item) {
                    @Override
                    protected void convert(BaseAdapterHelper helper, CategoriesBean.Data.ChildList itemAttr) {
                        helper.setText(R.id.tv_filter_item, itemAttr.getCatName());
                        if (null!=mCategoryIds&&mCategoryIds.size()>0) {
                            for (Map.Entry<Integer, Boolean> entry : mCategoryIds.entrySet()) {
                                if (itemAttr.getCatId() == entry.getKey()) {
                                    if (itemAttr.isSelected()) {
                                        helper.setBackgroundRes(R.id.ll_filter_item, R.drawable.bg_corner_red_empty);
                                        helper.setTextColor(R.id.tv_filter_item, getResources().getColor(R.color.theme_orange));
                                    } else {
                                        helper.setBackgroundRes(R.id.ll_filter_item, R.drawable.bg_corner_f4f4f4_2);
                                        helper.setTextColor(R.id.tv_filter_item, getResources().getColor(R.color.black));
                                    }
                                }
                            }
                        }else{
                            helper.setTextColor(R.id.tv_filter_item, getResources().getColor(R.color.black));
                        }
                    }
                };
                gv_item.setAdapter(filterItemAdapter);
                // Only the first six children are shown inline: a category with 9 children gets 6
                // chips and a visible tv_all.
                if (itemAttr.getChildList().size() > 6) {
                    helper.setVisible(R.id.tv_all, true);
                    for (int i = 0; i < 6; i++) {
                        filterItemAdapter.add(itemAttr.getChildList().get(i));
                    }
                    mFilterAdapter.notifyDataSetChanged();
                }else if (itemAttr.getChildList().size() <= 6) {
                    helper.setVisible(R.id.tv_all, false);
                    for (int i = 0; i < itemAttr.getChildList().size(); i++) {
                        filterItemAdapter.add(itemAttr.getChildList().get(i));
                    }
                }
                helper.setOnClickListener(R.id.tv_all, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new pop window is built on every tap, seeded with the current
                        // selection; its result comes back through meanCallBack.
                        mFilterPopWindow = new FilterPopWindow(SearchActivity.this, itemAttr.getChildList(),mCategoryIds,categoryName);
                        mFilterPopWindow.setOnMeanCallBack(meanCallBack);
                    }
                });
                // Chips act as single choice within one category: any other selected sibling is
                // cleared from its flag and both maps, then the tapped chip toggles. For children
                // A, B, C with A selected, tapping B selects only B, and tapping B again leaves
                // none selected.
                gv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        int categotyId = itemAttr.getChildList().get(position).getCatId();
                        String categotyName = itemAttr.getChildList().get(position).getCatName();
                        LogUtils.logE("categotyId","categotyId:"+categotyId);
                        for (int i = 0; i < itemAttr.getChildList().size(); i++) {
                            if (itemAttr.getChildList().get(position) == itemAttr.getChildList().get(i)) {
                                continue;
                            }
                            if (itemAttr.getChildList().get(i).isSelected()) {
                                itemAttr.getChildList().get(i).setSelected(false);
                                mCategoryIds.remove(itemAttr.getChildList().get(i).getCatId());
                                mCategoryName.remove(itemAttr.getChildList().get(i).getCatName());
                            }
                        }
                        if (!itemAttr.getChildList().get(position).isSelected()) {
                            itemAttr.getChildList().get(position).setSelected(true);
                            mCategoryIds.put(categotyId,true);
                            mCategoryName.put(categotyName,true);
                        }else{
                            itemAttr.getChildList().get(position).setSelected(false);
                            mCategoryIds.remove(categotyId);
                            mCategoryName.remove(categotyName);
                        }
                        LogUtils.logE("category","categoryId:"+String.valueOf(mCategoryIds));
                        // The whole drawer is redrawn so every category's chips pick up the new
                        // state.
                        mFilterAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        lv_filter_type.setAdapter(mFilterAdapter);
    }

    /**
     * Builds the one-column adapter with the same footer and row-count rules as the grid adapter,
     * using item_product_list and without the badge and tip fields.
     */
    private void initAdapterList() {
        adapterList = new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                if (viewType == 0) {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_list, parent, false);
                    return new ViewHolder(v);
                } else {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_footer, parent, false);
                    // Creating a footer here also replaces the footer holder shared with the grid
                    // adapter.
                    footerHolder = new FooterHolder(v);
                    return footerHolder;
                }
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                if (holder instanceof ViewHolder) {
                    ViewHolder h = (ViewHolder) holder;
                    h.iv.setImageBitmap(null);
                    ImageLoaderUtil.displayImage(list_product.get(position).getGoodsImg(),h.iv);
                    h.tx.setText(list_product.get(position).getGoodsName());
                    h.tv_marketPrice.setText(list_product.get(position).getShopPrice()+"");
                    h.tv_saleNum.setText(list_product.get(position).getSaleNum()+"人付款");
                    h.tv_coupon.setVisibility(list_product.get(position).getIsCoupon()?View.VISIBLE:View.GONE);
                    h.tv_reward.setVisibility(list_product.get(position).isReward()?View.VISIBLE:View.GONE);
                    if(list_product.get(position).getIsVideo()){
                        h.fiv_isdispaly.setVisibility(View.VISIBLE);
                    }else {
                        h.fiv_isdispaly.setVisibility(View.GONE);
                    }

                    ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }else if(holder instanceof FooterHolder){
                    ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    FooterHolder fh = (FooterHolder) holder;
                    fh.tv_load.setText(is_all ? getString(R.string.load_all) : fh.loadText);
                }
            }

            @Override
            public int getItemCount() {
                count = list_product == null ? 0 : (list_product.size() + 1);
                return count;
            }

            @Override
            public int getItemViewType(int position) {
                if(position == list_product.size()){
                    return 1;
                }
                return 0;
            }

            @Override
            public void onAttachedToRecyclerView(RecyclerView recyclerView) {
                super.onAttachedToRecyclerView(recyclerView);
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                // The span lookup is only installed when a GridLayoutManager is set; changeLayout
                // gives this adapter a LinearLayoutManager before attaching it.
                if (manager instanceof GridLayoutManager) {
                    final GridLayoutManager gridManager = ((GridLayoutManager) manager);
                    gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return (position == list_product.size()) ? gridManager.getSpanCount() : 1;
                        }
                    });
                }
            }

            class ViewHolder extends RecyclerView.ViewHolder {
                ImageView iv;
                TextView tx;
                FontIconView fiv_isdispaly;
                TextView tv_consumer_market_price;
                TextView tv_marketPrice;
                TextView tv_saleNum;
                TextView tv_coupon;
                TextView tv_reward;
                public ViewHolder(@NonNull View v) {
                    super(v);
                    iv=(ImageView)v.findViewById(R.id.iv);
                    tx = (TextView) v.findViewById(R.id.tv_name);
                    tv_marketPrice = (TextView) v.findViewById(R.id.tv_marketPrice);
                    tv_consumer_market_price = (TextView) v.findViewById(R.id.tv_consumer_market_price);
                    tv_saleNum = (TextView) v.findViewById(R.id.tv_saleNum);
                    fiv_isdispaly = (FontIconView) v.findViewById(R.id.fiv_isdispaly);
                    tv_coupon = (TextView) v.findViewById(R.id.tv_coupon);
                    tv_reward = (TextView) v.findViewById(R.id.tv_reward);
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_camera:
                showPickPictureDialog();
                break;
            case R.id.fiv_change_list_mode:
                isList = !isList;
                changeLayout(isList);
                break;
            case R.id.tv_search:
                UIHelper.showSearchRecommend(SearchActivity.this);
                break;
            case R.id.fiv_shop:
                // One dialog is created lazily and reused on later taps.
                if (shopListDialog == null) {
                    shopListDialog = new ShopListDialog(this);
                }
                shopListDialog.show();
                break;
            case R.id.tv_sale:
                // in category 539 the sale and new tabs swap their meaning
                if (catId.equals("539")) {
                    condition = 3;
                } else {
                    condition = 0;
                }
                // Non-price tabs reset desc to 0, so the next tap on price starts at desc 1.
                desc = 0;
                page = 1;
                getProList();
                refreshTopUI();
                break;
            case R.id.tv_new:
                if (catId.equals("539")) {
                    condition = 0;
                } else {
                    condition = 3;
                }
                desc = 0;
                page = 1;
                getProList();
                refreshTopUI();
                break;
            case R.id.tv_hot:
                condition = 2;
                desc = 0;
                page = 1;
                getProList();
                refreshTopUI();
                break;
            case R.id.ll_price:
                condition = 1;
                // Each price tap flips the order: from desc 0 it becomes 1 with the up arrow
                // highlighted, and from 1 it returns to 0 with the down arrow highlighted.
                if (desc == 0) {
                    desc = 1;
                    arrow_down.setTextColor(getResources().getColor(R.color.tv_676666));
                    arrow_up.setTextColor(getResources().getColor(R.color.theme));
                } else {
                    desc = 0;
                    arrow_down.setTextColor(getResources().getColor(R.color.theme));
                    arrow_up.setTextColor(getResources().getColor(R.color.tv_676666));
                }
                page = 1;
                getProList();
                refreshTopUI();
                break;
            case R.id.ll_filter:
                // The filter button clears both selections and opens the drawer only after
                // categories arrive; a null or empty reply leaves it closed. Opening it then fires
                // onDrawerOpened, which fetches and clears once more.
                mCategoryName = new HashMap<>();
                mCategoryIds= new HashMap<>();
                ApiClient.getProductCategories(this, new Network.OnNetNorkResultListener<CategoriesBean>() {
                    @Override
                    public void onNetworkResult(String response, CategoriesBean bean, ResponseInfo<String> info) throws JSONException {
                        if(null!=bean){
                            categoryData =bean.getData();
                            if(null == categoryData ||categoryData.size()<=0){
                                return;
                            }
                            runOnUiThread(new Runnable() {
                                @SuppressLint("WrongConstant")
                                @Override
                                public void run() {
                                    mFilterAdapter.replaceAll(categoryData);
                                    mDrawerLayout.openDrawer(Gravity.END);
                                }
                            });
                        }
                    }
                });
                break;
            case R.id.tv_ensure:
                ensureFilter();
                break;
            case R.id.tv_reset:
                resetFilter();
                break;
        }
    }
    /**
     * The picked picture is encoded to Base64 and a fresh image search starts at page 1.
     */
    private void showPickPictureDialog() {
        if (pickPictureDialog == null) {
            pickPictureDialog = new PickPictureDialog(this, new PickPictureDialog.OnResponseListener() {
                @Override
                public void onResponse(String type, String path, Bitmap bitmap) {
                    base64= FileUtil.BitmapStrByBase64(bitmap);
                    page =1;
                    searchIMG();
                }
            });
        }
        pickPictureDialog.show();
    }
    /**
     * Turns all four tabs black, then highlights the one matching condition, using the same
     * sale/new swap for category 539 as onClick.
     */
    private void refreshTopUI() {
        tv_sale.setTextColor(getResources().getColor(R.color.text_black1));
        tv_new.setTextColor(getResources().getColor(R.color.text_black1));
        tv_hot.setTextColor(getResources().getColor(R.color.text_black1));
        tv_price.setTextColor(getResources().getColor(R.color.text_black1));
        switch (condition) {
            case 0:
                if (catId.equals("539")) {
                    tv_new.setTextColor(getResources().getColor(R.color.red_theme));
                } else {
                    tv_sale.setTextColor(getResources().getColor(R.color.red_theme));
                }
                break;
            case 1:
                tv_price.setTextColor(getResources().getColor(R.color.red_theme));
                break;
            case 2:
                tv_hot.setTextColor(getResources().getColor(R.color.red_theme));
                break;
            case 3:
                if (catId.equals("539")) {
                    tv_sale.setTextColor(getResources().getColor(R.color.red_theme));
                } else {
                    tv_new.setTextColor(getResources().getColor(R.color.red_theme));
                }
                break;
        }
    }

    /**
     * Shows the footer text and hides its progress row; it does nothing before any footer has been
     * created.
     */
    private void loadCommit() {
        if (footerHolder == null) {
            return;
        }
        footerHolder.tv_load.setVisibility(View.VISIBLE);
        footerHolder.ll_load.setVisibility(View.GONE);
    }

    /**
     * Shows the footer's progress row, marks loading, advances page and repeats the last kind of
     * search; it expects a footer to exist already, which the scroll listener's bottom check
     * provides.
     */
    private void loadMore() {
        footerHolder.tv_load.setVisibility(View.GONE);
        footerHolder.ll_load.setVisibility(View.VISIBLE);
        loading = true;
        page = page + 1;
        if(is_search_img) {
            searchIMG();
        }else{
            getProList();
        }

    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            condition = getIntent().getIntExtra(Constance.condition, 3);
            catId = getIntent().getStringExtra("catId");
            catId = catId == null ? "0" : catId;
            if (catId.equals("539")) {
                tv_new.setText("销量");
                tv_sale.setText("新品");
                condition = 0;
            }
        }
        if(getIntent().getBooleanExtra("isPic",false)){
            showPickPictureDialog();
        }
        if(getIntent().getBooleanExtra("isCate",false)){
            cateStr= getIntent().getStringExtra("cateStr");
        }
        getProList();
    }

    /**
     * Requests the current page for keyword, category, sort and cateStr, and merges the reply into
     * list_product.
     */
    private void getProList() {
        is_search_img = false;
        tv_search.setText(keyword);
        // Only a page-1 request starts a new generation, and later pages keep it. If page 2 of
        // generation 4 is still in flight when the user taps hot, generation becomes 5 and the
        // page-2 reply is dropped.
        if (page == 1) listGeneration++;
        final int requestGeneration = listGeneration;
        final int requestPage = page;
        ApiClient.getProductList(this,"", catId, "", keyword, condition, desc, 0, "", "", page,cateStr, new Network.OnNetNorkResultListener<ProductListBean>() {
            @Override
            public void onNetworkResult(String response, ProductListBean bean, ResponseInfo<String> info) throws JSONException {
                // A reply for a list that was reset after it was asked for is dropped.
                if (requestGeneration != listGeneration) {
                    return;
                }
                pulltoRefresh.setRefreshing(false);
                // An empty page means nothing is left to load.
                if (bean.getData().getGoodsPage().getData().size() == 0) {
                    is_all = true;
                }
                if (requestPage == 1) {
                    list_product.clear();
                }
                // Size before appending, which marks where new rows start: 20 rows plus a page of
                // 10 inserts rows 20 to 29 and moves the footer to 30.
                int start = list_product.size();
                for (ProductListBean.Data.GoodsPage.Data2 a : bean.getData().getGoodsPage().getData()) {
                    list_product.add(a);
                }
                loading = false;
                // The empty-state view shows only when no products remain after the merge.
                ll_null.setVisibility(list_product.size() == 0 ? View.VISIBLE : View.GONE);
                if (requestPage == 1) {
                    // On page 1 is_all follows whether that page was empty.
                    is_all = bean.getData().getGoodsPage().getData().size() == 0;
                    if (isList) {
                        adapterList.notifyDataSetChanged();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // The appended rows are reported as inserted and the footer is rebound, with
                    // change animations turned off so that it does not cross-fade.
                    if (isList) {
                        ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
                        adapterList.notifyItemRangeInserted(start, list_product.size() - start);
                        adapterList.notifyItemChanged(list_product.size());
                    } else {
                        ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
                        adapter.notifyItemRangeInserted(start, list_product.size() - start);
                        adapter.notifyItemChanged(list_product.size());
                    }
                }
                // Restores the footer text after a reply has been applied.
                loadCommit();
            }
        });
    }

    @SuppressLint("WrongConstant")
    private void changeLayout(boolean isList) {
        int padding = (int) (5 * getResources().getDisplayMetrics().density);
        if (!isList) {
            rv.setLayoutManager(new GridLayoutManager(SearchActivity.this, 2, GridLayoutManager.VERTICAL, false));
            rv.setPadding(padding, padding, padding, 0);
            adapter.notifyItemInserted(0);
            rv.setAdapter(adapter);
            fiv_change_list_mode.setText(getResources().getString(R.string.icon_card));
        } else {
            LinearLayoutManager lm = new LinearLayoutManager(SearchActivity.this);
            lm.setOrientation(GridLayoutManager.VERTICAL);
            rv.setLayoutManager(lm);
            rv.setPadding(0, padding, 0, 0);
            adapterList.notifyItemInserted(0);
            rv.setAdapter(adapterList);
            fiv_change_list_mode.setText(getResources().getString(R.string.icon_list));
        }
    }

    /**
     * ensureFilter select
     */
    @SuppressLint("WrongConstant")
    public void ensureFilter() {
        isSelecting = true;
        List<Integer> categoryIds = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> entry : mCategoryIds.entrySet()) {
            if (entry.getKey()!= null) {
                categoryIds.add(entry.getKey());
            }
        }
        keyword = "";
        catId = "";
        for (Integer integer : categoryIds) {
            catId += integer;
            catId += ",";
        }
        // Drops the trailing comma left by the loop.
        if (this.catId.length() > 0) {
            catId = this.catId.substring(0, this.catId.length() - 1);
        }
        page = 1;
        getProList();
        mDrawerLayout.closeDrawer(Gravity.END);
    }

    /**
     * reset
     */
    public void resetFilter() {
        mCategoryIds.clear();
        mCategoryName.clear();
        for (int i = 0; i < categoryData.size(); i++) {
            List<CategoriesBean.Data.ChildList> childList = categoryData.get(i).getChildList();
            for (int j = 0; j < childList.size(); j++) {
                childList.get(j).setSelected(false);
            }
        }
        mFilterAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {
            keyword = data.getStringExtra("keyword");
            page = 1;
            catId = "";
            condition = 0;
            desc = 0;
            getProList();
            refreshTopUI();
        }
    }

    /**
     * Runs one page of picture search using the stored token and base64, with the same generation
     * check and merging as getProList.
     */
    private void searchIMG(){
        LoadingProgress.show(this);
        pickPictureDialog.dismiss();
        is_search_img = true;
        if (page == 1) listGeneration++;
        final int requestGeneration = listGeneration;
        final int requestPage = page;
        ApiClient.getSearchIMG(this, MyShare.get(this).getString("token"),base64, page, new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String response, Bean bean, ResponseInfo<String> info) throws JSONException {
                // wrap the response so it parses as a ProductListBean
                String res = info.result.replace("\"data\":{","\"data\":{\"goodsPage\":{")+"}";
                // The rewrite turns {"data":{"data":[...]}} into
                // {"data":{"goodsPage":{"data":[...]}}}, and the loading indicator is cancelled
                // before the generation check, so it also closes for a dropped reply.
                LoadingProgress.cancel();
                // A reply for a list that was reset after it was asked for is dropped.
                if (requestGeneration != listGeneration) {
                    return;
                }
                pulltoRefresh.setRefreshing(false);
                // Gson parses the rewritten text; the Bean passed to the callback is not used.
                ProductListBean pb =new Gson().fromJson(res,ProductListBean.class);
                if (pb.getData().getGoodsPage().getData().size() == 0) {
                    is_all = true;
                }
                if (requestPage == 1) {
                    list_product.clear();
                }
                int start = list_product.size();
                for (ProductListBean.Data.GoodsPage.Data2 a : pb.getData().getGoodsPage().getData()) {
                    list_product.add(a);
                }
                loading = false;
                ll_null.setVisibility(list_product.size() == 0 ? View.VISIBLE : View.GONE);
                if (requestPage == 1) {
                    is_all = pb.getData().getGoodsPage().getData().size() == 0;
                    if (isList) {
                        adapterList.notifyDataSetChanged();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (isList) {
                        ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
                        adapterList.notifyItemRangeInserted(start, list_product.size() - start);
                        adapterList.notifyItemChanged(list_product.size());
                    } else {
                        ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
                        adapter.notifyItemRangeInserted(start, list_product.size() - start);
                        adapter.notifyItemChanged(list_product.size());
                    }
                }
                loadCommit();
            }
        });
    }

    /**
     * Footer row; loadText keeps the text from the layout so it can be shown again whenever is_all
     * is false.
     */
    class FooterHolder extends RecyclerView.ViewHolder {
        TextView tv_load;
        LinearLayout ll_load;
        CharSequence loadText;
        public FooterHolder(View view) {
            super(view);
            tv_load = (TextView) view.findViewById(R.id.tv_load);
            loadText = tv_load.getText();
            ll_load = (LinearLayout) view.findViewById(R.id.ll_load);
        }
    }

    @Override
    protected void onDestroy() {
        // The picture dialog is only cancelled if it was ever created.
        if(null!=pickPictureDialog)pickPictureDialog.cancel();
        super.onDestroy();
    }
}
