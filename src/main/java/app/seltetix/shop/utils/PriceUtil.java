/*
 * Formats prices through BigDecimal as plain strings with exactly two decimals, from either text
 * or a double.
 */
package app.seltetix.shop.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Prices with two decimals, rounded half up: "1" and 1 give "1.00", 3.5565 gives "3.56".
 */
public class PriceUtil {

    private PriceUtil() {
    }

    public static String getDecimal2(String price) {
        return new BigDecimal(price.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String getDecimal2(double price) {
        // valueOf works from the double's shortest decimal text, so 2.675 rounds to 2.68.
        return BigDecimal.valueOf(price).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
