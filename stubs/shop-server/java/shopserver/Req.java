package shopserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One request's fields: the query string, then a url-encoded or multipart form body (its fields
 * win). A multipart file part is kept as bytes with its file name. tokenId names the user.
 */
class Req {

    final String path;
    final Map<String, String> params = new HashMap<>();
    byte[] file;
    String fileName;
    private final Store store;

    private Req(String path, Store store) {
        this.path = path;
        this.store = store;
    }

    static Req parse(HttpExchange ex, Store store) throws IOException {
        Req r = new Req(ShopServer.path(ex.getRequestURI()), store);
        r.form(ex.getRequestURI().getRawQuery());
        byte[] body = ShopServer.readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            r.multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (body.length > 0) {
            r.form(new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    private void form(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void multipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = text.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (text.startsWith("--", start)) break;
            int headEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + delim, headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(text.substring(start, headEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            String name = attr(head, "name");
            String filename = attr(head, "filename");
            byte[] value = text.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            if (filename != null) {
                file = value;
                fileName = filename;
            } else if (name != null) {
                params.put(name, new String(value, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 2;
        return head.substring(s, head.indexOf('"', s));
    }

    /** The field, or "" when absent. */
    String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    int i(String name, int def) {
        try {
            return (int) Double.parseDouble(p(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Page number, 1 for anything below 1. */
    int page() {
        return Math.max(1, i("page", 1));
    }

    /** The logged-in user named by tokenId, or null. */
    JsonObject user() {
        return store.userByToken(p("tokenId"));
    }
}
