/*
 * Covers three content areas reached from the home screen or UIHelper. In the academy, opening a
 * course raises its visitor count, and the banner opens a web page. The class grid opens a lesson
 * list for its category. The news list opens a detail page whose share button shows a share
 * dialog, and the help screen lists one category's pages. Server data is changed before login
 * where the flow needs it, and settle() is called after each screen opens so its list has loaded.
 */
package app.seltetix.shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.seltetix.shop.R;
import app.seltetix.shop.ShopTest;
import app.seltetix.shop.cons.Constance;
import app.seltetix.shop.dialog.LinkShareDialog;
import app.seltetix.shop.ui.activity.ClassActivity;
import app.seltetix.shop.ui.activity.H5WebViewActivity;
import app.seltetix.shop.ui.activity.HelpDetailActivity;
import app.seltetix.shop.ui.activity.MainActivity;
import app.seltetix.shop.ui.activity.NewsActivity;
import app.seltetix.shop.ui.activity.NewsDetailActivity;
import app.seltetix.shop.ui.activity.SchoolActivity;
import app.seltetix.shop.ui.activity.VideoActivity;
import app.seltetix.shop.utils.UIHelper;

/** The academy (courses, classes, videos, web pages), the mall news and the help pages. */
public class ContentTest extends ShopTest {

    @Test
    public void academyOpensCoursesClassesAndWebPages() {
        // Gives every poster at position 366 an adURL built from its own adName, so the banner
        // check below can tie the page's title to its URL.
        for (JsonElement e : server.data().getAsJsonArray("posters")) {
            JsonObject poster = e.getAsJsonObject();
            if (poster.get("positionId").getAsInt() == 366) {
                poster.addProperty("adURL", "http://shop-api.example/h5/" + poster.get("adName").getAsString() + ".html");
            }
        }
        login();
        MainActivity main = tapNewHomeButton("灯仓学院", "xueyuan");
        SchoolActivity school = next(main, SchoolActivity.class);
        settle();
        ListView courses = school.findViewById(R.id.listView);
        // Two courses are in the list once loading has settled.
        assertEquals(2, courses.getAdapter().getCount());
        View first = courses.getAdapter().getView(0, null, courses);
        assertEquals("卧室灯光搭配", ((TextView) first.findViewById(R.id.tv_tital)).getText().toString());
        assertEquals("150人    已学", ((TextView) first.findViewById(R.id.tv_visitorNum)).getText().toString());
        courses.performItemClick(first, 0, 0);
        VideoActivity video = next(school, VideoActivity.class);
        // The course row's data reaches the video screen as the "url" and "title" string extras.
        assertEquals("卧室", video.getIntent().getStringExtra("url"));
        assertEquals("卧室灯光搭配", video.getIntent().getStringExtra("title"));
        settle();
        View visited = courses.getAdapter().getView(0, null, courses);
        // Opening a course counts as a visit: the same row rebuilt after settling shows 151
        // instead of 150.
        assertEquals("151人    已学", ((TextView) visited.findViewById(R.id.tv_visitorNum)).getText().toString());

        // The banner's web link opens with its name as the title (UIHelper takes title, then url).
        ViewPager banner = (ViewPager) ((ViewGroup) school.findViewById(R.id.banner)).getChildAt(0);
        // Banner pages are added to the inner ViewPager asynchronously, so the click waits until
        // at least one exists.
        waitUntil("banner pages", () -> banner.getChildCount() > 0);
        banner.getChildAt(0).performClick();
        // getNextStartedActivity consumes the intent, so it is not seen again by later lookups.
        Intent web = shadowOf(school).getNextStartedActivity();
        assertEquals(H5WebViewActivity.class.getName(), web.getComponent().getClassName());
        String title = web.getStringExtra(Constance.title);
        // The URL must be the one built for the poster whose adName became the title, which proves
        // both extras came from the same poster.
        assertEquals("http://shop-api.example/h5/" + title + ".html", web.getStringExtra(Constance.url));
        H5WebViewActivity page = start(H5WebViewActivity.class, web);
        assertEquals(title, text(page, R.id.tv_title));

        GridView classes = school.findViewById(R.id.gv);
        assertEquals(3, classes.getAdapter().getCount());
        // The second class opens ClassActivity with "catId" "306"; its list then holds the one
        // course in that class.
        classes.performItemClick(classes.getAdapter().getView(1, null, classes), 1, 0);
        ClassActivity lessons = next(school, ClassActivity.class);
        assertEquals("306", lessons.getIntent().getStringExtra("catId"));
        settle();
        ListView list = lessons.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(shows(list.getAdapter().getView(0, null, list), "卧室灯光搭配"));
    }

    @Test
    public void newsAreListedReadAndShared() {
        login();
        MainActivity main = tapNewHomeButton("行业动态", "dongtai");
        NewsActivity news = next(main, NewsActivity.class);
        settle();
        RecyclerView rv = news.findViewById(R.id.rv);
        assertEquals(3, rv.getAdapter().getItemCount()); // two news of 商城快讯 and the footer
        // Row 0 is a news item whose title must carry over to the detail screen.
        String title = rowTexts(rv, 1, R.id.tv_title).get(0);
        tapRow(rv, 0);
        NewsDetailActivity detail = next(news, NewsDetailActivity.class);
        assertEquals(title, text(detail, R.id.tv_title));
        click(detail, R.id.ic_share);
        Dialog share = ShadowDialog.getLatestDialog();
        // The share button opens a LinkShareDialog, and its grid offers 3 targets.
        assertEquals(LinkShareDialog.class, share.getClass());
        assertEquals(3, ((GridView) share.findViewById(R.id.gv)).getAdapter().getCount());
    }

    @Test
    public void helpPagesListTheirCategory() {
        login();
        MainActivity main = start(MainActivity.class);
        // Opens help category 1 directly instead of navigating to it; the list then holds two
        // items, the first titled 如何下单.
        UIHelper.showHelpDetail(main, 1);
        HelpDetailActivity help = next(main, HelpDetailActivity.class);
        settle();
        RecyclerView rv = help.findViewById(R.id.rv);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("如何下单", rowTexts(rv, 1, R.id.tv_title).get(0));
    }
}
