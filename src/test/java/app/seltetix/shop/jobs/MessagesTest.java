/*
 * Checks the message centre's paging against the fake server. Ten extra messages are seeded before
 * login, so the list should grow from one page of ten to all twelve after a drag. A third drag
 * should find nothing more and show the footer's "all loaded" text. The private helpers read a
 * row's text and imitate a finger drag, then run the main looper so the load request and its
 * results are handled.
 */
package app.seltetix.shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.seltetix.shop.R;
import app.seltetix.shop.ShopTest;
import app.seltetix.shop.ui.activity.MessageListActivity;

/** The message centre lists my messages, newest first, a page more each time the list is dragged at its end. */
public class MessagesTest extends ShopTest {

    @Test
    public void messagesArePagedUntilAllAreLoaded() {
        // Ids 3 to 12 add ten messages to the two already in the server's data. That makes twelve
        // in all: one full page of ten, then a second page of two.
        JsonArray messages = server.data().getAsJsonArray("messages");
        for (int id = 3; id <= 12; id++) {
            JsonObject m = new JsonObject();
            m.addProperty("id", id);
            m.addProperty("userId", 1);
            m.addProperty("msgContent", "消息" + id);
            m.addProperty("createTime", "2024-06-01 10:00:00");
            messages.add(m);
        }
        login();
        MessageListActivity screen = next(mineEntry("消息中心"), MessageListActivity.class);
        RecyclerView rv = screen.findViewById(R.id.rv);
        // First page: ten messages and the footer.
        waitUntil("first page", () -> rv.getAdapter().getItemCount() == 11);
        // Newest first puts id 12 at the top, so position 0 shows "消息12".
        assertEquals("消息12", content(rv, 0));

        drag(rv);
        // Twelve messages plus the footer row make 13.
        waitUntil("second page", () -> rv.getAdapter().getItemCount() == 13);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 12; i++) texts.add(content(rv, i));
        // Positions 0 to 9 hold ids 12 down to 3, so index 9 is "消息3". Indexes 10 and 11 are the
        // two messages the server data held before the seeding.
        assertEquals("消息3", texts.get(9));
        assertEquals("您的订单已发货，请注意查收。", texts.get(10));
        assertEquals("欢迎加入灯饰商城。", texts.get(11));

        // One more drag finds no further page: the footer says everything is loaded.
        drag(rv);
        // Lets any request started by the drag finish before the count is checked again, so an
        // unchanged 13 means no third page was loaded.
        settle();
        assertEquals(13, rv.getAdapter().getItemCount());
        // The footer is the last item, at item count minus one: 13 − 1 = 12.
        TextView footer = row(rv, 12).itemView.findViewById(R.id.tv_load);
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals(screen.getString(R.string.load_all), footer.getText().toString());
    }

    /**
     * Reads the message text of the row at a position, using the base class's row lookup.
     */
    private static String content(RecyclerView rv, int position) {
        return ((TextView) row(rv, position).itemView.findViewById(R.id.tv_msgContent)).getText().toString();
    }

    /** Drags the list upwards as a finger does at its end. */
    private static void drag(RecyclerView rv) {
        // The returned row is unused; the call only has to happen before the list's size is read
        // below.
        row(rv, 0);
        // The touch starts at mid-width and at half the height, with the height capped at 1200 px,
        // so y is at most 600. For a list 800 px high, y = 400.
        float x = rv.getWidth() / 2f, y = Math.min(rv.getHeight(), 1200) / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves, 20 ms apart, each 40 px higher. The finger ends 200 px above where it
            // went down, which the list reads as an upward drag.
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 200, 0));
        // Runs the work the gesture queued on the main thread, such as a load-more request, before
        // the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
