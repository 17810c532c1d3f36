/*
 * Thin wrappers over android.util.Base64 for encoding and decoding.
 */
package lib.util;

/**
 * Base64 编解码。编码用 url 安全的字母表且不换行，结果可直接用作文件名；解码两种字母表都接受。
 */
public class Base64 {

    public static String encode(byte[] data) {
        // URL_SAFE uses '-' and '_' in place of '+' and '/', and NO_WRAP leaves out line breaks;
        // '=' padding is kept.
        return android.util.Base64.encodeToString(data, android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
    }

    /**
     * @throws IllegalArgumentException 内容不是 base64
     */
    public static byte[] decode(String str) {
        // Mapping the URL-safe characters back lets the DEFAULT decoder read both forms; standard
        // input passes through unchanged.
        String normal = str.replace('-', '+').replace('_', '/');
        return android.util.Base64.decode(normal, android.util.Base64.DEFAULT);
    }
}
