/*
 * Drives the goods widget. It picks a layout, wires two click targets, fetches goods from the
 * server, stores the response as JSON under "widget_data" and binds the grid to MyWidgetService,
 * whose factory reads that stored JSON. Inside each network callback the JSON is written before
 * the adapter is set and the data-changed notice is sent, so the factory's reload sees the new
 * data. Grid taps come back as CLICK_ACTION broadcasts carrying the tapped goods, and they open
 * the product detail screen.
 */
package app.seltetix.shop;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import app.seltetix.shop.bean.IndexGoodsListBean;
import app.seltetix.shop.ui.activity.MainActivity;
import app.seltetix.shop.ui.activity.productdetail.ProductDetailActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.MyShare;
import app.seltetix.shop.utils.Network;

import com.google.gson.Gson;
import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONException;

public class TestWidgetProvider extends AppWidgetProvider {

    private static final String TAG = "TestWidgetProvider";
    /**
     * Action of the grid's pending-intent template; onReceive matches on it to tell row taps apart
     * from standard widget broadcasts.
     */
    public static final String CLICK_ACTION = "com.txdc.action.CLICK";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass call dispatches the standard widget actions to onUpdate and the other
        // callbacks before the click check runs.
        super.onReceive(context, intent);
        Log.d("TAG", "onReceive: " + intent.getAction());
        if (CLICK_ACTION.equals(intent.getAction())) {
            // The goods arrives through the row's fill-in intent from MyWidgetFactory.getViewAt,
            // which is merged into this broadcast.
            IndexGoodsListBean.Data.Goods goods = (IndexGoodsListBean.Data.Goods) intent.getSerializableExtra("goods");
            Log.d(TAG, "onReceive: "+new Gson().toJson(goods));
            // NEW_TASK is required because a receiver context has no activity task to start into.
            context.startActivity(new Intent(context, ProductDetailActivity.class).putExtra("goodsId", goods.getGoodsId()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        Log.d(TAG, "onDeleted: ");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Log.d(TAG, "onDisabled: ");
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Log.d(TAG, "onEnabled: ");
    }

    /**
     * Rebuilds a single widget for its new size: the minimum width picks the layout, then the same
     * click wiring and fetch as onUpdate run for this id.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        Log.d(TAG, "onAppWidgetOptionsChanged: " + appWidgetId);
        for(String key:newOptions.keySet()){
            Log.d(TAG, "onAppWidgetOptionsChanged: "+key+" -> "+newOptions.get(key));
        }
        RemoteViews remoteViews;
        //根据宽度判断widget的size
        switch (newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)) {
            case 64:
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout1);
                break;
            case 144:
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout2);
                break;
            case 224:
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout3);
                break;
            case 304:
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout4);
                break;
            default:
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout4);
                break;
        }
        Intent intent1 = new Intent(context, MainActivity.class);
        // Tapping the title opens MainActivity.
        remoteViews.setOnClickPendingIntent(R.id.tv_title, PendingIntent.getActivity(context, 0, intent1, 0));
        Intent intent = new Intent(CLICK_ACTION);
        // The explicit component routes the click broadcast to this provider.
        intent.setComponent(new ComponentName(context,TestWidgetProvider.class));
        // FLAG_UPDATE_CURRENT keeps one shared template and refreshes it; the per-row data comes
        // from fill-in intents.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setPendingIntentTemplate(R.id.gv, pendingIntent);
        // The request is asynchronous; remoteViews and appWidgetId are captured, so the widget is
        // updated only when the response arrives.
        ApiClient.getIndexGoods(context, MyShare.get(context).getString("token"), "", "1", new Network.OnNetNorkResultListener<IndexGoodsListBean>() {
            @Override
            public void onNetworkResult(String requestUrl, IndexGoodsListBean data, ResponseInfo<String> info) throws JSONException {
                Log.d(TAG, "onNetworkResult: "+new Gson().toJson(data));
                // Written before the notify below, so the factory's onDataSetChanged parses this
                // response.
                MyShare.get(context).putString("widget_data",new Gson().toJson(data));
                Intent intent = new Intent(context, MyWidgetService.class);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                // Putting the intent into its data URI makes the intents for different widget ids
                // unequal, since Intent.filterEquals ignores extras.
                intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
                remoteViews.setRemoteAdapter(R.id.gv, intent);
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
                // Makes the host call the factory's onDataSetChanged, which reloads the list and
                // starts new image loads.
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.gv);
            }
        });

    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
        Log.d(TAG, "onRestored: ");
    }

    /**
     * Builds one shared RemoteViews with widget_layout4 for every id, then sends one fetch per
     * widget id.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout4);
        Intent intent = new Intent(context, MainActivity.class);
        remoteViews.setOnClickPendingIntent(R.id.tv_title, PendingIntent.getActivity(context, 0, intent, 0));
        Intent intent1 = new Intent(CLICK_ACTION);
        intent1.setComponent(new ComponentName(context,TestWidgetProvider.class));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setPendingIntentTemplate(R.id.gv, pendingIntent);
        for (int appWidgetId : appWidgetIds) {
            Log.d(TAG, "onUpdate: " + appWidgetId);
            // Each id gets its own request; every callback writes to the same "widget_data" slot,
            // so the response that returns last is the one left in that slot.
            ApiClient.getIndexGoods(context, MyShare.get(context).getString("token"), "", "1", new Network.OnNetNorkResultListener<IndexGoodsListBean>() {
                @Override
                public void onNetworkResult(String requestUrl, IndexGoodsListBean data, ResponseInfo<String> info) throws JSONException {
                    Log.d(TAG, "onNetworkResult: "+new Gson().toJson(data));
                    MyShare.get(context).putString("widget_data",new Gson().toJson(data));
                    Intent serviceIntent = new Intent(context, MyWidgetService.class);
                    serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
                    remoteViews.setRemoteAdapter(R.id.gv, serviceIntent);
                    appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
                    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.gv);
                }
            });
        }
    }
}
