/*
 * Shows a pager of full-size images passed in the launching intent, each drawn inside its own
 * WebView, with a strip of thumbnail tabs kept in step with the pager. initView reads the URL list
 * and starts a chain: load64 fetches one image on a new thread, then setImage stores its bitmap
 * and Base64 string, adds a thumbnail tab and requests the next index. After the last index,
 * showImage builds the WebViews, adapter and listeners on the UI thread. Each WebView loads the
 * same HTML template and gets its picture through the setPic script function once the page
 * finishes. A toggle button switches between dark and light colours and pushes the new colour into
 * every page through setBg, and a long press opens a share dialog whose choices come back to
 * onShareClickListener.
 */
package app.seltetix.shop.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.seltetix.shop.R;
import app.seltetix.shop.dialog.IMGShareDialog;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.FileUtil;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.ImageUtil;
import app.seltetix.shop.utils.LoadingProgress;
import app.seltetix.shop.utils.ShareUtil;
import app.seltetix.shop.view.FontIconView;

import com.google.android.material.tabs.TabLayout;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 看大图
 */
public class ImageActivity extends BaseActivity {
    private ViewPager viewpager;
    /**
     * One WebView per image, created in showImage in list order; the pager adapter hands out these
     * same instances instead of creating views, and onDestroy tears them down.
     */
    private List<WebView> webViewList = new ArrayList<>();
    /**
     * Image URLs from the intent extra "data"; its size sets the page count, the tab count and the
     * length of the load chain.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Optional captions from the intent extra "names"; when non-empty they are read by page
     * position, so they need at least as many entries as list.
     */
    private List<String> names = new ArrayList<>();
    /**
     * Base64 strings of the loaded images, inserted at each image's position; a failed load stores
     * an empty string so later positions keep their index.
     */
    private List<String> list64 = new ArrayList<>();
    /**
     * Bitmaps in the order their loads finish, read by the long-press handler to choose the image
     * to share; a failed load adds null.
     */
    private List<Bitmap> bitmapList = new ArrayList<>();
    private FontIconView fiv;
    private RelativeLayout bg;
    /**
     * Current colour scheme; the toggle's switch reads it to pick the opposite set of colours.
     */
    private BACKGROUND background = BACKGROUND.DARK;
    /**
     * CSS colour sent to the pages by refreshWebViewList; also written into the body tag when
     * content is built, so every page starts dark.
     */
    private String bgcolor_web = "#000000";
    private TabLayout tabLayout;
    /**
     * HTML template used by every page: a centred img element with an empty src, plus setPic to
     * replace that src and setBg to change the page background.
     */
    private String content;
    private TextView tv_num;
    private String goodsName;
    /**
     * Page to show first, from the "position" extra with default 0; applied only after the tabs
     * exist.
     */
    private int index;
    private FontIconView ic_back_font;

