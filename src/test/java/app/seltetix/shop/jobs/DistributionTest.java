/*
 * Checks the distributor hub against the logged-in user's level: which entries are shown, and that
 * each visible entry opens its screen. It also edits the shop profile through
 * EditMyDistributionActivity. A save updates TXDCApplication.shopInfo, and resuming the hub shows
 * the new name. One test raises a stored user's level before login, because the hub reads the
 * level from the session it logs into.
 */
package app.seltetix.shop.jobs;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;

import app.seltetix.shop.R;
import app.seltetix.shop.ShopTest;
import app.seltetix.shop.TXDCApplication;
import app.seltetix.shop.ui.activity.EditMyDistributionActivity;
import app.seltetix.shop.ui.activity.MyDisListActivity;
import app.seltetix.shop.ui.activity.MyDistributionActivity;
import app.seltetix.shop.ui.activity.MyPrizeActivity;
import app.seltetix.shop.ui.activity.PlayBillActivity;

/** The distributor hub and my shop profile. */
public class DistributionTest extends ShopTest {

    @Test
    public void hubShowsTeamAndEditsShopProfile() {
        login();
        MyDistributionActivity hub = openHub();
        assertEquals("明亮灯饰旗舰店", text(hub, R.id.tv_shopName));
        // Team totals come from the shop data: 2 users in all, 0 new.
        assertEquals("2", text(hub, R.id.tv_totalUser));
        assertEquals("0", text(hub, R.id.tv_newUser));
        // A city partner (level 5) has no sales staff entry.
        assertEquals(View.GONE, hub.findViewById(R.id.ll_mysale).getVisibility());
        click(hub, R.id.ll_prize);
        // Each hub entry starts its own screen; next() takes that intent so the following click is
        // checked on its own.
        next(hub, MyPrizeActivity.class);
        click(hub, R.id.ll_dislist);
        next(hub, MyDisListActivity.class);
        click(hub, R.id.ll_share);
        next(hub, PlayBillActivity.class);

        click(hub, R.id.ll_edit);
        EditMyDistributionActivity edit = next(hub, EditMyDistributionActivity.class);
        assertEquals("明亮灯饰旗舰店", text(edit, R.id.et_shopname));
        assertEquals(PHONE, text(edit, R.id.tv_phone));
        // The shop name is typed with surrounding spaces and is saved trimmed.
        type(edit, R.id.et_shopname, " 明亮灯饰二店 ");
        type(edit, R.id.et_address, "人民路1号");
        click(edit, R.id.tv_save);
        waitUntil("saved", edit::isFinishing);
        assertEquals("保存成功", latestToast());
        assertEquals("明亮灯饰二店", TXDCApplication.shopInfo.getShopName());
        assertEquals("人民路1号", TXDCApplication.shopInfo.getShopAddress());

        // Resuming the hub reloads it from the updated shop info.
        resume(hub);
        settle();
        assertEquals("明亮灯饰二店", text(hub, R.id.tv_shopName));
    }

    @Test
    public void salerHubHidesRewardsAndStaff() {
        // Changes the user at index 2 to level "4" as a string and vip_level 4 as a number before
        // login, so the hub reads the new level.
        JsonObject saler = server.data().getAsJsonArray("users").get(2).getAsJsonObject();
        saler.addProperty("level", "4");
        saler.addProperty("vip_level", 4);
        login("13700000000", PASSWORD);
        MyDistributionActivity hub = openHub();
        assertEquals(View.GONE, hub.findViewById(R.id.ll_prize).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.ll_mysale).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.ll_dislist).getVisibility());
    }

    @Test
    public void shopProfileWithoutNameIsNotSent() {
        login();
        MyDistributionActivity hub = openHub();
        click(hub, R.id.ll_edit);
        EditMyDistributionActivity edit = next(hub, EditMyDistributionActivity.class);
        // A name of only spaces counts as empty, so the toast appears and no request is made.
        type(edit, R.id.et_shopname, "  ");
        int before = server.requestCount();
        click(edit, R.id.tv_save);
        assertEquals("请输入店铺名称", latestToast());
        assertEquals(before, server.requestCount());
    }
}
