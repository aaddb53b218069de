/*
 * Builds a school home screen from three parts: a looping banner of ads, a one-row grid of
 * category icons and a list of articles. initView connects the views and adapters to the
 * activity's list fields. initData then fills those fields from two network requests, and each
 * callback calls notifyDataSetChanged. The banner keeps two lists in step, image URLs for display
 * and ad beans for clicks. Opening an article plays it as a video and then reports the visit, and
 * the response updates that row's visitor count.
 */
package app.seltetix.shop.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.seltetix.shop.R;
import app.seltetix.shop.bean.NewsListBean;
import app.seltetix.shop.bean.PlayBillBean;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.MyShare;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIHelper;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SchoolActivity extends BaseActivity {

    private GridView gv;
    private ListView listView;
    private ConvenientBanner banner;
    /**
     * Banner image URLs; only appended to and never reassigned, so it stays the list passed to
     * setPages in initBanner.
     */
    private List<String> BannerImgList = new ArrayList<>();
    /**
     * Ad beans kept in the same order as BannerImgList, so banner page i is handled with
     * dataList.get(i) in the click listener.
     */
    private List<PlayBillBean.Data.Data2> dataList = new ArrayList<>();
    /**
     * Category icons for the grid. The school list response replaces this field whole, and the
     * grid adapter reads it on every call, so the new list shows after notifyDataSetChanged.
     */
    private List<NewsListBean.Data.Icon> iconlist = new ArrayList<>();
    /**
     * Articles for the list. The same response replaces this field whole, and visitArticle updates
     * one entry in place when a visitor count comes back.
     */
    private List<NewsListBean.Data.Data2> list = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.helphome);

        initBanner();

        gv = (GridView) findViewById(R.id.gv);
        // Each getView inflates a fresh item view and ignores the recycled one. getItem and
        // getItemId return fixed values, so the click listener indexes iconlist directly.
        gv.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return iconlist.size();
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                View v = View.inflate(SchoolActivity.this, R.layout.item_school_btn, null);
                ImageView iv = (ImageView) v.findViewById(R.id.iv);
                TextView name = (TextView) v.findViewById(R.id.tv);
                ImageLoaderUtil.displayImage(iconlist.get(i).getBackgroundimg(), iv);
                name.setText(iconlist.get(i).getCatName());
                return v;
            }
        });
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Opens the class page with the icon's name and its category id, turned into a
                // string by concatenation.
                UIHelper.showClass(SchoolActivity.this, iconlist.get(i).getCatName(), iconlist.get(i).getCatId() + "");
            }
        });

        listView = (ListView) findViewById(R.id.listView);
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
            public View getView(int i, View view, ViewGroup viewGroup) {
                View v = View.inflate(SchoolActivity.this, R.layout.item_school, null);
                ImageView iv = (ImageView) v.findViewById(R.id.iv);
                TextView tv_title = (TextView) v.findViewById(R.id.tv_tital);
                TextView tv_desc = (TextView) v.findViewById(R.id.tv_articleDesc);
                TextView tv_num = (TextView) v.findViewById(R.id.tv_visitorNum);
                ImageLoaderUtil.displayImage(list.get(i).getCoverImg(), iv);
                tv_title.setText(list.get(i).getArticleTitle());
                tv_desc.setText(list.get(i).getArticleDesc());
                // The visitor count is shown followed by a fixed text suffix; visitArticle can
                // change this number.
                tv_num.setText(list.get(i).getVisitorNum() + "人    已学");
                return v;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Opens the article as a video by its key and title, then reports the visit so the
                // shown count can be refreshed.
                UIHelper.showVideo(
                        SchoolActivity.this,
                        list.get(i).getArticleKey(),
                        list.get(i).getArticleTitle());
                visitArticle(i);
            }
        });
    }

    /**
     * The banner gets BannerImgList while it is still empty; pages appear once initData appends
     * URLs and calls notifyDataSetChanged. Each page is an ImageViewHolder on item_banner, looping
     * is on, and the two indicator drawables mark normal and focused pages.
     */
    private void initBanner() {
        banner = (ConvenientBanner) findViewById(R.id.banner);

        banner.setPages(new CBViewHolderCreator<ImageViewHolder>() {
            @Override
            public ImageViewHolder createHolder(View view) {
                return new ImageViewHolder(view);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_banner;
            }
        }, BannerImgList)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setPointViewVisible(true)
                .setCanLoop(true)
                .setOnItemClickListener(new OnItemClickListener() {
                    // Category links open the class page, other http links open a video or a web page
                    @Override
                    public void onItemClick(int i) {
                        // The text after the first "catId=" up to the next "&" or "#" is passed as
                        // the id, e.g. "...?catId=12&x=1" gives "12". The checks are case-sensitive.
                        // A link with an empty id, or with neither "catId=" nor "http", does nothing.
                        if (dataList.get(i).getAdURL().contains("catId=")) {
                            String url = dataList.get(i).getAdURL();
                            String catId = url.substring(url.indexOf("catId=") + "catId=".length()).split("[&#]")[0];
                            if (!catId.isEmpty()) {
                                UIHelper.showClass(SchoolActivity.this, dataList.get(i).getAdName(), catId);
                            }
                        } else if (dataList.get(i).getAdURL().contains("http")) {
                            // The extension test is a plain substring check anywhere in the URL
                            // and matches only ".mp4" or ".MP4". Any other http link, such as one
                            // ending ".Mp4", opens in the web page screen.
                            if (dataList.get(i).getAdURL().contains(".mp4") || dataList.get(i).getAdURL().contains(".MP4")) {
                                UIHelper.showVideo(SchoolActivity.this, dataList.get(i).getAdURL(), dataList.get(i).getAdName());
                            }else{
                                UIHelper.showH5Activity(SchoolActivity.this,dataList.get(i).getAdName(),dataList.get(i).getAdURL());
                            }
                        }
                    }
                });
    }

    /**
     * Starts two independent requests with the stored token, and either callback may run first.
     * Each callback only touches its own lists and views, which initView must already have set.
     */
    @Override
    protected void initData() {
        ApiClient.getPalybill(this, MyShare.get(this).getString("token"), "366", 1, new Network.OnNetNorkResultListener<PlayBillBean>() {
            @Override
            public void onNetworkResult(String s, PlayBillBean bean, ResponseInfo<String> responseInfo) throws JSONException {
                // Each ad adds its image URL and its bean in the same step, keeping the two banner
                // lists aligned index by index.
                for (PlayBillBean.Data.Data2 d : bean.getData().getData()) {
                    BannerImgList.add(d.getAdFile());
                    dataList.add(d);
                }
                banner.notifyDataSetChanged();
            }
        });
        ApiClient.getSchoolList(this, MyShare.get(this).getString("token"), new Network.OnNetNorkResultListener<NewsListBean>() {
            @Override
            public void onNetworkResult(String s, NewsListBean bean, ResponseInfo<String> responseInfo) throws JSONException {
                // The article list is swapped for the response's list before the list adapter is
                // told to refresh.
                list = bean.getData().getData();
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                iconlist = bean.getData().getIcon();
                // The column count equals the icon count, so all icons share one row; for example,
                // four icons give four columns.
                gv.setNumColumns(iconlist.size());
                ((BaseAdapter) gv.getAdapter()).notifyDataSetChanged();
            }
        });
    }

    /**
     * Reports a visit for the article at position, sending its id as a string along with
     * getToken(). The callback takes the visitor count from the first item of the response data,
     * stores it on that article bean and refreshes the list so the row shows the new count.
     */
    private void visitArticle(int position) {
        ApiClient.visitArticle(this, getToken(), list.get(position).getArticleId() + "", new Network.OnNetNorkResultListener<NewsListBean>() {
            @Override
            public void onNetworkResult(String s, NewsListBean bean, ResponseInfo responseInfo) throws JSONException {
                list.get(position).setVisitorNum(bean.getData().getData().get(0).getVisitorNum());
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
        });
    }

    /**
     * Banner page holder: initView finds the image view in each page layout, and updateUI loads
     * the page's URL into it.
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
}
