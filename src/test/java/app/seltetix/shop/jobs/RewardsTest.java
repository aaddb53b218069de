/*
 * Checks the reward screens against server data edited in each test before signing in.
 * orderOfToday re-dates the second order to the current time, so month-based views count it. The
 * first test walks the wallet's pending rewards, their help dialog and the credited list, which
 * fills once the server record is marked credited. The second walks the performance calendar
 * (month total, day cell, previous month) and the year achievement screen.
 */
package app.seltetix.shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.seltetix.shop.R;
import app.seltetix.shop.ShopTest;
import app.seltetix.shop.dialog.MessageDialog;
import app.seltetix.shop.ui.activity.AchievementActivity;
import app.seltetix.shop.ui.activity.BalanceActivity;
import app.seltetix.shop.ui.activity.MainActivity;
import app.seltetix.shop.ui.activity.MyPrizeActivity;
import app.seltetix.shop.ui.activity.MyPrizeWaitActivity;
import app.seltetix.shop.ui.activity.PrizeCalendarActivity;

/** Rewards: pending and credited, by month, the performance calendar and the year's achievement. */
public class RewardsTest extends ShopTest {

    /** 王芳's paid order (398.00, pending reward for 张明) dated now, so "this month" holds it. */
    private JsonObject orderOfToday() {
        // The order's createTime is written in the "yyyy-MM-dd HH:mm:ss" form; callers ignore the
        // returned object.
        JsonObject order = server.data().getAsJsonArray("orders").get(1).getAsJsonObject();
        order.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        return order;
    }

    @Test
    public void pendingRewardIsListedAndCreditedOneFoundByMonth() {
        orderOfToday();
        // 王芳 came in through the sales staff member 赵强.
        server.data().getAsJsonArray("users").get(1).getAsJsonObject().addProperty("salerId", 3);
        login();
        BalanceActivity balance = openWallet();

        click(balance, R.id.ll_prizeWait);
        MyPrizeWaitActivity waiting = next(balance, MyPrizeWaitActivity.class);
        settle();
        assertTrue(shows(waiting, "王芳"));
        assertTrue(shows(waiting, "订单号:10000002"));
        assertTrue(shows(waiting, "398.00"));
        waiting.findViewById(R.id.icon_help).performClick();
        // Read with getLatestDialog directly, and only its type and message text are checked.
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help instanceof MessageDialog);
        assertEquals("收益来自销售专员“赵强”的客户", ((android.widget.TextView) help.findViewById(R.id.tv_msg)).getText().toString());

        click(balance, R.id.ll_prize);
        MyPrizeActivity credited = next(balance, MyPrizeActivity.class);
        settle();
        // Before the server record is marked credited, the credited list shows its empty view.
        assertEquals(View.VISIBLE, credited.findViewById(R.id.ll_null).getVisibility());
        assertFalse(shows(credited, "订单号:10000002"));

        // The buyer confirms receipt (server side): the reward is credited; picking this month finds it.
        server.data().getAsJsonArray("distributMoneys").get(0).getAsJsonObject().addProperty("moneyStatus", 1);
        click(credited, R.id.ll_datePick);
        // One second of looper time lets the month picker dialog come up before its OK button is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // OK is tapped without changing the picker, so the list reloads for the month it already
        // shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        waitUntil("credited reward", () -> shows(credited, "订单号:10000002"));
        assertEquals(View.GONE, credited.findViewById(R.id.ll_null).getVisibility());
        assertTrue(shows(credited, "19.90"));
    }

    @Test
    public void calendarShowsTheMonthsSalesByDayAndTheYear() {
        orderOfToday();
        login();
        MainActivity main = mine();
        click(main, R.id.ll_business);
        PrizeCalendarActivity calendar = next(main, PrizeCalendarActivity.class);
        settle();
        Calendar now = Calendar.getInstance();
        assertEquals(new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(now.getTime()), text(calendar, R.id.tv_month));
        assertEquals("本月业绩 ¥398.00", text(calendar, R.id.tv_month_price));

        GridView grid = calendar.findViewById(R.id.gv);
        int today = now.get(Calendar.DAY_OF_MONTH);
        Calendar first = (Calendar) now.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The formula assumes seven leading cells for the week header and a Sunday-first grid
        // (DAY_OF_WEEK gives Sunday as 1). If the 1st is a Wednesday (4) and today is the 10th,
        // the cell is 7 + 3 + 9 = 19.
        int cell = 7 + first.get(Calendar.DAY_OF_WEEK) - 1 + today - 1;
        View day = grid.getAdapter().getView(cell, null, grid);
        assertTrue(shows(day, "398.00"));
        day.performClick();
        // Calendar.MONTH is zero-based, hence the + 1.
        assertEquals((now.get(Calendar.MONTH) + 1) + "月" + today + "日 业绩 ¥398.00", text(calendar, R.id.tv_day_price));

        click(calendar, R.id.tv_prev);
        settle();
        // The previous month has no orders in the data, so its total is 0.00.
        assertEquals("本月业绩 ¥0.00", text(calendar, R.id.tv_month_price));

        click(calendar, R.id.tv_achievement);
        settle();
        AchievementActivity year = next(calendar, AchievementActivity.class);
        assertEquals(now.get(Calendar.YEAR) + "年", text(year, R.id.tv_year));
        assertEquals("¥398.00", text(year, R.id.tv_year_price));
        // The achievement screen lays out one child per month.
        assertEquals(12, ((android.view.ViewGroup) year.findViewById(R.id.ll_months)).getChildCount());
    }
}
