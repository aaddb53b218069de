package app.seltetix.shop.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import app.seltetix.shop.TXDCApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Files of the app: the folder for saved documents, bitmaps written for upload, the system image
 * picker and Base64 of a bitmap.
 */
public class FileUtil {

    /** Request code of the image pick started by openImage. */
    public static final int REQUEST_PICK_IMAGE = 1;

    private FileUtil() {
    }

    /**
     * The app's documents folder on external storage (created if missing).
     */
    public static File getFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        dir.mkdirs();
        return dir;
    }

    /**
     * Writes the bitmap as name.jpg in the app's cache and returns its path (null on failure).
     */
    public static String saveBitmap(Bitmap bitmap, String name) {
        File file = new File(TXDCApplication.getInstance().getCacheDir(), name + ".jpg");
        return ImageUtil.write(bitmap, file) ? file.getAbsolutePath() : null;
    }

    /**
     * Opens the system image picker; the chosen image comes back to the activity's
     * onActivityResult with REQUEST_PICK_IMAGE.
     */
    public static void openImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    /**
     * The bitmap as PNG, Base64 without line breaks.
     */
    public static String BitmapStrByBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
