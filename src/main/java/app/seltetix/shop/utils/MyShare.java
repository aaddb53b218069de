package app.seltetix.shop.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * The app's stored settings (token, level, search histories, splash ad...), one SharedPreferences
 * file shared by the shop and light3d screens. Getters return null, 0 or false for a missing key.
 */
public class MyShare {

    public static final String NAME = "shop_share";

    private final SharedPreferences sp;

    private MyShare(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static MyShare get(Context context) {
        return new MyShare(context);
    }

    public String getString(String key) {
        return sp.getString(key, null);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public Set<String> getStringSet(String key) {
        return sp.getStringSet(key, null);
    }

    public void putStringSet(String key, Set<String> value) {
        sp.edit().putStringSet(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
