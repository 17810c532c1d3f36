/*
 * Base64-decodes the text, builds a DES key from the UTF-8 bytes of the key string, and decrypts
 * with ECB and PKCS5 padding, returning the plaintext as UTF-8. Bad Base64, a key shorter than 8
 * bytes, and bad padding all surface as exceptions.
 */
package lib.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 解密：接口返回的内容是 DES(ECB, PKCS5Padding) 加密后再 Base64 的文本。密钥取调用方传入字符串的
 * UTF-8 字节（DES 只用前 8 个字节）。内容不是密文（如明文 json）时抛出异常，调用方保留原文。
 */
public class DES {

    public static String decryptDES(String decryptString, String decryptKey) throws Exception {
        // Surrounding whitespace is trimmed before Base64 decoding.
        byte[] data = android.util.Base64.decode(decryptString.trim(), android.util.Base64.DEFAULT);
        DESKeySpec keySpec = new DESKeySpec(decryptKey.getBytes(StandardCharsets.UTF_8));
        SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
    }
}
