package app.seltetix.shop.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * Sharing: links, pictures and files to WeChat chats or Moments and opening the mini program
 * through the WeChat open SDK; links and pictures to QQ through the system share sheet. When the
 * target app is missing the user is told.
 */
public class ShareUtil {

    /** WeChat open-platform app id of this app (set to the registered one for a release). */
    public static final String WX_APP_ID = "wx_app_id";
    /** Original id of the mini program that launchMiniProgram opens. */
    public static final String MINI_PROGRAM_ID = "gh_mini_program";

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private ShareUtil() {
    }

    public static void shareWx(Context context, String url, String title, String description) {
        shareWebpage(context, url, title, description, SendMessageToWX.Req.WXSceneSession);
    }

    public static void sharePyq(Context context, String url, String title, String description) {
        shareWebpage(context, url, title, description, SendMessageToWX.Req.WXSceneTimeline);
    }

    public static void shareWxPic(Context context, String title, Bitmap bitmap) {
        sharePicture(context, title, bitmap, SendMessageToWX.Req.WXSceneSession);
    }

    public static void sharePyqPic(Context context, String title, Bitmap bitmap) {
        sharePicture(context, title, bitmap, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * Sends the file at path to a WeChat chat under the given name.
     */
    public static void shareWxFile(Context context, String fileName, String path) {
        IWXAPI api = wxApi(context);
        if (api == null) {
            return;
        }
        WXMediaMessage msg = new WXMediaMessage(new WXFileObject(path));
        msg.title = fileName;
        send(api, "file", msg, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * Opens the app's mini program at the given page path.
     */
    public static void launchMiniProgram(Context context, String path) {
        IWXAPI api = wxApi(context);
        if (api == null) {
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = MINI_PROGRAM_ID;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    public static void shareQQ(Context context, String url, String title, String description) {
        Intent intent = qqIntent(context, "text/plain", title);
        if (intent == null) {
            return;
        }
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + description + "\n" + url);
        context.startActivity(intent);
    }

    /**
     * Shares the picture file at path to QQ, titled with appName.
     */
    public static void shareQQLocalpic(Context context, String path, String appName) {
        Intent intent = qqIntent(context, "image/*", appName);
        if (intent == null) {
            return;
        }
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * A send intent aimed at QQ, or null (after telling the user) when QQ is not installed.
     */
    private static Intent qqIntent(Context context, String type, String subject) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            MyToast.show(context, "请先安装QQ");
            return null;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private static void shareWebpage(Context context, String url, String title, String description, int scene) {
        IWXAPI api = wxApi(context);
        if (api == null) {
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        send(api, "webpage", msg, scene);
    }

    private static void sharePicture(Context context, String title, Bitmap bitmap, int scene) {
        IWXAPI api = wxApi(context);
        if (api == null) {
            return;
        }
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        msg.title = title;
        int w = 150;
        int h = Math.max(1, bitmap.getHeight() * w / Math.max(1, bitmap.getWidth()));
        msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, w, h, true));
        send(api, "img", msg, scene);
    }

    private static void send(IWXAPI api, String type, WXMediaMessage msg, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    /**
     * The registered WeChat API, or null (after telling the user) when WeChat is not installed.
     */
    private static IWXAPI wxApi(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID, false);
        if (!api.isWXAppInstalled()) {
            MyToast.show(context, "请先安装微信");
            return null;
        }
        api.registerApp(WX_APP_ID);
        return api;
    }
}