    @Override
    protected void initView() {
        setContentView(R.layout.imageshow);
        setBarTint(this, Color.BLACK);
        setStatusBarTextColor(this, STATUSBAR_TEXT_COLOR.WHITE);
        // list has to be non-empty here, since load64(0) reads its first element.
        list = getIntent().getStringArrayListExtra("data");
        names = getIntent().getStringArrayListExtra("names");
        goodsName = getIntent().getStringExtra("goodsName");
        index = getIntent().getIntExtra("position", 0);
        // The body colour is taken from bgcolor_web at this moment, which is still #000000 because
        // the toggle listener is not registered yet; later colour changes reach the pages only
        // through setBg.
        content = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"><script type=\"text/javascript\">\u3000\u3000\u3000\u3000\u3000\u3000" +
                "function setPic(src){\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000document.getElementById(\"image\").src = src;\u3000\u3000\u3000\u3000\u3000\u3000" +
                "}" +
                "\u3000\u3000\u3000\u3000\u3000\u3000function setBg(color){                document.body.style.backgroundColor = color;           }</script></head>" +
                "<body bgcolor=\"" + bgcolor_web + "\"><div style=\"text-align: center; width: 100%;height:100%; display: table;\">   " +
                "<span style=\"display: table-cell; vertical-align: middle; \"><img id=\"image\" src=\"\" style=\"max-width:100%;height:auto;\"></span></div></body><style>*,body,html,div,p,img{border:0;margin:0;padding:0;} </style></html>";
        bg = (RelativeLayout) findViewById(R.id.bg);
        fiv = (FontIconView) findViewById(R.id.fiv);
        ic_back_font = (FontIconView) findViewById(R.id.ic_back_font);
        // Each click swaps the dark and light colour sets for the root layout, status bar, icons
        // and counter text, then passes the new web colour on to the pages.
        fiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (background) {
                    case DARK:
                        background = ImageActivity.BACKGROUND.LIGHT;
                        bg.setBackgroundColor(0xffffffff);
                        setBarTint(ImageActivity.this, 0xffffffff);
                        setStatusBarTextColor(ImageActivity.this, STATUSBAR_TEXT_COLOR.BLACK);
                        fiv.setTextColor(0xff000000);
                        tv_num.setTextColor(Color.BLACK);
                        ic_back_font.setTextColor(Color.BLACK);
                        bgcolor_web = "#FFFFFF";
                        break;
                    case LIGHT:
                        background = ImageActivity.BACKGROUND.DARK;
                        bg.setBackgroundColor(0xff000000);
                        setBarTint(ImageActivity.this, 0xff000000);
                        setStatusBarTextColor(ImageActivity.this, STATUSBAR_TEXT_COLOR.WHITE);
                        fiv.setTextColor(0xffffffff);
                        tv_num.setTextColor(Color.WHITE);
                        ic_back_font.setTextColor(Color.WHITE);
                        bgcolor_web = "#000000";
                        break;
                }
                // The pages have already loaded their HTML, so changing bgcolor_web alone would
                // not reach them; the colour has to be pushed through the setBg script.
                refreshWebViewList();
            }
        });
        // The progress indicator stays up until showImage has built the pages, which happens only
        // after every image in the chain has loaded or failed.
        LoadingProgress.show(this);
        tabLayout = findViewById(R.id.tabLayout);
        // Starts the chain at index 0; each step starts the next, so images load one at a time and
        // in order.
        load64(0);
    }

    /**
     * Loads the image at position, then continues the chain from setImage. A failed load continues
     * it with an empty image. Nothing continues it on cancel, so later images and showImage are
     * reached only when every earlier load completes or fails.
     */
    private void load64(final int position) {
        // setImage posts all its view changes through runOnUiThread, so it works whichever thread
        // the listener callbacks arrive on.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ImageLoaderUtil.loadImage(list.get(position), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // A null bitmap still moves the chain forward, so one broken URL does not
                        // block the remaining images.
                        setImage(position, null);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setImage(position, loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
        }).start();
    }

    /**
     * Records one image and moves the chain on. With three URLs, positions 0 and 1 call load64 for
     * the next index, while position 2 finds 2 + 1 not less than 3 and posts showImage instead.
     * Because the next load starts only here, tabs are added in list order.
     */
    private void setImage(final int position, Bitmap loadedImage) {
        View tabview = View.inflate(this, R.layout.tab_image, null);
        ImageView iv = tabview.findViewById(R.id.iv);
        // Two density-independent pixels of padding, for example 6 px on a screen with density 3.
        int pad = (int) (2 * getResources().getDisplayMetrics().density);
        iv.setPadding(pad, pad, pad, pad);
        iv.setImageBitmap(loadedImage);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TabLayout.Tab tab = tabLayout.newTab();
                tab.setCustomView(tabview);
                tabLayout.addTab(tab);
            }
        });
        bitmapList.add(loadedImage);
        // Inserting at position keeps list64 aligned with list; an empty string gives setPic a
        // data URL with no image data.
        list64.add(position, loadedImage == null ? "" : FileUtil.BitmapStrByBase64(loadedImage));
        if (position + 1 < list.size()) load64(position + 1);
        else runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showImage();
            }
        });
    }

    /**
     * Runs on the UI thread after the last image is processed; it builds all pages first, then
     * links the pager, the counter text and the tabs to one another.
     */
    private void showImage() {
        for (int i = 0; i < list.size(); i++) {
            WebView webView = new WebView(this);
            webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
            webView.getSettings().setDisplayZoomControls(false);//不显示webview缩放按钮
            webView.getSettings().setBuiltInZoomControls(true);//支持缩放
            // JavaScript is needed for the setPic and setBg calls made through javascript: URLs.
            webView.getSettings().setJavaScriptEnabled(true);
            // Every page starts from the same template with no picture; the image is set later
            // from onPageFinished in the adapter.
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
            // Copied into a final local so that each listener reads the bitmap for its own page.
            final int finalI = i;
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Log.d("oms", "onLongClick: " + bitmapList.get(finalI));
                    // No dialog opens without a goods name; in both cases false is returned, so
                    // the long press is not consumed.
                    if (TextUtils.isEmpty(goodsName)) return false;
                    new IMGShareDialog(ImageActivity.this, IMGShareDialog.ShareStyle.WithSave, bitmapList.get(finalI), goodsName, onShareClickListener).show();
                    return false;
                }
            });
            webViewList.add(webView);
        }
        LoadingProgress.cancel();
        tv_num = (TextView) findViewById(R.id.tv_num);
        // The counter starts at page one, for example "1/4", or "caption(1/4)" when captions
        // exist; the first page listener below updates it.
        tv_num.setText("1/" + list.size());
        if (names != null && names.size() > 0) {
            tv_num.setText(names.get(0) + "(1/" + list.size() + ")");
        }
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // Keeping every page as an offscreen page stops the pager from destroying WebViews during
        // swipes, so their image and background stay in place.
        viewpager.setOffscreenPageLimit(list.size());
        viewpager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // The client is attached when the page is instantiated, and the image is injected
                // only after the template has finished loading, because setPic and the img element
                // exist only then.
                webViewList.get(position).setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // Posted so the script runs after the current callback returns, not inside
                        // onPageFinished.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                // Passes the Base64 text to setPic as a data URL; every image is
                                // given the PNG media type.
                                webViewList.get(position).loadUrl("javascript:setPic('data:image/png;base64," + list64.get(position) + "')");
                            }
                        });
                    }
                });
                // Adds the prebuilt WebView for this position; isViewFromObject matches because
                // the same object is returned as the key.
                container.addView(webViewList.get(position));
                return webViewList.get(position);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages count from zero and the counter from one: selecting position 2 of 5 shows
                // "3/5".
                tv_num.setText((position + 1) + "/" + list.size());
                if (names != null && names.size() > 0) {
                    tv_num.setText((names.get(position)) + "(" + (position + 1) + "/" + list.size() + ")");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Keeps the tab strip on the pager's index; with the tab listener below, a change on
        // either side is mirrored on the other.
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tab index equals page index because tabs were added in list order during the
                // load chain.
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab moves the pager; the resulting onPageSelected selects the same
                // tab again.
                viewpager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The starting page is applied after a short delay by selecting its tab, which then moves
        // the pager through the tab listener; index has to be within the tab count.
        tabLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                tabLayout.getTabAt(index).select();
            }
        }, 100);
    }

    /**
     * Handles the share dialog's choice: options 0 and 1 pass the bitmap to ShareUtil share
     * methods, option 2 first writes it to a cache file, and option 3 saves it through ImageUtil.
     * A null bitmap, as a failed load leaves, returns at once.
     */
    IMGShareDialog.onShareClickListener onShareClickListener = new IMGShareDialog.onShareClickListener() {
        @Override
        public void onClick(int position, Bitmap b) {
            switch (position) {
                case 0:
                    if (b == null) return;
                    ShareUtil.shareWxPic(ImageActivity.this, "", b);
                    break;
                case 1:
                    if (b == null) return;
                    ShareUtil.sharePyqPic(ImageActivity.this, "", b);
                    break;
                case 2:
                    if (b == null) return;
                    ShareUtil.shareQQLocalpic(ImageActivity.this, ImageUtil.saveBitmapCache(b), getResources().getString(R.string.app_name));
                    break;
                case 3:
                    if (b == null) return;
                    ImageUtil.saveBitmap(ImageActivity.this, b);
                    break;
            }
        }
    };

    /**
     * Runs setBg in every page so the web background matches the toggle; the native views are
     * recoloured separately in the click handler.
     */
    private void refreshWebViewList() {
        for (WebView webView : webViewList) {
            webView.loadUrl("javascript:setBg('" + bgcolor_web + "')");
        }
    }


    @Override
    protected void initData() {

    }

    /**
     * The two colour schemes switched by the fiv button; DARK is the starting value.
     */
    enum BACKGROUND {DARK, LIGHT}

    @Override
    protected void onDestroy() {
        // Each WebView is detached from its parent before destroy, then the base class teardown
        // runs.
        for (WebView webView : webViewList) {
            if (webView.getParent() instanceof ViewGroup) ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        }
        System.gc();
        super.onDestroy();
    }
}
