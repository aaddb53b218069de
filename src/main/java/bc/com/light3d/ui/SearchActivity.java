/*
 * Shows products for a search keyword or chosen categories as a paged grid or list, with sort
 * tabs, a category filter drawer and a spec dialog for adding a product to a shared selection.
 * Each new query resets page to 1 and swaps in a fresh list_product before getProList runs;
 * scrolling to the bottom calls loadMore, which asks for the next page, and the reply is appended
 * to that list. Both adapters read the same list_product and share one footer holder, so switching
 * layout keeps the loaded items and the paging state. Tapping a product calls getSpec, which
 * fetches details and opens a SpecDialog. Confirming that dialog builds a ProductLightBean, adds
 * it to DemoApplication.mSelectProducts, sets result 1 and finishes.
 */
package bc.com.light3d.ui;

import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bc.com.light3d.BaseActivity;
import bc.com.light3d.DemoApplication;
import bc.com.light3d.R;
import app.seltetix.shop.bean.CategoriesBean;
import app.seltetix.shop.bean.ProductDetailBean;
import bc.com.light3d.bean.ProductLightBean;
import app.seltetix.shop.bean.ProductListBean;
import app.seltetix.shop.bean.ShopInfoBean;
import bc.com.light3d.bocang.json.JSONObject;
import app.seltetix.shop.utils.LogUtils;
import bc.com.light3d.dialog.SpecDialog;
import app.seltetix.shop.adapter.RecyclerViewAdapter.OnRecyclerItemClickListener;
import bc.com.light3d.net.ApiClient;
import bc.com.light3d.net.EasyCallBack;
import app.seltetix.shop.view.popwindow.FilterPopWindow;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.MyShare;
import app.seltetix.shop.utils.MyToast;
import app.seltetix.shop.ui.activity.SearchRecommendActivity;
import app.seltetix.shop.view.FontIconView;
import app.seltetix.shop.view.PMSwipeRefreshLayout;

