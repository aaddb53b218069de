package app.seltetix.shop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.LinkedHashSet;
import java.util.Set;

import app.seltetix.shop.ui.activity.MainActivity;
import app.seltetix.shop.utils.ApiHost;
import shopserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: starts the stand-in shop server, points the app at it (shop.api), opens
 * MainActivity through the real Application and manifest under Robolectric, waits for the
 * network, writes the screen to target/screen.png and prints the texts on screen.
 * Run: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {

    private static final long MAX_WAIT_MS = 20000;
    private static final long QUIET_MS = 1500;

    private ShopServer server;
    private ActivityController<MainActivity> controller;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(f -> {
            System.err.println(f.getTestHeader());
            System.err.println(f.getTrace());
        });
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        server = ShopServer.start(0);
        System.setProperty(ApiHost.PROPERTY, server.url());
        System.out.println("shop server: " + server.url());

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Activity activity = controller.get();
        waitForNetwork();

        View decor = activity.getWindow().getDecorView();
        File out = new File("target/screen.png");
        writeScreen(decor, out);
        System.out.println("screen: " + out.getAbsolutePath() + " (" + decor.getWidth() + "x" + decor.getHeight() + ")");
        System.out.println("texts on screen:");
        Set<String> texts = new LinkedHashSet<>();
        collectTexts(decor, texts);
        for (String t : texts) System.out.println("  " + t);
    }

    @After
    public void stop() {
        if (controller != null) controller.pause().stop().destroy();
        if (server != null) server.stop();
        System.clearProperty(ApiHost.PROPERTY);
    }

    /**
     * Runs the main looper until the server has answered nothing new for QUIET_MS (answers and
     * pictures arrive on the main looper), at most MAX_WAIT_MS.
     */
    private void waitForNetwork() throws InterruptedException {
        long end = System.currentTimeMillis() + MAX_WAIT_MS;
        int seen = -1;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            int count = server.requestCount();
            if (count != seen) {
                seen = count;
                quietSince = System.currentTimeMillis();
            } else if (count > 0 && System.currentTimeMillis() - quietSince >= QUIET_MS) {
                break;
            }
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void writeScreen(View view, File file) throws Exception {
        int w = Math.max(1, view.getWidth()), h = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        file.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    /**
     * Texts of the shown views on the current page: views lying beside the window (the other
     * pages a ViewPager keeps) are left out; content scrolled below the fold is kept.
     */
    private static void collectTexts(View view, Set<String> texts) {
        if (!view.isShown()) return;
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (at[0] >= view.getRootView().getWidth() || at[0] + view.getWidth() <= 0) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }
}
