/*
 * Checks with Robolectric that Config's font color starts as the text_black1 resource color and
 * turns white after it is set to LIGHT; reset puts DARK back after each test so the shared setting
 * does not carry into later tests.
 */
package app.seltetix.shop;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @After
    public void reset() {
        Config.setFontColor(Config.FONTCOLOR.DARK);
    }

    @Test
    public void fontColorIsDarkTextUntilSetToLight() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(ContextCompat.getColor(context, R.color.text_black1), Config.getFontColor(context));
        Config.setFontColor(Config.FONTCOLOR.LIGHT);
        assertEquals(Color.WHITE, Config.getFontColor(context));
    }
}
