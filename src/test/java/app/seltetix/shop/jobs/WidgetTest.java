/*
 * Places the home-screen goods widget through Robolectric's AppWidgetManager shadow and waits
 * until widget_data is saved in MyShare. It then builds MyWidgetService's view factory for that
 * widget id and checks six rows and the first row's name. Next it pulls the first row's fill-in
 * intent out of the RemoteViews by reflection and merges it into a CLICK_ACTION broadcast, as a
 * widget host would. Finally it checks that TestWidgetProvider then starts ProductDetailActivity
 * with that row's goods id.
 */
package app.seltetix.shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.seltetix.shop.MyWidgetService;
import app.seltetix.shop.R;
import app.seltetix.shop.ShopTest;
import app.seltetix.shop.TestWidgetProvider;
import app.seltetix.shop.bean.IndexGoodsListBean;
import app.seltetix.shop.ui.activity.productdetail.ProductDetailActivity;
import app.seltetix.shop.utils.MyShare;

/** The home-screen goods widget lists the goods and opens the one tapped. */
public class WidgetTest extends ShopTest {

    @Test
    public void widgetListsGoodsAndOpensTheTappedOne() {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // createWidget returns the new widget's id, which goes into the adapter intent below so
        // the factory serves this widget.
        int id = shadowOf(manager).createWidget(TestWidgetProvider.class, R.layout.widget_layout4);
        waitUntil("widget data", () -> MyShare.get(app).getString("widget_data") != null);

        Intent adapterIntent = new Intent(app, MyWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // setupService creates the service. The factory it returns needs its own onCreate call
        // before getCount and getViewAt are used.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(MyWidgetService.class).onGetViewFactory(adapterIntent);
        factory.onCreate();
        assertEquals(6, factory.getCount());
        RemoteViews item = factory.getViewAt(0);
        FrameLayout host = new FrameLayout(app);
        // apply inflates the RemoteViews into a real view, with host as the parent, so the row's
        // TextView can be read.
        android.view.View row = item.apply(app, host);
        assertEquals("简约圆形LED吸顶灯", ((TextView) row.findViewById(R.id.tv)).getText().toString());

        // A tap sends the template broadcast with the row's goods merged in.
        Intent fillIn = fillIn(item);
        assertNotNull(fillIn);
        Intent click = new Intent(TestWidgetProvider.CLICK_ACTION).setClass(app, TestWidgetProvider.class);
        // With flags 0, Intent.fillIn copies action, data and type only where click has none of
        // its own, and it does not copy the component unless asked. Extras are merged, so click
        // keeps its action and target and gains the row's goods.
        click.fillIn(fillIn, 0);
        // onReceive is called directly with the merged intent, in place of sending a broadcast.
        new TestWidgetProvider().onReceive(app, click);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The goods id inside the serialized Goods extra must match the goodsId passed to the
        // product page. For the first row that id is 1.
        assertEquals(((IndexGoodsListBean.Data.Goods) fillIn.getSerializableExtra("goods")).getGoodsId(),
                opened.getIntExtra("goodsId", 0));
        assertEquals(1, opened.getIntExtra("goodsId", 0));
    }

    /** The fill-in intent the row's RemoteViews carries for its click (what the host merges in). */
    private static Intent fillIn(RemoteViews views) {
        try {
            // mActions is a private field of RemoteViews holding the actions it recorded,
            // including the click set for the row.
            java.lang.reflect.Field actions = RemoteViews.class.getDeclaredField("mActions");
            actions.setAccessible(true);
            for (Object action : (java.util.List<?>) actions.get(views)) {
                // Every field of every action is checked. The first field holding an Intent wins,
                // or else the mFillIntent of a field whose class is named RemoteResponse.
                for (java.lang.reflect.Field f : action.getClass().getDeclaredFields()) {
                    f.setAccessible(true);
                    Object value = f.get(action);
                    if (value instanceof Intent) return (Intent) value;
                    if (value != null && value.getClass().getSimpleName().equals("RemoteResponse")) {
                        java.lang.reflect.Field intent = value.getClass().getDeclaredField("mFillIntent");
                        intent.setAccessible(true);
                        if (intent.get(value) != null) return (Intent) intent.get(value);
                    }
                }
            }
            // null means no action carried a fill-in intent; the test's assertNotNull then fails.
            return null;
        } catch (ReflectiveOperationException e) {
            // Reflection failures are turned into AssertionError so the test fails with the cause
            // attached.
            throw new AssertionError(e);
        }
    }
}
