/*
 * Configures the Universal-Image-Loader singleton once and offers helpers that show or load images
 * with shared caching options. initImageLoader must run before the display and load helpers, since
 * they all call the ImageLoader instance it initialises. Its downloader sends each network URL
 * through ApiHost.resolve, so images come from the same server as requests. displayWeAppCode also
 * accepts inline Base64, which it decodes straight into the view without the loader or its caches.
 */
package app.seltetix.shop.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sets up Universal-Image-Loader (memory and disk cache; network images fetched through
 * {@link ApiHost}) and the display helpers the screens use.
 */
public class ImageLoaderUtil {

    private ImageLoaderUtil() {
    }

    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(getOptions())
                .imageDownloader(new BaseImageDownloader(context) {
                    @Override
                    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
                        // Only network fetches are rewritten here; URIs of other schemes reach the
                        // base downloader unchanged.
                        return super.getStreamFromNetwork(ApiHost.resolve(imageUri), extra);
                    }
                })
                .build();
        ImageLoader.getInstance().init(config);
    }

    public static DisplayImageOptions getOptions() {
        // Builds a fresh options object on each call, caching in both memory and on disk. It is
        // also installed as the loader's default.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * Same as getOptions, drawn as a circle (avatars, shop logos).
     */
    public static DisplayImageOptions getRoundOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new CircleBitmapDisplayer())
                .build();
    }

    public static void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, getOptions());
    }

    public static void displayRoundImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, getRoundOptions());
    }

    /**
     * Shows a mini-program code: a URL is loaded like any image, anything else is taken as the
     * Base64 of the image (an optional "data:image/...;base64," prefix is skipped).
     */
    public static void displayWeAppCode(String code, ImageView imageView) {
        // A null code, or any string containing a scheme separator, is handed to the loader as a
        // URL.
        if (code == null || code.contains("://")) {
            displayImage(code, imageView);
            return;
        }
        // indexOf returns -1 when there is no comma, so the whole string is decoded. For
        // data:image/png;base64,XXXX only XXXX is decoded.
        byte[] bytes = Base64.decode(code.substring(code.indexOf(',') + 1), Base64.DEFAULT);
        // decodeByteArray returns null for bytes that are not an image, which leaves the view
        // without a bitmap.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        imageView.setImageBitmap(bitmap);
    }

    public static void loadImage(String url, ImageLoadingListener listener) {
        ImageLoader.getInstance().loadImage(url, getOptions(), listener);
    }
}
