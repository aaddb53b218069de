/*
 * Builds a shop's home screen: a header that fades in over an auto-turning banner, a grid of
 * shortcut buttons, several promotional images, three horizontal product strips, a featured grid
 * capped at two items, and a two-column product list that can be sorted and paged. initView looks
 * up the views and installs adapters bound to lists that start empty. initData then sizes the
 * header area and starts the network requests, and each callback fills its own list and notifies
 * the matching adapter. The sort state (condition, desc, page) and a generation counter are shared
 * by the sort tabs, onLoadMore and getProList, so that a response for a list that has since been
 * reset is ignored. onResume restarts the banner and reloads the shop card, which is also when the
 * share and shop-message buttons get their listeners; onPause stops the banner.
 */
package app.seltetix.shop.ui.fragment;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.seltetix.shop.R;
import app.seltetix.shop.TXDCApplication;
import app.seltetix.shop.adapter.RecyclerViewAdapter.RecyclerViewAdapter;
import app.seltetix.shop.bean.ConfInfoBean;
import app.seltetix.shop.bean.IndexDataBean;
import app.seltetix.shop.bean.ProductListBean;
import app.seltetix.shop.bean.ShopInfoBean;
import app.seltetix.shop.cons.Constance;
import app.seltetix.shop.dialog.MyShareDialog;
import app.seltetix.shop.dialog.NoticeIndexDialog;
import app.seltetix.shop.ui.base.BaseFragment;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.ImageUtil;
import app.seltetix.shop.utils.LoadingProgress;
import app.seltetix.shop.utils.MyShare;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.ShareUtil;
import app.seltetix.shop.utils.UIHelper;
import app.seltetix.shop.view.FontIconView;
import app.seltetix.shop.view.GridViewForScrollView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.google.android.material.appbar.AppBarLayout;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Fields are declared near the methods that use them. Most list fields are created once and filled
 * in place by network callbacks, so each adapter built in initView keeps reading the same list
 * object it was given.
 */
public class HomeFragment extends BaseFragment {
    /**
     * Promotion image slots. Each one shows the first entry of its matching list in the index
     * data, and onClick opens that same first entry.
     */
    private ImageView iv_taocan, iv_xidingdeng, iv_fengshandeng, iv_tongdeng, iv_taocan22;
    /**
     * Adapters for the three horizontal strips, each bound to its list_ field below and to the
     * RecyclerView with the same suffix.
     */
    private RecyclerViewAdapter rva_xidingdeng, rva_fengshandeng, rva_tongdeng;
    /**
     * Each strip list is filled once by its get... request in initData and is never cleared.
     */
    private List<ProductListBean.Data.GoodsPage.Data2> list_xidingdeng = new ArrayList<>();
    private List<ProductListBean.Data.GoodsPage.Data2> list_fengshandeng = new ArrayList<>();
    private List<ProductListBean.Data.GoodsPage.Data2> list_tongdeng = new ArrayList<>();
    private RecyclerView rv_xidingdeng, rv_fengshandeng, rv_tongdeng;
    private ImageView iv_dapaitongkuan;
    private GridView gv_dapai;
    private ImageView iv_taocan32;
    private ImageView iv_class;
    private MyShareDialog myShareDialog;
    private TextView fiv_search;
    private TextView fiv_message;
    private AppBarLayout appbar;
    private TextView arrow_up;
    private TextView arrow_down;

