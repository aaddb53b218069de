/*
 * Supplies the rows of a collection widget from goods data that TestWidgetProvider caches as JSON
 * under "widget_data". The service only hands out a MyWidgetFactory. The factory parses that JSON
 * into its goods list and starts one asynchronous image load per goods, and each load fills a
 * bitmap map keyed by goods id. getViewAt then builds each row from the list and that map, so a
 * row built before its goods' load completes gets no bitmap from the map.
 */
package app.seltetix.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import app.seltetix.shop.bean.IndexGoodsListBean;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.MyShare;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyWidgetService extends RemoteViewsService {
    private static final String TAG = "MyWidgetService";

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The application context is passed, not the service itself.
        return new MyWidgetFactory(getApplicationContext(), intent);
    }

    public static class MyWidgetFactory implements RemoteViewsFactory {
        private static final String TAG = "MyWidgetFactory";

        private Context mContext;
        /**
         * Starts empty, so getCount returns 0 until onCreate or onDataSetChanged replaces it with
         * the parsed goods list.
         */
        private List<IndexGoodsListBean.Data.Goods> list_product = new ArrayList<>();
        /**
         * Written from image-load callbacks and read in getViewAt, so access goes through a
         * synchronized wrapper.
         */
        private Map<Integer,Bitmap> bitmapList = Collections.synchronizedMap(new HashMap<>());

        public MyWidgetFactory(Context mContext, Intent intent) {
            this.mContext = mContext;
        }


        @Override
        public int getCount() {
            return list_product.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            Log.d(TAG, "getViewAt: " + position);
            // Positions outside 0..count-1 yield null instead of an index exception; with 3 goods
            // loaded, position 3 returns null.
            if (position < 0 || position >= getCount()) {
                return null;
            }
            RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.layout_item);
            rv.setTextViewText(R.id.tv, list_product.get(position).getGoodsName());
            // The bitmap is found by goods id, not by position; until that goods' load completes,
            // the lookup returns null.
            rv.setImageViewBitmap(R.id.iv, bitmapList.get(list_product.get(position).getGoodsId()));
            // The fill-in intent carries only the tapped goods; it is merged into the grid's
            // pending-intent template from TestWidgetProvider, whose onReceive reads the "goods"
            // extra.
            rv.setOnClickFillInIntent(R.id.rl, new Intent().putExtra("goods", list_product.get(position)));
            return rv;

        }

        /**
         * Reads the cached JSON once at creation; if parsing yields null, the list is left
         * unchanged.
         */
        @Override
        public void onCreate() {
            IndexGoodsListBean indexGoodsListBean = new Gson().fromJson(MyShare.get(mContext).getString("widget_data"), IndexGoodsListBean.class);
            if (indexGoodsListBean != null) {
                // The list is replaced wholesale, and the bitmap map is keyed by id, so a reload
                // overwrites the entries of goods that are loaded again.
                list_product = indexGoodsListBean.getData().getData2();
                for (IndexGoodsListBean.Data.Goods goods : list_product){
                    ImageLoaderUtil.loadImage(goods.getGoodsImg(), new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // The captured goods ties each bitmap to its own id whatever order the
                            // loads finish in; failed or cancelled loads add no entry.
                            bitmapList.put(goods.getGoodsId(),loadedImage);
                            Log.d(TAG, "onCreate onLoadingComplete: "+bitmapList.size() );
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                }
            }
            Log.d(TAG, "onCreate: " + new Gson().toJson(list_product));
        }

        /**
         * Repeats the onCreate reload, so the provider's notifyAppWidgetViewDataChanged picks up
         * the "widget_data" it wrote just before.
         */
        @Override
        public void onDataSetChanged() {
            IndexGoodsListBean indexGoodsListBean = new Gson().fromJson(MyShare.get(mContext).getString("widget_data"), IndexGoodsListBean.class);
            if (indexGoodsListBean != null) {
                list_product = indexGoodsListBean.getData().getData2();
                for (IndexGoodsListBean.Data.Goods goods : list_product){
                    ImageLoaderUtil.loadImage(goods.getGoodsImg(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            bitmapList.put(goods.getGoodsId(),loadedImage);
                            Log.d(TAG, "onDataSetChanged onLoadingComplete: "+bitmapList.size() );
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                }
            }
            Log.d(TAG, "onDataSetChanged: " + new Gson().toJson(list_product));
        }

        @Override
        public void onDestroy() {
            Log.d(TAG, "onDestroy: ");
        }

        /**
         * Every row uses layout_item, hence a single view type.
         */
        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int i) {
            // The row id is simply its position.
            return i;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null lets the host show its default loading view.
            return null;
        }
    }
}
