/*
 * Holds one app-wide font color choice, starting as DARK, which setFontColor changes and
 * getFontColor resolves to an actual color value.
 */
package app.seltetix.shop;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class Config {

    static FONTCOLOR fontcolor = FONTCOLOR.DARK;

    public static void setFontColor(Config.FONTCOLOR fontcolor) {
        Config.fontcolor = fontcolor;
    }

    /**
     * DARK resolves to text_black1, and any other value (here only LIGHT) resolves to white.
     */
    public static int getFontColor(Context context) {
        if (fontcolor == FONTCOLOR.DARK) {
            return ContextCompat.getColor(context, R.color.text_black1);
        } else {
            return ContextCompat.getColor(context, R.color.white);
        }
    }

    public enum FONTCOLOR {
        LIGHT,
        DARK
    }


}