    /**
     * Returns a plain instance with no arguments, exactly as the public constructor does.
     */
    public static HomeFragment newInstance(){
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public HomeFragment() {
    }

    @Override
    protected int setContentView() {
        // Layout for this screen; every id looked up in initView must exist in it.
        return R.layout.homefragment;
    }

    private GridViewForScrollView gv_tab;
    private ConvenientBanner convenientBanner;
    /**
     * Image URLs for the banner pages. This exact list object is passed to setPages, and
     * getIndexData appends to it before notifying the banner, so the banner sees the new pages
     * without being rebound.
     */
    List<String> BannerImgList = new ArrayList<>();
    /**
     * Ad entries behind the banner pages. The banner click handler indexes this list by page
     * position, so it must stay in the same order as BannerImgList.
     */
    List<IndexDataBean.Data.Ad> BannerList = new ArrayList<>();
    private ImageView iv_shopavatar;
    private TextView tv_shopName,tv_username,tv_phone,tv_address;

    /**
     * All views are looked up before the init helpers run, because those helpers read the view
     * fields. The adapters are attached while their lists are still empty; data arrives later
     * through initData.
     */
    @Override
    public void initView(View view) {
        fiv_message = view.findViewById(R.id.fiv_message);
        rl_header = (RelativeLayout) view.findViewById(R.id.rl_header);
        bg_header = view.findViewById(R.id.bg_header);
        convenientBanner= (ConvenientBanner) view.findViewById(R.id.banner);
        appbar = (AppBarLayout) view.findViewById(R.id.appbar);
        fiv_message.setOnClickListener(this);

        iv_shopavatar = view.findViewById(R.id.iv_avatar);
        tv_shopName = view.findViewById(R.id.tv_shopName);
        tv_username = view.findViewById(R.id.tv_username);
        tv_phone = view.findViewById(R.id.tv_phone);
        tv_address = view.findViewById(R.id.tv_address);

        fiv_message = (TextView) view.findViewById(R.id.fiv_message);
        fiv_message.setOnClickListener(this);
        fiv_search = (TextView) view.findViewById(R.id.fiv_search);
        fiv_search.setOnClickListener(this);
        ll_search = (LinearLayout) view.findViewById(R.id.ll_search);
        ll_search.setOnClickListener(this);

        ll_shopmsg = (LinearLayout) view.findViewById(R.id.ll_shopmsg);
        ll_shopcard = (LinearLayout) view.findViewById(R.id.ll_shopcard);

        tv_new = view.findViewById(R.id.tv_new);
        tv_sale = view.findViewById(R.id.tv_sale);
        tv_hot = view.findViewById(R.id.tv_hot);
        ll_price = view.findViewById(R.id.ll_price);
        tv_price = view.findViewById(R.id.tv_price);
        arrow_up = view.findViewById(R.id.arrow_up);
        arrow_down = view.findViewById(R.id.arrow_down);

        rv_product = (RecyclerView) view.findViewById(R.id.rv_product);
        iv_dapaitongkuan = view.findViewById(R.id.iv_dapaitongkuan);
        gv_dapai = view.findViewById(R.id.gv_dapai);

        iv_xidingdeng = view.findViewById(R.id.iv_xidingdeng);
        iv_fengshandeng = view.findViewById(R.id.iv_fengshandeng);
        iv_tongdeng = view.findViewById(R.id.iv_tongdeng);
        iv_taocan = view.findViewById(R.id.iv_taocan);
        iv_taocan22 = view.findViewById(R.id.iv_taocan22);
        iv_taocan32 = view.findViewById(R.id.iv_taocan32);
        iv_dapaitongkuan.setOnClickListener(this);
        iv_taocan.setOnClickListener(this);
        iv_xidingdeng.setOnClickListener(this);
        iv_fengshandeng.setOnClickListener(this);
        iv_tongdeng.setOnClickListener(this);
        iv_taocan22.setOnClickListener(this);
        iv_taocan32.setOnClickListener(this);
        rv_xidingdeng = view.findViewById(R.id.rv_xidingdeng);
        rv_fengshandeng = view.findViewById(R.id.rv_fengshandeng);
        rv_tongdeng = view.findViewById(R.id.rv_tongdeng);

        iv_class = view.findViewById(R.id.iv_class);
        iv_class.setOnClickListener(this);
        // initHeader reads rl_header, bg_header and convenientBanner, so it has to run after they
        // are assigned above.
        initHeader();
        initBanner(view);
        initTabGridView(view);
        initCatagoryListView(view);
        initDapai();
        initXidingdeng();
        initfengshandeng();
        inittongdneg();
    }

    /**
     * Sets up the first horizontal strip. Each cell shows only the product image, and a tap opens
     * the product detail by goods id. Long click and load-more are left empty, so the strip shows
     * only the single page that getXidingdeng loads.
     */
    private void initXidingdeng() {
        rva_xidingdeng = new RecyclerViewAdapter<ItemViewHolder, ProductListBean.Data.GoodsPage.Data2>(getContext(), rv_xidingdeng, list_xidingdeng, false, R.layout.item_home_tab) {
            @Override
            protected ItemViewHolder getViewHolder(View view) {
                return new ItemViewHolder(view);
            }

            @Override
            protected void onBindView(ItemViewHolder holder, int position, ProductListBean.Data.GoodsPage.Data2 item) {
                ImageLoaderUtil.displayImage(item.getGoodsImg(), holder.iv);
            }

            @Override
            protected void onItemClick(ItemViewHolder holder, int position, ProductListBean.Data.GoodsPage.Data2 item) {
                UIHelper.showProductDetail(getContext(), item.getGoodsId());
            }

            @Override
            protected void onItemLongClick(ItemViewHolder holder, int position, ProductListBean.Data.GoodsPage.Data2 item) {

            }

            @Override
            protected void onLoadMore() {

            }
        };

        // A span count of 1 with HORIZONTAL orientation gives one row that scrolls sideways.
        rv_xidingdeng.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.HORIZONTAL, false));
        rv_xidingdeng.setAdapter(rva_xidingdeng);
    }

    /**
     * Same setup as initXidingdeng, bound to list_fengshandeng and rv_fengshandeng.
     */
    private void initfengshandeng() {
        rva_fengshandeng = new RecyclerViewAdapter<ItemViewHolder, ProductListBean.Data.GoodsPage.Data2>(getContext(), rv_fengshandeng, list_fengshandeng, false, R.layout.item_home_tab) {
            @Override
            protected ItemViewHolder getViewHolder(View view) {
                return new ItemViewHolder(view);
            }

            @Override
            protected void onBindView(ItemViewHolder holder, int position, ProductListBean.Data.GoodsPage.Data2 item) {
                ImageLoaderUtil.displayImage(item.getGoodsImg(), holder.iv);
            }

            @Override
            protected void onItemClick(ItemViewHolder holder, int position, ProductListBean.Data.GoodsPage.Data2 item) {
                UIHelper.showProductDetail(getContext(), item.getGoodsId());

            }

            @Override
            protected void onItemLongClick(ItemViewHolder holder, int position, ProductListBean.Data.GoodsPage.Data2 item) {

            }

            @Override
            protected void onLoadMore() {

            }
        };

        rv_fengshandeng.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.HORIZONTAL, false));
        rv_fengshandeng.setAdapter(rva_fengshandeng);
    }

    /**
     * Same setup as initXidingdeng, bound to list_tongdeng and rv_tongdeng.
     */
    private void inittongdneg() {
        rva_tongdeng = new RecyclerViewAdapter<ItemViewHolder, ProductListBean.Data.GoodsPage.Data2>(getContext(), rv_tongdeng, list_tongdeng, false, R.layout.item_home_tab) {
            @Override
            protected ItemViewHolder getViewHolder(View view) {
                return new ItemViewHolder(view);
            }

            @Override
            protected void onBindView(ItemViewHolder holder, int position, ProductListBean.Data.GoodsPage.Data2 item) {
                ImageLoaderUtil.displayImage(item.getGoodsImg(), holder.iv);

            }

            @Override
            protected void onItemClick(ItemViewHolder holder, int position, ProductListBean.Data.GoodsPage.Data2 item) {
                UIHelper.showProductDetail(getContext(), item.getGoodsId());

            }

            @Override
            protected void onItemLongClick(ItemViewHolder holder, int position, ProductListBean.Data.GoodsPage.Data2 item) {

            }

            @Override
            protected void onLoadMore() {

            }
        };

        rv_tongdeng.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.HORIZONTAL, false));
        rv_tongdeng.setAdapter(rva_tongdeng);
    }

    /**
     * Featured grid. It shows at most the first two entries of dapaiList however many are loaded,
     * and a tap opens the detail of the entry at that position.
     */
    private void initDapai() {
        gv_dapai.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // Caps the count at two. For example, 5 loaded entries show 2, 1 entry shows 1,
                // and an empty list shows nothing, so getView is never asked for an index past the
                // list.
                return dapaiList.size()>2?2:dapaiList.size();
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
                // A new item view is inflated on every call and convertView is ignored, so no
                // stale content can carry over. Clearing the bitmap before loading keeps the image
                // empty until the new image arrives.
                View item = View.inflate(getContext(), R.layout.item_product_dapai, null);
                ImageView iv = item.findViewById(R.id.iv);
                TextView tv_name=item.findViewById(R.id.tv_name);
                TextView tv_marketPrice=item.findViewById(R.id.tv_marketPrice);
                iv.setImageBitmap(null);
                ImageLoaderUtil.displayImage(dapaiList.get(position).getGoodsImg(),iv);
                tv_name.setText(dapaiList.get(position).getGoodsName());
                // The price is concatenated with an empty string to turn it into text for setText.
                tv_marketPrice.setText(dapaiList.get(position).getShopPrice()+"");
                return item;
            }
        });
        gv_dapai.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions here match dapaiList indexes because getView reads the list by the
                // same position.
                UIHelper.showProductDetail(getContext(), dapaiList.get(position).getGoodsId());
            }
        });
    }

    /**
     * Set in initData and used there to pad the app bar and size the v_b view.
     */
    private int statusBarHeight = 0;
    private float density = 0;
    private RelativeLayout rl_header;
    private View bg_header;

    /**
     * Attaches a CoordinatorLayout behavior to the header so that it reacts every time the
     * AppBarLayout moves: the header background fades in and the banner follows the app bar.
     */
    private void initHeader() {
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) rl_header.getLayoutParams();
        layoutParams.setBehavior(new CoordinatorLayout.Behavior() {
            @Override
            public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
                return dependency instanceof AppBarLayout;
            }

            @Override
            public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
                // Fraction of the scroll range used so far, where the range is banner height minus
                // header height. For example, with a 600 px banner and a 150 px header the range
                // is 450; an app bar y of -225 gives 0.5, and -900 gives 2, which the next line
                // clamps to 1. Math.abs makes the result the same for either sign of y.
                float abs = Math.abs(dependency.getY() / (convenientBanner.getHeight() - rl_header.getHeight()));
                float alpha = Math.min(abs, 1);
                bg_header.setAlpha(alpha);
                // Keeps the banner's top aligned with the app bar as it moves.
                convenientBanner.setY(dependency.getY());
                // Returning true tells CoordinatorLayout that the behavior changed the child's
                // position or appearance.
                return true;
            }
        });
    }

    /**
     * Binds the banner to BannerImgList, with one ImageViewHolder per page that loads the page's
     * URL. Paging loops and shows the point indicator, and a tap opens the ad at the same index in
     * BannerList. Turning starts in onResume and stops in onPause.
     */
    private void initBanner(View view) {
        convenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public int getLayoutId() {
                return R.layout.item_banner;
            }

            @Override
            public Holder createHolder(View itemView) {
                return new ImageViewHolder(itemView);
            }
        }, BannerImgList)
                //设置原点指示器
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setPointViewVisible(true)
                .setCanLoop(true)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // This relies on BannerList and BannerImgList holding the same ads in the
                        // same order, which getIndexData sets up.
                        UIHelper.jumpAct(getContext(), BannerList.get(position).getAdName(), BannerList.get(position).getAdURL());
                    }
                });
    }


    /**
     * Shortcut grid. It has one cell per btnsList entry showing that button's image, and a tap
     * passes the entry's add-on name and URL to UIHelper.jumpAPP. Its count follows btnsList,
     * which getIndexData fills before notifying.
     */
    private void initTabGridView(View view) {
        gv_tab = (GridViewForScrollView) view.findViewById(R.id.gv_tab);
        gv_tab.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return btnsList.size();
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
                View item = View.inflate(getContext(), R.layout.item_main, null);
                ImageView iv = item.findViewById(R.id.iv);
                if (btnsList.size() != 0) {
                    ImageLoaderUtil.displayImage(btnsList.get(position).getBtnImg(), iv);
                }
                return item;
            }
        });
        gv_tab.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                UIHelper.jumpAPP(getContext(), btnsList.get(position).getAddonsName(), btnsList.get(position).getBtnUrl());
            }
        });
    }
    private RecyclerView rv_product;
    private LinearLayout ll_search;
    private LinearLayout ll_shopcard;
    private LinearLayout ll_shopmsg;

    private TextView tv_price;
    private TextView tv_sale;
    private TextView tv_new;
    private TextView tv_hot;
    private LinearLayout ll_price;
    /**
     * Adapter for the main product list. It is built as a raw type, so its callbacks receive
     * Object items; onBindView and onItemClick therefore read list_product by position instead of
     * using the item argument.
     */
    private RecyclerViewAdapter rva;

    /**
     * Sets up the two-column product list and the four sort tabs. Each tab sets condition and
     * desc, resets page to 1, requests a fresh list and recolors the tabs. Scrolling to the end
     * triggers onLoadMore, which asks for the next page of the same sort.
     */
    private void initCatagoryListView(View view) {
        rva = new RecyclerViewAdapter(getContext(), rv_product, list_product, true, R.layout.item_product) {
            @Override
            protected RecyclerView.ViewHolder getViewHolder(View view) {
                return new ViewHolder(view);
            }

            @Override
            protected void onBindView(RecyclerView.ViewHolder holder, int position, Object item) {
                ViewHolder vh = (ViewHolder) holder;
                // Clears the recycled holder's previous image so it does not show the wrong
                // product while the new image loads.
                vh.iv.setImageBitmap(null);
                ImageLoaderUtil.displayImage(list_product.get(position).getGoodsImg(),vh.iv);
                // The recommended and hot badges show when their flag equals 1. The partner badge
                // on the following line is the other way round: it shows when getIsPartner() is 0.
                vh.iv_tjcp.setVisibility(list_product.get(position).getIsRecom() == 1 ? View.VISIBLE : View.GONE);
                vh.iv_hot.setVisibility(list_product.get(position).getIsHotSale() == 1 ? View.VISIBLE : View.GONE);
                vh.iv_jrtj.setVisibility(list_product.get(position).getIsPartner() == 0 ? View.VISIBLE : View.GONE);
                vh.tx.setText(list_product.get(position).getGoodsName());
                vh.tv_marketPrice.setText(""+list_product.get(position).getShopPrice());
                // Shows the sale count followed by a fixed suffix string.
                vh.tv_saleNum.setText("" + list_product.get(position).getSaleNum() + "人付款");
                vh.tv_coupon.setVisibility(list_product.get(position).getIsCoupon() ? View.VISIBLE : View.GONE);
                vh.tv_reward.setVisibility(list_product.get(position).isReward() ? View.VISIBLE : View.GONE);
                // TextUtils.isEmpty covers both null and "", and either one falls back to the
                // fixed default label.
                vh.tv_reward.setText(TextUtils.isEmpty(list_product.get(position).getGoodsTips()) ? "活动" : list_product.get(position).getGoodsTips());
                if (list_product.get(position).getIsVideo()) {
                    vh.fiv_isdispaly.setVisibility(View.VISIBLE);
                } else {
                    vh.fiv_isdispaly.setVisibility(View.GONE);

                }
            }

            @Override
            protected void onItemClick(RecyclerView.ViewHolder holder, int position, Object item) {
                UIHelper.showProductDetail(getContext(), list_product.get(position).getGoodsId());

            }

            @Override
            protected void onLoadMore() {
                // The page is incremented before the fetch, and getProList captures it as
                // requestPage. Because the value is not 1, the generation is kept and the response
                // is appended.
                page++;
                getProList();
            }

            @Override
            protected void onItemLongClick(RecyclerView.ViewHolder holder, int position, Object item) {

            }
        };
        rv_product.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        rv_product.setAdapter(rva);
        // Sort tabs set condition as follows: sale 0, new 3, hot 2, price 1. refreshTopUI uses the
        // same mapping to decide which label turns red. Resetting page to 1 makes getProList start
        // a new generation, so responses still in flight for the old sort are dropped.
        tv_sale.setOnClickListener(v -> {
            condition = 0;
            desc = 0;
            page = 1;
            getProList();
            refreshTopUI();
        });
        tv_new.setOnClickListener(v -> {
            condition = 3;
            desc = 0;
            page = 1;
            getProList();
            refreshTopUI();
        });
        tv_hot.setOnClickListener(v -> {
            condition = 2;
            desc = 0;
            page = 1;
            getProList();
            refreshTopUI();
        });
        // Price is the only sort whose direction is toggled. desc flips between 0 and 1 on each
        // tap, and the arrow colors swap to match. Starting from desc 0, for example after another
        // tab reset it, the first tap sends desc 1 and the second tap sends desc 0.
        ll_price.setOnClickListener(v -> {
            condition = 1;
            if (desc==0) {
                desc = 1;
                arrow_down.setTextColor(getResources().getColor(R.color.tv_676666));
                arrow_up.setTextColor(getResources().getColor(R.color.theme));
            }else {
                desc = 0;
                arrow_down.setTextColor(getResources().getColor(R.color.theme));
                arrow_up.setTextColor(getResources().getColor(R.color.tv_676666));
            }
            page = 1;
            getProList();
            refreshTopUI();
        });
    }

    /**
     * Resets all four labels to black, then turns the one matching condition red. A condition
     * outside 0 to 3 would leave all four black.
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
     * Requests the current page for the current sort. A page-1 request starts a new generation,
     * and its response replaces the list; any other page is appended. The response is applied only
     * if no newer page-1 request has started since this one was sent.
     */
    private void getProList() {
        // Example: the list is on generation 2, and a page-2 request is in flight. Tapping a sort
        // tab sends page 1 and raises the generation to 3, so when the page-2 response returns
        // with generation 2 it is discarded.
        if (page == 1) listGeneration++;
        // These are copied into finals so the callback uses the values from when the request was
        // sent, not fields that later taps may have changed.
        final int requestGeneration = listGeneration, requestPage = page;
        ApiClient.getProductList(getContext(), "", "", "", "", condition, desc, 0 , "", "", page, "",
                new Network.OnNetNorkResultListener<ProductListBean>() {
                    @Override
                    public void onNetworkResult(String o, ProductListBean productListBean, ResponseInfo<String> stringResponseInfo) throws JSONException {
                        // A response for a list that was reset after it was asked for, for example
                        // by another sort tab, is dropped.
                        if (requestGeneration != listGeneration)
                            return;
                        if (requestPage == 1)
                            list_product.clear();
                        // The first new index is taken before appending. Example: 20 rows are
                        // shown and page 2 returns 20 more, so start is 20 and the range insert
                        // reports rows 20 to 39.
                        int start = list_product.size();
                        for (ProductListBean.Data.GoodsPage.Data2 data : productListBean.getData().getGoodsPage().getData()) {
                            list_product.add(data);
                        }
                        // A fresh first page redraws everything. Later pages report the appended
                        // rows as insertions.
                        if (requestPage == 1) {
                            rv_product.getAdapter().notifyDataSetChanged();
                        } else {
                            ((SimpleItemAnimator) rv_product.getItemAnimator()).setSupportsChangeAnimations(false);  //取消局部刷新的动画
                            rv_product.getAdapter().notifyItemRangeInserted(start, list_product.size() - start);
                        }
                        Log.d("TAG", "onNetworkResult: "+list_product.size());
                        // Called after both a replaced first page and an appended later page, once
                        // the adapter has been notified.
                        rva.loadCommit();
                    }
                });
    }

    /**
     * Starts at 1, so the first request from initData is sent with page 1. The sort tabs
     * reset it to 1, and onLoadMore increments it before each fetch.
     */
    private int page = 1;
    /**
     * Counts the page-1 requests, so a response can tell whether its list is still the one shown.
     */
    private int listGeneration = 0;
    /**
     * The current sort key, one of 0 to 3 as set by the tabs. Its starting value of 3 is the same
     * one the new tab sets. desc is 0 or 1 and is changed only by the price tab; the other tabs
     * reset it to 0.
     */
    private int condition = 3;
    private int desc = 0;

    /**
     * Backs rva and is only changed in place (clear and add), so the adapter keeps seeing the same
     * list.
     */
    private List<ProductListBean.Data.GoodsPage.Data2> list_product = new ArrayList<>();

    /**
     * Holder shared by the three horizontal strips; each cell has just one image.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView iv;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv);
        }
    }

    /**
     * Holder for a cell in the main product grid. It caches the image, badge, text and video-icon
     * views that onBindView fills.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;
        ImageView iv_tjcp;
        ImageView iv_hot;
        ImageView iv_jrtj;
        TextView tx;
        TextView tv_marketPrice;
        TextView tv_consumer_market_price;
        TextView tv_saleNum;
        TextView tv_coupon;
        TextView tv_reward;
        FontIconView fiv_isdispaly;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv);
            iv_tjcp = itemView.findViewById(R.id.iv_tjcp);
            iv_hot = itemView.findViewById(R.id.iv_hot);
            iv_jrtj = itemView.findViewById(R.id.iv_jrtj);
            tx = itemView.findViewById(R.id.tv_name);
            tv_marketPrice = itemView.findViewById(R.id.tv_marketPrice);
            tv_consumer_market_price = itemView.findViewById(R.id.tv_consumer_market_price);
            tv_saleNum = itemView.findViewById(R.id.tv_saleNum);
            tv_coupon = itemView.findViewById(R.id.tv_coupon);
            tv_reward = itemView.findViewById(R.id.tv_reward);
            fiv_isdispaly = itemView.findViewById(R.id.fiv_isdispaly);
        }

    }

    /**
     * Null until getIndexData's callback runs. onClick checks this for the promotion slots, since
     * they can be tapped before the data arrives.
     */
    private IndexDataBean indexDataBean;
    /**
     * Source for the shortcut grid's count and cells. Entries are appended by getIndexData.
     */
    private List<IndexDataBean.Data.Btns> btnsList = new ArrayList<>();
    /**
     * Filled by getdapai. Only the first two entries are shown.
     */
    private List<ProductListBean.Data.GoodsPage.Data2> dapaiList=new ArrayList<>();


    /**
     * Sizes the header area from the status bar height and screen density, then starts six
     * independent requests. They may complete in any order, and each callback touches only its own
     * list or views.
     */
    @Override
    public void initData(View view) {
        // getIdentifier returns 0 when the platform dimension is not found. The check below then
        // leaves statusBarHeight at its initial 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (resourceId > 0)  //根据资源ID获取响应的尺寸值
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        } else {
            statusBarHeight = 0;
        }
        density = getResources().getDisplayMetrics().density;
        // Example: a 72 px status bar at density 3 gives a top padding of 72 + 40 * 3 = 192 px.
        appbar.setPadding(0, (int) (statusBarHeight + 40 * density), 0, 0);
        View bv = getView().findViewById(R.id.v_b);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bv.getLayoutParams();

        // With the same numbers, v_b gets a height of 350 * 3 - 72 = 978 px, so the status bar
        // padding is taken out of its height.
        layoutParams.height = (int) (350 * density - statusBarHeight);
        bv.setLayoutParams(layoutParams);
        getIndexData();
        getProList();
        getdapai();
        getXidingdeng();
        getfengshandeng();
        gettongdeng();

    }

    /**
     * Loads the home index data and spreads it across the screen. It saves start-up ad and
     * share-background values to MyShare, fills the banner and shortcut grid, sets the promotion
     * slot images, and shows a pop-up dialog when one is supplied. The result is kept in
     * indexDataBean for onClick.
     */
    private void getIndexData() {
        ApiClient.getIndexData(getContext(), new Network.OnNetNorkResultListener<IndexDataBean>() {
            @Override
            public void onNetworkResult(String o, IndexDataBean resultBean, ResponseInfo<String> stringResponseInfo) throws JSONException {
                indexDataBean = resultBean;
                // Only the first start-up entry is saved. A null or empty list skips the write and
                // leaves any earlier saved values as they are.
                if (indexDataBean.getData().getAppQiDong() != null && indexDataBean.getData().getAppQiDong().size() > 0) {
                    MyShare.get(getContext()).putString(Constance.splash, indexDataBean.getData().getAppQiDong().get(0).getAdFile());
                    MyShare.get(getContext()).putString(Constance.splash_adURL, indexDataBean.getData().getAppQiDong().get(0).getAdURL());
                    MyShare.get(getContext()).putString(Constance.splash_adName, indexDataBean.getData().getAppQiDong().get(0).getAdName());
                }
                // BannerList is replaced by the server's list, while the images are appended to
                // the BannerImgList object the banner already holds. That is why notifying the
                // banner is enough to show the new pages.
                BannerList = indexDataBean.getData().getNewIndexBanner();
                for (IndexDataBean.Data.Ad ad : BannerList) {BannerImgList.add(ad.getAdFile());}
                convenientBanner.notifyDataSetChanged();
                for (IndexDataBean.Data.Btns tab : indexDataBean.getData().getBtns()) {btnsList.add(tab);}
                ((BaseAdapter) gv_tab.getAdapter()).notifyDataSetChanged();
                // Each slot shows only the first entry of its list, and only if that list is
                // non-empty. onClick opens the same first entry.
                if (indexDataBean.getData().getIndexDapaitongkuan().size()>0)
                    ImageLoaderUtil.displayImage(indexDataBean.getData().getIndexDapaitongkuan().get(0).getAdFile(),iv_dapaitongkuan); //大牌铜款
                if (indexDataBean.getData().getIndexTaocan().size()>0){
                    ImageLoaderUtil.displayImage(indexDataBean.getData().getIndexTaocan().get(0).getAdFile(),iv_taocan);//套餐
                }
                if (indexDataBean.getData().getIndexTaocan32().size()>0){
                    ImageLoaderUtil.displayImage(indexDataBean.getData().getIndexTaocan32().get(0).getAdFile(),iv_taocan32);//套餐
                }
                if (indexDataBean.getData().getIndexTaocan22().size()>0){
                    ImageLoaderUtil.displayImage(indexDataBean.getData().getIndexTaocan22().get(0).getAdFile(),iv_taocan22);//套餐
                }

                if (indexDataBean.getData().getIndexXidingdeng().size()>0)
                    ImageLoaderUtil.displayImage(indexDataBean.getData().getIndexXidingdeng().get(0).getAdFile(),iv_xidingdeng);//洗顶灯
                if (indexDataBean.getData().getIndexFengshandeng().size()>0)
                    ImageLoaderUtil.displayImage(indexDataBean.getData().getIndexFengshandeng().get(0).getAdFile(),iv_fengshandeng);//风闪灯
                if (indexDataBean.getData().getIndexTongshedeng().size()>0)
                    ImageLoaderUtil.displayImage(indexDataBean.getData().getIndexTongshedeng().get(0).getAdFile(),iv_tongdeng);//同色灯

                // The dialog is made non-cancelable, and tapping its image opens the first pop-up
                // ad's target.
                if (indexDataBean.getData().getAppTanChuang() != null
                        && indexDataBean.getData().getAppTanChuang().size() > 0) {
                    Log.d("TAG", "onNetworkResult: " + indexDataBean.getData().getAppTanChuang().size());
                    NoticeIndexDialog dialog = new NoticeIndexDialog(getContext(), indexDataBean.getData().getAppTanChuang().get(0).getAdFile(),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UIHelper.jumpAct(getContext(), indexDataBean.getData().getAppTanChuang().get(0).getAdName(),
                                            indexDataBean.getData().getAppTanChuang().get(0).getAdURL());
                                }
                            });
                    dialog.setCancelable(false);
                    dialog.show();
                }
                // Saves the first share-background URL under Constance.wxShareBg, if one is
                // supplied.
                if (indexDataBean.getData().getWxShareBg() != null
                        && indexDataBean.getData().getWxShareBg().size() > 0) {
                    MyShare.get(getContext()).putString(Constance.wxShareBg, indexDataBean.getData().getWxShareBg().get(0).getAdFile());
                }
            }
        });
    }

    /**
     * Loads the featured products using the stored token and the argument "0", appends them to
     * dapaiList and refreshes the featured grid. The grid shows only the first two.
     */
    private void getdapai() {
        ApiClient.getTongkuan(getContext(), MyShare.get(getContext()).getString("token"), "0", new Network.OnNetNorkResultListener<ProductListBean>() {
            @Override
            public void onNetworkResult(String o, ProductListBean productListBean, ResponseInfo<String> stringResponseInfo) throws JSONException {
                for (ProductListBean.Data.GoodsPage.Data2 data2 :productListBean.getData().getGoodsPage().getData()){
                    dapaiList.add(data2);
                }
                ((BaseAdapter)gv_dapai.getAdapter()).notifyDataSetChanged();
            }
        });
    }

    /**
     * Loads the first page of the product list with the fixed id argument "138" and condition 3,
     * which is the same sort value the new tab uses. The results go into the first horizontal
     * strip.
     */
    private void getXidingdeng() {
        ApiClient.getProductList(getContext(),"","138","","",3,0,0,"","",1,"0",new Network.OnNetNorkResultListener<ProductListBean>() {
            @Override
            public void onNetworkResult(String o, ProductListBean productListBean, ResponseInfo<String> stringResponseInfo) throws JSONException {
                for (ProductListBean.Data.GoodsPage.Data2 data2:productListBean.getData().getGoodsPage().getData()){
                    list_xidingdeng.add(data2);
                }
                rva_xidingdeng.notifyDataSetChanged();
            }
        });
    }

    /**
     * Same request as getXidingdeng with the id argument "384", filling the second strip.
     */
    private void getfengshandeng() {
        ApiClient.getProductList(getContext(),"","384","","",3,0,0,"","",1,"0",new Network.OnNetNorkResultListener<ProductListBean>() {
            @Override
            public void onNetworkResult(String o, ProductListBean productListBean, ResponseInfo<String> stringResponseInfo) throws JSONException {
                for (ProductListBean.Data.GoodsPage.Data2 data2:productListBean.getData().getGoodsPage().getData()){
                    list_fengshandeng.add(data2);
                }
                rva_fengshandeng.notifyDataSetChanged();
            }
        });
    }

    /**
     * Same request as getXidingdeng with the id argument "395", filling the third strip.
     */
    private void gettongdeng() {
        ApiClient.getProductList(getContext(),"","395","","",3,0,0,"","",1,"0",new Network.OnNetNorkResultListener<ProductListBean>() {
            @Override
            public void onNetworkResult(String o, ProductListBean productListBean, ResponseInfo<String> stringResponseInfo) throws JSONException {
                for (ProductListBean.Data.GoodsPage.Data2 data2:productListBean.getData().getGoodsPage().getData()){
                    list_tongdeng.add(data2);
                }
                rva_tongdeng.notifyDataSetChanged();
            }
        });
    }


    /**
     * Single click dispatcher for the views registered in initView and for the shop buttons
     * registered in onResume. Each promotion slot checks both for null index data and for an empty
     * list before it reads the first entry, because those images can be tapped before getIndexData
     * has answered.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_act:
                UIHelper.jumpAct(getContext(), indexDataBean.getData().getAppIndexSale().get(0).getAdName(),
                        indexDataBean.getData().getAppIndexSale().get(0).getAdURL());
                break;
            case R.id.iv_live:
                ShareUtil.launchMiniProgram(getContext(), "/pages/live-player-plugin");
                break;
            case R.id.fiv_search:
                UIHelper.showSearchWithPic(getContext());
                break;
            case R.id.iv_class://搜索
                UIHelper.showSearch(getContext());
                break;
            case R.id.ll_search://搜索
                UIHelper.showSearch(getContext());
                break;
            case R.id.fiv_message://消息
                UIHelper.showMessageList(getContext());
                break;
            case R.id.iv_dapaitongkuan://大牌铜款
                UIHelper.showTongkuan(getContext());
                break;
            case R.id.iv_taocan://套餐
                if (indexDataBean == null || indexDataBean.getData().getIndexTaocan().isEmpty()) break;
                UIHelper.jumpAct(getContext(), indexDataBean.getData().getIndexTaocan().get(0).getAdName(),
                        indexDataBean.getData().getIndexTaocan().get(0).getAdURL());
                break;
            case R.id.iv_taocan32://套餐
                if (indexDataBean == null || indexDataBean.getData().getIndexTaocan32().isEmpty()) break;
                UIHelper.jumpAct(getContext(), indexDataBean.getData().getIndexTaocan32().get(0).getAdName(),
                        indexDataBean.getData().getIndexTaocan32().get(0).getAdURL());
                break;
            case R.id.iv_taocan22://套餐
                if (indexDataBean == null || indexDataBean.getData().getIndexTaocan22().isEmpty()) break;
                UIHelper.jumpAct(getContext(), indexDataBean.getData().getIndexTaocan22().get(0).getAdName(),
                        indexDataBean.getData().getIndexTaocan22().get(0).getAdURL());
                break;
            case R.id.iv_xidingdeng://洗顶灯
                if (indexDataBean == null || indexDataBean.getData().getIndexXidingdeng().isEmpty()) break;
                UIHelper.jumpAct(getContext(), indexDataBean.getData().getIndexXidingdeng().get(0).getAdName(),
                        indexDataBean.getData().getIndexXidingdeng().get(0).getAdURL());
                break;
            case R.id.iv_fengshandeng://风闪灯
                if (indexDataBean == null || indexDataBean.getData().getIndexFengshandeng().isEmpty()) break;
                UIHelper.jumpAct(getContext(), indexDataBean.getData().getIndexFengshandeng().get(0).getAdName(),
                        indexDataBean.getData().getIndexFengshandeng().get(0).getAdURL());
                break;
            case R.id.iv_tongdeng://同色灯
                if (indexDataBean == null || indexDataBean.getData().getIndexTongshedeng().isEmpty()) break;
                UIHelper.jumpAct(getContext(), indexDataBean.getData().getIndexTongshedeng().get(0).getAdName(),
                        indexDataBean.getData().getIndexTongshedeng().get(0).getAdURL());
                break;
            // This button only gets its listener after the shop info has loaded in onResume, so
            // share can read TXDCApplication.shopInfo, which that callback sets.
            case R.id.ll_shopcard: //分享
                share();
                break;
            case R.id.ll_shopmsg: //店铺名片
                UIHelper.showMyShopMsg(getContext());
                break;
        }
    }

    /**
     * Shows a progress indicator, fetches the configuration for its background image, then fills
     * the share dialog with the shop's name, phone and address. The dialog is created on first use
     * and reused after that through refreshInfoAndShow.
     */
    private void share() {
        LoadingProgress.show(getContext());
        ApiClient.getConfinfo(getContext(), MyShare.get(getContext()).getString("token"), new Network.OnNetNorkResultListener<ConfInfoBean>() {
            @Override
            public void onNetworkResult(String o, ConfInfoBean resultBean, ResponseInfo<String> stringResponseInfo) throws JSONException {
                LoadingProgress.cancel();
                Map<String, String> terms = new HashMap<>();
                terms.put("name", TXDCApplication.shopInfo.getShopName());
                terms.put("phone", TXDCApplication.shopInfo.getUserPhone());
                terms.put("address", TXDCApplication.shopInfo.getAreaName() + TXDCApplication.shopInfo.getShopAddress());
                // The code term is always sent as an empty string.
                terms.put("code", "");
                terms.put("bgurl", resultBean.getData().getBg_images());
                if (myShareDialog == null) {
                    myShareDialog = new MyShareDialog(getContext(), MyShareDialog.ShareStyle.WithSave, terms, onShareClickListener);
                } else {
                    myShareDialog.refreshInfoAndShow(terms);
                }
                myShareDialog.show();
            }
        });

    }

    /**
     * Handles the share dialog's choices by position, from 0 to 3. A null bitmap is ignored.
     * Position 2 first saves the bitmap to a cache file so it can be shared by path, position 3
     * only saves the bitmap, and any other position does nothing.
     */
    private MyShareDialog.onShareClickListener onShareClickListener = new MyShareDialog.onShareClickListener() {
        @Override
        public void onClick(int position, Bitmap finalBitmap) {
            if (finalBitmap == null) return;
            switch (position) {
                case 0: {
                    ShareUtil.shareWxPic(getActivity(), "", finalBitmap);
                    break;
                }
                case 1: {
                    ShareUtil.sharePyqPic(getActivity(), "", finalBitmap);
                    break;
                }
                case 2: {
                    String path = ImageUtil.saveBitmapCache(finalBitmap);
                    ShareUtil.shareQQLocalpic(getActivity(), path, getResources().getString(R.string.app_name));
                    break;
                }
                case 3: {
                    ImageUtil.saveBitmap(getActivity(), finalBitmap);
                    break;
                }
            }
        }
    };

    /**
     * Banner page holder. initView caches the image view, and updateUI loads the page's URL from
     * BannerImgList into it.
     */
    class ImageViewHolder extends Holder<String> {
        private ImageView mImageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            mImageView = (ImageView) itemView.findViewById(R.id.iv);
        }

        @Override
        public void updateUI(String data) {
            ImageLoaderUtil.displayImage(data, mImageView);
        }
    }

    /**
     * Starts the banner turning every 5000 ms and reloads the shop info on every resume. The
     * callback stores the shop info globally for share, fills the shop card, and only then enables
     * the share and shop-message buttons.
     */
    @Override
    public void onResume() {
        super.onResume();
        convenientBanner.startTurning(5000);
        ApiClient.getShopInfo(getContext(),MyShare.get(getActivity()).getString("token"), new Network.OnNetNorkResultListener<ShopInfoBean>() {
            @Override
            public void onNetworkResult(String o, ShopInfoBean resultBean, ResponseInfo<String> stringResponseInfo) throws JSONException {
                TXDCApplication.shopInfo = resultBean.getData();
               ImageLoaderUtil.displayRoundImage(resultBean.getData().getShopPhoto(),iv_shopavatar);
               tv_shopName.setText(resultBean.getData().getShopName());
               // The true name is shown if present. If it is null or empty, the user name is shown
               // instead.
               tv_username.setText(TextUtils.isEmpty(resultBean.getData().getTrueName())?resultBean.getData().getUserName():resultBean.getData().getTrueName());
               tv_phone.setText(resultBean.getData().getUserPhone());
               tv_address.setText(resultBean.getData().getAreaName()+resultBean.getData().getShopAddress());
               // Both buttons end up in onClick: one through a method reference and one through
               // the fragment itself as listener.
               ll_shopcard.setOnClickListener(HomeFragment.this::onClick);
               ll_shopmsg.setOnClickListener(HomeFragment.this);
            }
        });
    }

    /**
     * Stops the banner that onResume started, so it does not keep turning while the fragment is
     * paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        convenientBanner.stopTurning();
    }
}
