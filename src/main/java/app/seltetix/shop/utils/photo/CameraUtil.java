package app.seltetix.shop.utils.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import app.seltetix.shop.TXDCApplication;

import java.io.File;

/**
 * Square-or-ratio cropping of a photo through the system crop screen; the cropped image comes back
 * to the activity's onActivityResult with REQUEST_CROP. It is built with the caller's
 * CameraDealListener for the taken, picked and cut photo.
 */
public class CameraUtil {

    public static final int REQUEST_CROP = 13;

    private final Activity activity;
    private final CameraDealListener listener;

    public interface CameraDealListener {
        void onCameraTakeSuccess(String filePath);

        void onCameraPickSuccess(String filePath);

        void onCameraCutSuccess(String filePath);
    }

    public CameraUtil(Activity activity, CameraDealListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Crops the photo the camera wrote (TXDCApplication.cameraPath / imagePath + ".jpg").
     */
    public void cropImageUri(int aspectX, int aspectY, int outputSize) {
        File file = new File(TXDCApplication.cameraPath, TXDCApplication.imagePath + ".jpg");
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file)
                : Uri.fromFile(file);
        cropImageUri(uri, aspectX, aspectY, outputSize);
    }

    public void cropImageUri(Uri uri, int aspectX, int aspectY, int outputSize) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputSize);
        intent.putExtra("outputY", aspectX > 0 ? outputSize * aspectY / aspectX : outputSize);
        intent.putExtra("return-data", false);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }
}
