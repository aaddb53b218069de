/*
 * Sets up process-wide state at startup. It keeps a static context, opens a greenDAO database
 * named "shop-db" with its master and session, records the external cache directory and
 * initializes the image loader. The remaining static fields are shared slots that other code reads
 * and writes.
 */
package app.seltetix.shop;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.seltetix.shop.bean.ShopInfoBean;
import app.seltetix.shop.bean.UserIndexBean;
import app.seltetix.shop.greendao.gen.DaoMaster;
import app.seltetix.shop.greendao.gen.DaoSession;
import app.seltetix.shop.utils.ImageLoaderUtil;

import java.io.File;

public class TXDCApplication extends Application {
    private static Context context;
    public static DaoMaster.DevOpenHelper dbHelper;
    public static DaoMaster mDaoMaster;
    public static DaoSession mDaoSession;
    public static SQLiteDatabase db;
    public static int SCENE_TYPE = 3;
    public static ShopInfoBean.Data shopInfo;
    public static UserIndexBean.Data userInfo;
    public static File cameraPath;
    public static String imagePath = "";

    public static Context getInstance() {

        // Returns null until onCreate has run.
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // The helper is created first because the master needs the writable database it opens, and
        // the session comes from that master.
        dbHelper = new DaoMaster.DevOpenHelper(this, "shop-db");
        db = dbHelper.getWritableDatabase();
        mDaoMaster = new DaoMaster(db);
        mDaoSession = mDaoMaster.newSession();
        // getExternalCacheDir may return null when external storage is unavailable, which leaves
        // cameraPath null.
        cameraPath = getExternalCacheDir();
        ImageLoaderUtil.initImageLoader(this);

    }

    public DaoSession getSession() {
        return mDaoSession;
    }

    public SQLiteDatabase getDb() {
        return db;
    }
}
