package app.seltetix.shop.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.seltetix.shop.R;
import app.seltetix.shop.utils.MyToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bottom sheet offering "take a photo" and "choose from the album". The picture ends up as a JPEG
 * file in the app's cache ("pick" folder); the listener gets its "file://" URI (for the image
 * loader), its file path (for uploads) and the decoded bitmap, and the sheet closes.
 * The owner activity need not forward onActivityResult: a small headless fragment added to it
 * starts the camera or gallery and receives the answer.
 */
public class PickPictureDialog extends Dialog {

    private static final String TAG_FRAGMENT = "PickPictureDialog";
    static final int REQUEST_CAMERA = 1;
    static final int REQUEST_ALBUM = 2;
    static final int REQUEST_CAMERA_PERMISSION = 3;
    /** Decoded bitmaps are sampled down until their longer side is at most this. */
    private static final int MAX_SIDE = 1280;

    private OnResponseListener onResponseListener;
    private File cameraFile;

    public PickPictureDialog(@NonNull Context context, OnResponseListener onResponseListener) {
        super(context, R.style.SpecDialog);
        this.onResponseListener = onResponseListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogWindow.setUp(this, R.layout.dialog_pick_picture, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT);

        findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResultFragment fragment = attachFragment();
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    takePhoto(fragment);
                } else {
                    fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                }
            }
        });
        findViewById(R.id.tv_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                attachFragment().startActivityForResult(intent, REQUEST_ALBUM);
            }
        });
        DialogWindow.closeOn(this, R.id.tv_cancel);
    }

    /**
     * Adds a fresh headless fragment bound to this dialog to the activity the dialog was made with
     * (every caller passes its activity; the dialog holds it wrapped in its theme).
     */
    private ResultFragment attachFragment() {
        Context context = getContext();
        while (!(context instanceof FragmentActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        FragmentActivity activity = (FragmentActivity) context;
        ResultFragment fragment = new ResultFragment();
        fragment.dialog = this;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG_FRAGMENT).commitNow();
        return fragment;
    }

    /**
     * Starts the camera writing into a new cache file, shared with the camera app through the
     * app's FileProvider.
     */
    void takePhoto(Fragment fragment) {
        cameraFile = newPictureFile();
        Uri uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        fragment.startActivityForResult(intent, REQUEST_CAMERA);
    }

    private File newPictureFile() {
        File dir = new File(getContext().getCacheDir(), "pick");
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * The camera or gallery answered. A cancelled pick changes nothing.
     */
    void onResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        File file;
        if (requestCode == REQUEST_CAMERA) {
            file = cameraFile;
        } else {
            file = newPictureFile();
            try {
                copy(getContext().getContentResolver().openInputStream(data.getData()), file);
            } catch (IOException e) {
                MyToast.show(getContext(), "读取图片失败");
                return;
            }
        }
        Bitmap bitmap = decode(file.getAbsolutePath());
        if (bitmap == null) {
            MyToast.show(getContext(), "读取图片失败");
            return;
        }
        dismiss();
        if (onResponseListener != null) {
            onResponseListener.onResponse("file://" + file.getAbsolutePath(), file.getAbsolutePath(), bitmap);
        }
    }

    private static void copy(InputStream in, File target) throws IOException {
        try (InputStream is = in; OutputStream os = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = is.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
        }
    }

    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public interface OnResponseListener {
        /**
         * imageUri is "file://" + path, for the image loader; path is the picture's file.
         */
        void onResponse(String imageUri, String path, Bitmap bitmap);
    }

    /**
     * Headless fragment that carries one camera/gallery request for its dialog and removes itself
     * when the answer comes. After the activity was recreated it has no dialog and just goes away.
     */
    public static class ResultFragment extends Fragment {
        PickPictureDialog dialog;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CAMERA_PERMISSION || dialog == null) {
                remove();
                return;
            }
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dialog.takePhoto(this);
            } else {
                MyToast.show(getContext(), "没有相机权限");
                remove();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            PickPictureDialog target = dialog;
            remove();
            if (target != null) {
                target.onResult(requestCode, resultCode, data);
            }
        }

        private void remove() {
            dialog = null;
            if (isAdded()) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