import app.seltetix.shop.adapter.BaseAdapterHelper;
import app.seltetix.shop.adapter.QuickAdapter;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Keeps the query state (keyword, catId, condition, desc, page) and the paging flags in fields, so
 * every request path goes through getProList with whatever they hold at that moment.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private RecyclerView rv;
    private FontIconView fiv_change_list_mode;
    /**
     * adapter draws the two-column grid and adapterList the single-column list; both index into
     * list_product and put one footer after the last product.
     */
    private RecyclerView.Adapter adapter, adapterList;
    private TextView tv_sale, tv_new, tv_hot, tv_price, tv_search;
    private LinearLayout ll_price, ll_filter, ll_null;
    private FontIconView arrow_up, arrow_down;
    /**
     * The adapters index into this list. Starting a new query replaces it with a new ArrayList
     * instead of clearing it, which lets getProList tell a reply for an old query from one for the
     * current query.
     */
    private List<ProductListBean.Data.GoodsPage.Data2> list_product = new ArrayList<>();
    //列表数据源
    private FooterHolder footerHolder;
    /**
     * 1-based page number sent with each product request; reset to 1 for a fresh query and raised
     * by one in loadMore.
     */
    private int page = 1;
    /**
     * Last value returned by getItemCount: the product count plus one footer row.
     */
    private int count;
    /**
     * loading is true from loadMore until a reply has been appended and blocks further loadMore
     * calls; is_all is set once a page comes back empty, which stops paging and switches the
     * footer to the all-loaded text.
     */
    private Boolean loading = false, is_all = false;
    /**
     * The dialog most recently built by getSpec; onOKClick dismisses it and onDestroy cancels it.
     */
    private SpecDialog specDialog;
    /**
     * false means the two-column grid and true means the linear list; flipped by the mode icon and
     * passed to changeLayout.
     */
    private boolean isList;
    /**
     * Sort key sent with the product request. The tabs set it as sale 0, price 1, hot 2, new 3,
     * and refreshTopUI highlights the matching tab.
     */
    private int condition = 0;
    /**
     * Sort direction, 0 or 1. Only the price tab flips it; every other query path sets it back to
     * 0.
     */
    private int desc = 0;
    /**
     * Search text returned by SearchRecommendActivity and shown in tv_search on each request;
     * ensureFilter clears it so that a category filter replaces a text search.
     */
    String keyword = "";

    @Override
    protected void initController() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Binds every view and click handler, builds both adapters with the grid one active, wires
     * paging to scrolling and product taps to the spec dialog, then asks for the first page with
     * sort 0 and no keyword or category.
     */
    @Override
    protected void initView() {
        // The layout has to be set before any findViewById below, or every lookup would return
        // null.
        setContentView(R.layout.search1);
        setStatusBarTextColor(this, STATUSBAR_TEXT_COLOR.BLACK);
        ll_null = findViewById(R.id.ll_null);
        tv_search = findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);
        fiv_change_list_mode = findViewById(R.id.fiv_change_list_mode);
        fiv_change_list_mode.setOnClickListener(this);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_sale = findViewById(R.id.tv_sale);
        tv_new = findViewById(R.id.tv_new);
        tv_hot = findViewById(R.id.tv_hot);
        ll_price = findViewById(R.id.ll_price);
        tv_price = findViewById(R.id.tv_price);
        arrow_up = findViewById(R.id.arrow_up);
        arrow_down = findViewById(R.id.arrow_down);
        ll_filter = findViewById(R.id.ll_filter);
        // The drawer fields used here are declared further down the class and are set up by these
        // lookups.
        tv_ensure = findViewById(R.id.tv_ensure);
        tv_reset = findViewById(R.id.tv_reset);
        mDrawerLayout = findViewById(R.id.drawerlayout);
        lv_filter_type = findViewById(R.id.lv_filter_type);
        pulltoRefresh = findViewById(R.id.pulltoRefresh);
        pulltoRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reruns the current query from page 1 with a new list; any reply
                // still pending for the old list is then ignored by getProList.
                page = 1;
                list_product = new ArrayList<>();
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

        //宫格视图
        rv = findViewById(R.id.rv_product);
        // Starts in grid mode, which matches the default isList value of false.
        rv.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false));
        // The maps are created before initFilterAdapter, whose item binding reads mCategoryIds.
        mCategoryIds = new HashMap<>();
        mCategoryName = new HashMap<>();
        // Grid adapter: positions 0 to size-1 are products and position size is the footer. For
        // example, 5 products give 6 items with the footer at position 5.
        adapter = new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // View type 0 inflates a product cell and anything else inflates the footer. The
                // newest footer is kept in the shared footerHolder so loadCommit and loadMore
                // change the footer that is on screen.
                if (viewType == 0) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false);
                    return new ViewHolder(view);
                } else {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_footer, parent, false);
                    footerHolder = new FooterHolder(view);
                    return footerHolder;
                }
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                if (holder instanceof ViewHolder) {
                    final ViewHolder viewHolder = (ViewHolder) holder;
                    // Clears the previous image first so that a recycled cell does not show
                    // another product's picture while the new one loads.
                    viewHolder.iv.setImageBitmap(null);
                    ImageLoaderUtil.displayImage(list_product.get(position).getGoodsImg(), viewHolder.iv);
                    viewHolder.tx.setText(list_product.get(position).getGoodsName());
                    // Concatenating with an empty string turns the price into text for setText.
                    viewHolder.tv_marketPrice.setText("" + list_product.get(position).getShopPrice());
                    // Sale count followed by a fixed Chinese suffix.
                    viewHolder.tv_saleNum.setText(list_product.get(position).getSaleNum() + "人付款");
                    // Resets the height to wrap content, because the layout params of a recycled
                    // view may carry a different height.
                    holder.itemView.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                } else if (holder instanceof FooterHolder) {
                    holder.itemView.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    // Once every page is loaded, the footer text switches to the all-loaded
                    // message; otherwise it shows its own text again.
                    FooterHolder fh = (FooterHolder) holder;
                    fh.tv_load.setText(is_all ? getString(R.string.load_all) : fh.loadText);
                }
            }

            @Override
            public int getItemCount() {
                // The footer is counted even with no products, so an empty list still shows one
                // footer row.
                count = list_product == null ? 0 : list_product.size() + 1;
                return count;
            }

            @Override
            public int getItemViewType(int position) {
                // Only the slot just past the last product is the footer (type 1).
                if (position == list_product.size()) {
                    return 1;
                }
                return 0;
            }

            @Override
            public void onAttachedToRecyclerView(RecyclerView recyclerView) {
                super.onAttachedToRecyclerView(recyclerView);
                // With a grid manager the footer spans every column while each product takes one.
                // With 2 columns, a footer at position 5 gets span 2 and positions 0 to 4 get span
                // 1.
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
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
                TextView tx, tv_marketPrice, tv_consumer_market_price, tv_saleNum;

                public ViewHolder(@NonNull View itemView) {
                    super(itemView);
                    iv = itemView.findViewById(R.id.iv);
                    tx = itemView.findViewById(R.id.tv_name);
                    tv_marketPrice = itemView.findViewById(R.id.tv_marketPrice);
                    tv_consumer_market_price = itemView.findViewById(R.id.tv_consumer_market_price);
                    tv_saleNum = itemView.findViewById(R.id.tv_saleNum);
                }
            }

        };
        //列表视图
        initAdapterList();

        // Grid mode is active at start, which matches isList being false.
        rv.setAdapter(adapter);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Unless a page is loading, a scroll state change first puts the footer back to its
                // text before deciding whether to load more.
                if (!loading) loadCommit();
                // canScrollVertically(1) being false means the list cannot move further down, so
                // the last row is visible and the next page is requested unless one is already
                // loading or all pages are in.
                if (!is_all && !loading && !recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
        rv.addOnItemTouchListener(new OnRecyclerItemClickListener(rv) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int pos) {
                // A tap on the footer row, at index size, has no product behind it and is ignored.
                if (pos == list_product.size()) {
                    return;
                }
                // Keeps the goods id for onOKClick, which stores it in the bean once the spec
                // dialog is confirmed.
                showdialogId = list_product.get(pos).getGoodsId();
                getSpec(list_product.get(pos).getGoodsId());
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh, int pos) {
            }
        });
        // The drawer adapter must exist before the filter button can call replaceAll on it.
        initFilterAdapter();
        // First request: page 1, sort 0, desc 0, empty keyword and catId.
        getProList();


    }


    @Override
    protected void onViewClick(View view) {

    }

    /**
     * Builds the drawer list: each row is a first-level category with a grid of its second-level
     * children. Tapping a child toggles it, allowing one child per category, and tv_all opens a
     * FilterPopWindow holding the category's full child list.
     */
    private void initFilterAdapter() {
        mFilterAdapter = new QuickAdapter<CategoriesBean.Data>(this, R.layout.item_filter, mFirstLevelCategory) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final CategoriesBean.Data item) {
                final String categoryName = item.getCatName();
                helper.setText(R.id.tv_name, categoryName);
                GridView gv_item = helper.getView(R.id.gv_item);
                // A new child adapter is made for every row binding, so the grid is refilled from
                // item's children each time the drawer list redraws.
                final QuickAdapter<CategoriesBean.Data.ChildList> adapter = new QuickAdapter<CategoriesBean.Data.ChildList>(SearchActivity.this, R.layout.item_filter_item) {
                    @Override
                    protected void convert(BaseAdapterHelper helper, CategoriesBean.Data.ChildList item) {
                        helper.setText(R.id.tv_filter_item, item.getCatName());
                        // A child is styled only when its id is a key in mCategoryIds; its
                        // isSelected flag then picks the red outlined style or the grey one. With
                        // no selected ids, only the text is set to black.
                        if (mCategoryIds != null && mCategoryIds.size() > 0) {
                            Set<Map.Entry<Integer, Boolean>> entrySet = mCategoryIds.entrySet();
                            for (Map.Entry<Integer, Boolean> entry : entrySet) {
                                if (item.getCatId() == entry.getKey()) {
                                    if (item.isSelected()) {
                                        helper.setBackgroundRes(R.id.ll_filter_item, R.drawable.bg_corner_red_empty);
                                        helper.setTextColor(R.id.tv_filter_item, getResources().getColor(R.color.red_theme));
                                    } else {
                                        helper.setBackgroundRes(R.id.ll_filter_item, R.drawable.bg_corner_f4f4f4_2);
                                        helper.setTextColor(R.id.tv_filter_item, getResources().getColor(R.color.black));
                                    }
                                }
                            }
                        } else {
                            helper.setTextColor(R.id.tv_filter_item, getResources().getColor(R.color.black));
                        }
                    }
                };
                gv_item.setAdapter(adapter);
                // Rows with more than six children show the first six and the tv_all link. For
                // example, 9 children show 6 cells plus the link, while exactly 6 show all of them
                // with no link.
                if (item.getChildList().size() > 6) {
                    helper.setVisible(R.id.tv_all, true);
                    for (int i = 0; i < 6; i++) {
                        adapter.add(item.getChildList().get(i));
                    }
                    mFilterAdapter.notifyDataSetChanged();
                } else if (item.getChildList().size() <= 6) {
                    helper.setVisible(R.id.tv_all, false);
                    for (int i = 0; i < item.getChildList().size(); i++) {
                        adapter.add(item.getChildList().get(i));
                    }
                }
                helper.setOnClickListener(R.id.tv_all, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The pop window gets the full child list and the current id map; its
                        // choice comes back through meanCallBack.
                        mFilterPopWindow = new FilterPopWindow(SearchActivity.this, item.getChildList(), mCategoryIds, categoryName);
                        mFilterPopWindow.setOnMeanCallBack(meanCallBack);
                    }
                });
                gv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {

                        // The grid position indexes straight into getChildList, which works
                        // because the cells were added in list order starting at 0.
                        int categotyId = item.getChildList().get(positon).getCatId();
                        String categoryName = item.getChildList().get(positon).getCatName();
                        LogUtils.logE("categotyId", "categotyId:" + categotyId);
                        //只能选择一个二级分类，所以选择一个分类，其余的分类都变成未选择
                        for (CategoriesBean.Data.ChildList d : item.getChildList()) {
                            // Deselected siblings are removed from both maps, by id and by name,
                            // so ensureFilter never sends two children of the same category.
                            if (item.getChildList().get(positon) != d && d.isSelected()) {
                                d.setSelected(false);
                                mCategoryIds.remove(d.getCatId());
                                mCategoryName.remove(d.getCatName());

                            }
                        }
                        // A second tap on the child that is already selected deselects it and
                        // removes its id and name, leaving this category with no choice.
                        if (!item.getChildList().get(positon).isSelected()) {
                            item.getChildList().get(positon).setSelected(true);
                            mCategoryIds.put(categotyId, true);//将选中的filter放入中
                            mCategoryName.put(categoryName, true);
                        } else {
                            item.getChildList().get(positon).setSelected(false);
                            mCategoryIds.remove(categotyId);
                            mCategoryName.remove(categoryName);

                        }
                        LogUtils.logE("category", "categoryId:" + mCategoryIds + "");
                        // Redraws every row so the child grids restyle from the updated flags and
                        // map.
                        mFilterAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        lv_filter_type.setAdapter(mFilterAdapter);

    }

    /**
     * Takes the id map chosen in the pop window as the new selection and rebuilds mCategoryName by
     * finding, among the loaded categories, each child whose id is in that map.
     */
    private FilterPopWindow.onMeanCallBack meanCallBack = new FilterPopWindow.onMeanCallBack() {
        @Override
        public void transmitData(Map<Integer, Boolean> categoryIds) {
            mCategoryIds = categoryIds;
            mCategoryName = new HashMap<>();
            // Checks every selected id against every child of every loaded category. For example,
            // 2 categories with 3 children each and 1 selected id make 6 comparisons.
            for (int i = 0; i < categoryData.size(); i++) {
                List<CategoriesBean.Data.ChildList> childList = categoryData.get(i).getChildList();
                for (int j = 0; j < childList.size(); j++) {
                    Set<Map.Entry<Integer, Boolean>> entrySet = mCategoryIds.entrySet();
                    for (Map.Entry<Integer, Boolean> entry : entrySet) {
                        // Null keys are skipped before the comparison.
                        if (entry.getKey() != null) {
                            if (entry.getKey() == childList.get(j).getCatId()) {
                                mCategoryName.put(childList.get(j).getCatName(), true);
                            }
                        }
                    }
                }
            }

            LogUtils.logE("categoryIds", "分类id:" + categoryIds);
            mFilterAdapter.notifyDataSetChanged();//当选择了标签后，更新gridView状态
            // The pop window is closed only after the drawer list has been told to redraw.
            mFilterPopWindow.onDismiss();
        }

    };

    /**
     * Builds the single-column adapter. It matches the grid adapter except that it uses the
     * item_product_list layout.
     */
    private void initAdapterList() {
        adapterList = new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                if (viewType == 0) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_list, parent, false);
                    return new ViewHolder(view);
                } else {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_footer, parent, false);
                    // This writes the same footerHolder field as the grid adapter, so after a
                    // layout switch loadCommit and loadMore act on this adapter's footer.
                    footerHolder = new FooterHolder(view);
                    return footerHolder;
                }
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                if (holder instanceof ViewHolder) {
                    final ViewHolder viewHolder = (ViewHolder) holder;
                    viewHolder.iv.setImageBitmap(null);
                    ImageLoaderUtil.displayImage(list_product.get(position).getGoodsImg(), viewHolder.iv);
                    viewHolder.tx.setText(list_product.get(position).getGoodsName());
                    viewHolder.tv_marketPrice.setText("" + list_product.get(position).getShopPrice());
                    viewHolder.tv_saleNum.setText(list_product.get(position).getSaleNum() + "人付款");
                    holder.itemView.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                } else if (holder instanceof FooterHolder) {
                    holder.itemView.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    FooterHolder fh = (FooterHolder) holder;
                    fh.tv_load.setText(is_all ? getString(R.string.load_all) : fh.loadText);
                }
            }

            @Override
            public int getItemCount() {
                count = list_product == null ? 0 : list_product.size() + 1;
                return count;
            }


            @Override
            public int getItemViewType(int position) {
                if (position == list_product.size()) {
                    return 1;
                }
                return 0;
            }

            @Override
            public void onAttachedToRecyclerView(RecyclerView recyclerView) {
                super.onAttachedToRecyclerView(recyclerView);
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                // changeLayout sets a LinearLayoutManager before attaching this adapter, so in
                // list mode this branch is skipped and the footer needs no span lookup.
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
                TextView tx, tv_marketPrice, tv_consumer_market_price, tv_saleNum;

                public ViewHolder(@NonNull View itemView) {
                    super(itemView);
                    iv = itemView.findViewById(R.id.iv);
                    tx = itemView.findViewById(R.id.tv_name);
                    tv_marketPrice = itemView.findViewById(R.id.tv_marketPrice);
                    tv_consumer_market_price = itemView.findViewById(R.id.tv_consumer_market_price);
                    tv_saleNum = itemView.findViewById(R.id.tv_saleNum);
                }
            }
        };
    }

    private PMSwipeRefreshLayout pulltoRefresh;
    /**
     * Categories from the latest getProductCategories reply; meanCallBack and resetFilter walk it.
     */
    private List<CategoriesBean.Data> categoryData;
    private DrawerLayout mDrawerLayout;
    private FilterPopWindow mFilterPopWindow;
    private ListView lv_filter_type;
    /**
     * Raw QuickAdapter behind the drawer list; its rows are replaced by replaceAll when categories
     * arrive.
     */
    private QuickAdapter mFilterAdapter;
    /**
     * Initial data handed to mFilterAdapter when it is created.
     */
    private List<CategoriesBean.Data> mFirstLevelCategory;
    /**
     * Ids of the selected second-level categories, each mapped to true; ensureFilter turns the
     * keys into catId.
     */
    private Map<Integer, Boolean> mCategoryIds;
    /**
     * Names of the selected categories, kept in step with mCategoryIds.
     */
    private Map<String, Boolean> mCategoryName;
    private TextView tv_ensure, tv_reset;

    /**
     * Every sort tab follows the same order: set condition and desc, reset page and list, fetch,
     * then recolour the tabs.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.tv_search) {
            // Request code 1 is the one onActivityResult checks to pick up the keyword.
            startActivityForResult(new Intent(this, SearchRecommendActivity.class), 1);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (id == R.id.fiv_change_list_mode) {
            // Flips the mode and rebuilds the RecyclerView for it; the loaded products stay
            // because both adapters read list_product.
            isList = !isList;
            changeLayout(isList);
        } else if (id == R.id.tv_sale) {
            condition = 0;
            desc = 0;
            page = 1;
            list_product = new ArrayList<>();
            getProList();
            refreshTopUI();
        } else if (id == R.id.tv_new) {
            condition = 3;
            desc = 0;
            page = 1;
            list_product = new ArrayList<>();
            getProList();
            refreshTopUI();
        } else if (id == R.id.tv_hot) {
            condition = 2;
            desc = 0;
            page = 1;
            list_product = new ArrayList<>();
            getProList();
            refreshTopUI();
        } else if (id == R.id.ll_price) {
            // Repeated taps on price flip the direction. Coming from any other tab desc is 0, so
            // the first tap makes it 1 and highlights the up arrow; the next tap makes it 0 and
            // highlights the down arrow.
            condition = 1;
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
            list_product = new ArrayList<>();
            getProList();
            refreshTopUI();
        } else if (id == R.id.ll_filter) {
            // Opening the filter clears the current selection before the categories are fetched
            // again.
            mCategoryName = new HashMap<>();
            mCategoryIds = new HashMap<>();
            ApiClient.getProductCategories(new Callback<String>() {
                @Override
                public String parseNetworkResponse(Response response, int id) throws Exception {
                    return response.body().string();
                }

                @Override
                public String onResponse(final String response, int id) {
                    LogUtils.logE("responseCate", response);
                    CategoriesBean categoriesBean = new Gson().fromJson(response, CategoriesBean.class);
                    // The drawer opens only when the reply parses and holds at least one category;
                    // otherwise nothing visible changes.
                    if (categoriesBean != null) {
                        categoryData = categoriesBean.getData();
                        if (categoryData != null && categoryData.size() > 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Drawer changes are posted with runOnUiThread.
                                    mFilterAdapter.replaceAll(categoryData);
                                    mDrawerLayout.openDrawer(Gravity.END);
                                }
                            });
                        }
                    }


                    return null;
                }

                @Override
                public void onError(Call call, Exception e, int id) {

                }
            });
        } else if (id == R.id.tv_ensure) {
            ensureFilter();
        } else if (id == R.id.tv_reset) {
            resetFilter();
        }
    }

    /**
     * Sets all four tabs to black, then colours red the tab whose code matches condition. For
     * example, condition 2 turns tv_hot red.
     */
    private void refreshTopUI() {
        tv_sale.setTextColor(getResources().getColor(R.color.text_black1));
        tv_new.setTextColor(getResources().getColor(R.color.text_black1));
        tv_hot.setTextColor(getResources().getColor(R.color.text_black1));
        tv_price.setTextColor(getResources().getColor(R.color.text_black1));
        switch (condition) {
            case 0:
                tv_sale.setTextColor(getResources().getColor(R.color.red_theme));
                break;
            case 1:
                tv_price.setTextColor(getResources().getColor(R.color.red_theme));
                break;
            case 2:
                tv_hot.setTextColor(getResources().getColor(R.color.red_theme));
                break;
            case 3:
                tv_new.setTextColor(getResources().getColor(R.color.red_theme));
                break;
        }
    }

    /**
     * Puts the footer in its idle state: text shown and progress row hidden. It returns early if
     * no footer has been created yet.
     */
    private void loadCommit() {
        if (footerHolder == null) {
            return;
        }
        footerHolder.tv_load.setVisibility(View.VISIBLE);
        footerHolder.ll_load.setVisibility(View.GONE);
    }

    /**
     * Shows the footer's progress row, sets loading so scroll events stop asking for more, and
     * requests the next page; for example page 1 becomes 2.
     */
    private void loadMore() {
        footerHolder.tv_load.setVisibility(View.GONE);
        footerHolder.ll_load.setVisibility(View.VISIBLE);
        loading = true;
        page++;
        getProList();
    }

    /**
     * Footer row views. loadText holds the layout's initial text so a rebind can show it again
     * when not every page has loaded.
     */
    class FooterHolder extends RecyclerView.ViewHolder {
        TextView tv_load;
        LinearLayout ll_load;
        CharSequence loadText;

        public FooterHolder(View itemView) {
            super(itemView);
            tv_load = itemView.findViewById(R.id.tv_load);
            // Read straight after the lookup, before any binding has changed the text.
            loadText = tv_load.getText();
            ll_load = itemView.findViewById(R.id.ll_load);
        }
    }

    /**
     * Sends the current query for the current page and appends the reply to the list that was
     * current when the request was made. A page-1 call redraws straight away, so the replaced list
     * shows only the footer until the reply arrives.
     */
    private void getProList() {
        tv_search.setText(keyword);
        // Snapshot of the list this request belongs to; the reply compares it with list_product.
        final List<ProductListBean.Data.GoodsPage.Data2> target = list_product;
        if (page == 1) {
            rv.getAdapter().notifyDataSetChanged();
        }
        final EasyCallBack real = new EasyCallBack() {
            @Override
            public void onRespon(String response) {
                // A reply for a list that has since been replaced is dropped.
                if (target != list_product) {
                    // For example, tapping another tab while a page is pending swaps in a new
                    // list, so the older reply lands here and adds nothing.
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stops the pull-to-refresh spinner once any reply for the current list
                        // arrives.
                        pulltoRefresh.setRefreshing(false);

                    }
                });
                ProductListBean productListBean;
                try {
                    // A reply that Gson cannot parse shows a network-failure toast and adds
                    // nothing.
                    productListBean = new Gson().fromJson(response, ProductListBean.class);
                } catch (RuntimeException e) {
                    MyToast.show(SearchActivity.this, "网络连接失败");
                    return;
                }
                // An empty page marks the end of the results.
                if (productListBean.getData().getGoodsPage().getData().size() == 0) {
                    is_all = true;

                }
                // Size before appending, used as the insert start. For example, 20 items plus a
                // page of 10 insert positions 20 to 29 and move the footer to 30.
                int start = list_product.size();
                for (ProductListBean.Data.GoodsPage.Data2 p : productListBean.getData().getGoodsPage().getData()) {
                    list_product.add(p);
                }
                // Cleared once items are appended, so the scroll listener can ask for more again.
                loading = false;
                // The empty view is shown only when the whole list, not just this page, has no
                // items.
                ll_null.setVisibility(list_product.size() == 0 ? View.VISIBLE : View.GONE);
                // On a first page is_all follows whether that page was empty; page 1 also rebinds
                // the whole list.
                if (page == 1) {
                    is_all = productListBean.getData().getGoodsPage().getData().size() == 0;
                    rv.getAdapter().notifyDataSetChanged();
                } else {
                    ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
                    // Later pages report the appended items as insertions and rebind the footer,
                    // with change animations off so the footer does not flash.
                    rv.getAdapter().notifyItemRangeInserted(start, list_product.size() - start);
                    // Rebinds the footer at its new position so it shows the all-loaded text once
                    // is_all is set.
                    rv.getAdapter().notifyItemChanged(list_product.size());
                }
                // Returns the footer to its text after the progress row was shown.
                loadCommit();
            }
        };
        // catId is the comma-joined category id list or empty; keyword, condition, desc and page
        // come from the fields, and the other arguments are fixed.
        ApiClient.getProductList(this, "", catId, "", keyword, condition, desc, 0, "", "", page, real);
    }

    /**
     * Switches the RecyclerView between the two-column grid and the list. The layout manager is
     * set before the adapter, so each adapter's onAttachedToRecyclerView sees the manager it will
     * run under.
     */
    private void changeLayout(boolean isList) {
        if (!isList) {
            rv.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false));
            adapter.notifyItemInserted(0);
            rv.setAdapter(adapter);
            fiv_change_list_mode.setText(Html.fromHtml("&#xe620;"));

        } else {
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            rv.setLayoutManager(manager);
            adapterList.notifyItemInserted(0);
            rv.setAdapter(adapterList);
            fiv_change_list_mode.setText(Html.fromHtml("&#xe621;"));
        }
    }

    private boolean isSelecting;//是否正在筛选
    /**
     * Comma-separated ids of the filtered categories; empty means no category filter.
     */
    private String catId = "";

    /**
     * Turns the selected ids into catId, drops the keyword, and reruns the query from page 1
     * before closing the drawer. Ids come out in the map's iteration order; for example, 12 and 15
     * build "12,15," and then become "12,15".
     */
    public void ensureFilter() {
        isSelecting = true;
        List<Integer> categoryIds = new ArrayList<>();
        Set<Map.Entry<Integer, Boolean>> entrySet = mCategoryIds.entrySet();
        for (Map.Entry<Integer, Boolean> entry : entrySet) {
            if (entry.getKey() != null) {
                categoryIds.add(entry.getKey());
            }
        }
        keyword = "";
        catId = "";
        for (Integer i : categoryIds) {
            catId = catId + i;
            catId = catId + ",";
        }
        // Drops the trailing comma. With no selection the string stays empty and nothing is cut.
        if (catId.length() > 0) {
            catId = catId.substring(0, catId.length() - 1);
        }
        page = 1;
        list_product = new ArrayList<>();
        getProList();
        mDrawerLayout.closeDrawer(Gravity.END);
    }

    /**
     * Clears both maps and every loaded child's flag, then redraws the drawer. The product list
     * keeps its current filter until ensureFilter runs.
     */
    public void resetFilter() {
        mCategoryIds.clear();
        mCategoryName.clear();
        // the filter list shows the loaded categories, so their selection flags are cleared
        if (categoryData != null) {
            for (int i = 0; i < categoryData.size(); i++) {
                List<CategoriesBean.Data.ChildList> childList = categoryData.get(i).getChildList();
                for (int j = 0; j < childList.size(); j++) {
                    childList.get(j).setSelected(false);
                }

            }
        }
        mFilterAdapter.notifyDataSetChanged();
    }

    /**
     * Result code 1 from the search page brings a new keyword. The category filter, sort and
     * paging all go back to their defaults before the first page is fetched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {
            keyword = data.getStringExtra("keyword");
            page = 1;
            catId = "";
            list_product = new ArrayList<>();
            condition = 0;
            desc = 0;
            getProList();
            refreshTopUI();
        }

    }

    @Override
    protected void InitDataView() {

    }

    /**
     * Parses the detail reply twice: as ProductDetailBean, kept for onOKClick, and as a JSONObject
     * for the spec fields. A status of -1 stops without a dialog. With isSpec 1, each item under
     * spec "3" that also has a saleSpec entry becomes one map in specList; otherwise the dialog
     * gets plain goods data.
     */
    private void getSpec(int id) {
        ApiClient.getProductDetail(this, id, new EasyCallBack() {
            @Override
            public void onRespon(String response) {
                JSONObject jsonObject;
                try {
                    productDetailBean = new Gson().fromJson(response, ProductDetailBean.class);
                    jsonObject = new JSONObject(response);
                } catch (RuntimeException e) {
                    MyToast.show(SearchActivity.this, "网络连接失败");
                    return;
                }
                // specList is replaced before the status check, so entries from an earlier product
                // are not kept.
                specList = new ArrayList<>();
                if (jsonObject.getInt("status") == -1) {
                    return;
                }
                int isSpec = jsonObject.getJSONObject("data").getInt("isSpec");
                //规格
                if (isSpec == 1) {
                    // For example, if spec "3" lists items A and B but saleSpec holds only A,
                    // specList ends with one map, for A.
                    for (int i = 0; i < jsonObject.getJSONObject("data").getJSONObject("spec").getJSONObject("3").getJSONArray("list").length(); i++) {
                        Map<String, String> map = new HashMap<>();
                        map.put("itemId", jsonObject.getJSONObject("data").getJSONObject("spec").getJSONObject("3").getJSONArray("list").getJSONObject(i).getString("itemId") + "");
                        map.put("itemName", jsonObject.getJSONObject("data").getJSONObject("spec").getJSONObject("3").getJSONArray("list").getJSONObject(i).getString("itemName") + "");
                        map.put("itemImg", jsonObject.getJSONObject("data").getJSONObject("spec").getJSONObject("3").getJSONArray("list").getJSONObject(i).getString("itemImg") + "");
                        // Items without a sale entry are skipped, so only items that have price
                        // and stock data reach the dialog.
                        if (!jsonObject.getJSONObject("data").getJSONObject("saleSpec").has((String) map.get("itemId"))) continue;
                        map.put("id", jsonObject.getJSONObject("data").getJSONObject("saleSpec").getJSONObject((String) map.get("itemId")).getString("id") + "");
                        map.put("isDefault", jsonObject.getJSONObject("data").getJSONObject("saleSpec").getJSONObject((String) map.get("itemId")).getString("isDefault") + "");
                        map.put("productNo", jsonObject.getJSONObject("data").getJSONObject("saleSpec").getJSONObject((String) map.get("itemId")).getString("productNo") + "");
                        map.put("marketPrice", jsonObject.getJSONObject("data").getJSONObject("saleSpec").getJSONObject((String) map.get("itemId")).getString("marketPrice") + "");
                        map.put("specPrice", jsonObject.getJSONObject("data").getJSONObject("saleSpec").getJSONObject((String) map.get("itemId")).getString("specPrice") + "");
                        map.put("specStock", jsonObject.getJSONObject("data").getJSONObject("saleSpec").getJSONObject((String) map.get("itemId")).getString("specStock") + "");

                        specList.add(map);
                    }

                    // The default under defaultSpec "3" and the spec group's name are passed to
                    // the dialog together with specList.
                    defaultSpec = jsonObject.getJSONObject("data").getJSONObject("defaultSpec").getString("3");
                    specDialog = new SpecDialog(SearchActivity.this, jsonObject.getJSONObject("data").getJSONObject("spec").getJSONObject("3").getString("name"), defaultSpec, specList, onSpecDialogListener);
                } else {
                    // Without specs the dialog gets the goods name, gprice and the first gallery
                    // image, empty when the gallery is.
                    specDialog = new SpecDialog(SearchActivity.this, jsonObject.getJSONObject("data").getString("goodsName"), jsonObject.getJSONObject("data").getString("gprice"), jsonObject.getJSONObject("data").getJSONArray("gallery").optString(0), onSpecDialogListener);
                }
                specDialog.show();
            }
        });

    }


    /**
     * Goods id of the last tapped product, written into the bean in onOKClick.
     */
    private int showdialogId = 0;
    /**
     * One string map per sellable spec item, keyed itemId, itemName, itemImg, id, isDefault,
     * productNo, marketPrice, specPrice and specStock.
     */
    List<Map<String, String>> specList;
    private String defaultSpec;
    /**
     * Detail parsed in getSpec; onOKClick reads the goods name, image, market price and shop id
     * from it.
     */
    private ProductDetailBean productDetailBean;
    /**
     * Builds the chosen product. An empty itemId uses goods-level name, image and market price;
     * otherwise the matching spec map is copied. Shop details are requested and set on the same
     * bean object when that reply arrives. The bean is added to the shared selection, result 1 is
     * set, and the activity finishes.
     */
    private SpecDialog.OnSpecDialogListener onSpecDialogListener = new SpecDialog.OnSpecDialogListener() {
        @Override
        public void onOKClick(String itemId) {
            ProductLightBean bean = new ProductLightBean();
            if (itemId.equals("")) {
                bean.setItemName(productDetailBean.getData().getGoodsName());
                bean.setItemImg("http://images.example/" + productDetailBean.getData().getGoodsImg());
                bean.setMarketPrice(productDetailBean.getData().getMarketPrice());
            } else {
                // Every map is checked, so if two shared an itemId the later one's values would
                // remain.
                for (Map<String, String> map : specList) {
                    if (map.get("itemId").equals(itemId)) {
                        bean.setId(map.get("id"));
                        bean.setItemId(map.get("itemId"));
                        bean.setItemName(map.get("itemName"));
                        // Removes "_thumb" from the image path; for example "a_thumb.jpg" becomes
                        // "a.jpg".
                        bean.setItemImg("http://images.example/" + map.get("itemImg").replace("_thumb", ""));
                        bean.setMarketPrice(map.get("marketPrice"));
                        bean.setSpecPrice(map.get("specPrice"));
                        bean.setProductNo(map.get("productNo"));
                    }
                }
            }
            bean.setGoodsId(showdialogId + "");
            bean.setGoodsName(productDetailBean.getData().getGoodsName());
            bean.setGoodsImg(productDetailBean.getData().getGoodsImg());
            bean.setShopId(productDetailBean.getData().getShop().getShopId() + "");
            // The shop request is authorised with the token stored in MyShare.
            ApiClient.getShopInfo(MyShare.get(SearchActivity.this).getString("token"), new Callback<String>() {
                @Override
                public String parseNetworkResponse(Response response, int id) throws Exception {
                    return response.body().string();
                }

                @Override
                public String onResponse(String response, int id) {
                    Log.d("TAG123", "onResponse: " + response);
                    ShopInfoBean shopInfoBean = new Gson().fromJson(response, ShopInfoBean.class);
                    bean.setShopImg(shopInfoBean.getData().getShopPhoto());
                    bean.setShopName(shopInfoBean.getData().getShopName());
                    bean.setShopTel(shopInfoBean.getData().getUserPhone());
                    // The address is the area name followed directly by the shop address, with no
                    // separator.
                    bean.setShopAddress(shopInfoBean.getData().getAreaName() + shopInfoBean.getData().getShopAddress());
                    return null;
                }

                @Override
                public void onError(Call call, Exception e, int id) {

                }
            });
            // DemoApplication.mSelectProducts is the selection list that this bean is added to.
            DemoApplication.mSelectProducts.add(bean);
            // Result code 1 tells the calling activity that a product was added.
            setResult(1);
            specDialog.dismiss();
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any dialog still attached so that it does not outlive its activity window.
        if (specDialog != null) {
            specDialog.cancel();
        }
    }
}
