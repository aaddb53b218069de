package bc.com.light3d.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves pictures into the device gallery (the public Pictures folder) and tells the media
 * scanner about them.
 */
public class ScannerUtils {
    private static final String TAG = "ScannerUtils";

    /** How the media scanner learns of a new file. */
    public enum ScannerType {
        /** through the ACTION_MEDIA_SCANNER_SCAN_FILE broadcast */
        RECEIVER
    }

    /**
     * Writes the bitmap as a JPEG into Pictures/light3d and announces it.
     *
     * @return the saved file's path, or null when it could not be written
     */
    public static String saveImageToGallery(Context context, Bitmap bitmap, ScannerType type) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "light3d");
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "cannot create " + dir);
            return null;
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + file, e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (type == ScannerType.RECEIVER) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        return file.getAbsolutePath();
    }
}
