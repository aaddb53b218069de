package app.seltetix.shop.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the login password before it is sent. The server decrypts it with the same KEY and
 * TRANSFORMATION; the result is Base64 without line breaks.
 */
public class AESUtil {

    /** 16-byte AES-128 key, shared with the server. */
    public static final String KEY = "shopLoginAesKey1";
    public static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private AESUtil() {
    }

    public static String Encrypt(String content) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
