package app.seltetix.shop.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The address setting: when the Java system property {@code shop.api} is set (for example
 * http://127.0.0.1:8086), the scheme and host of any http://*.example URL are replaced by it, so
 * every request and image goes to that server. Unset, URLs stay as written.
 */
public class ApiHost {

    public static final String PROPERTY = "shop.api";

    private static final Pattern EXAMPLE_HOST = Pattern.compile("^http://[^/?#:]+\\.example(:\\d+)?(?=[/?#]|$)");

    private ApiHost() {
    }

    public static String resolve(String url) {
        String base = System.getProperty(PROPERTY);
        if (url == null || base == null || base.isEmpty()) {
            return url;
        }
        Matcher m = EXAMPLE_HOST.matcher(url);
        if (!m.find()) {
            return url;
        }
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + url.substring(m.end());
    }
}
