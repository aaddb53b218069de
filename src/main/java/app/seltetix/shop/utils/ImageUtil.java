package app.seltetix.shop.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import app.seltetix.shop.TXDCApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmaps of views and drawables, and saving them: to the gallery (Pictures) or to the cache for
 * sharing.
 */
public class ImageUtil {

    private ImageUtil() {
    }

    /**
     * Draws the view, at its laid-out size, into a new bitmap.
     */
    public static Bitmap createViewBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap getBitmapFromView(View view) {
        return createViewBitmap(view);
    }

    public static Bitmap drawable2Bitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1),
                Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Saves the bitmap as a JPEG in the public Pictures folder, asks the media scanner to list it
     * and tells the user.
     */
    public static void saveBitmap(Context context, Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        if (write(bitmap, file)) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            MyToast.show(context, "图片已保存到相册");
        } else {
            MyToast.show(context, "图片保存失败");
        }
    }

    /**
     * Saves the bitmap as a JPEG in the app's cache and returns its path (null if it could not be
     * written).
     */
    public static String saveBitmapCache(Bitmap bitmap) {
        File file = new File(TXDCApplication.getInstance().getCacheDir(), "share_" + System.currentTimeMillis() + ".jpg");
        return write(bitmap, file) ? file.getAbsolutePath() : null;
    }

    static boolean write(Bitmap bitmap, File file) {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }
}
