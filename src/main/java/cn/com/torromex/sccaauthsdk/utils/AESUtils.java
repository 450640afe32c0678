/*
 * Turns cache strings into single-line Base64 ciphertext and back with AES under one fixed key, so
 * text produced by encode can be read only by decode with the same KEY. Each call builds a fresh
 * Cipher. On any failure, including null input or text not made by encode, a method logs a warning
 * and returns null instead of throwing.
 */
package cn.com.torromex.sccaauthsdk.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * @desc 本地缓存数据AES加解密工具类，密文为Base64文本
 */
public class AESUtils {

    private static final String ALGORITHM = "AES";
    /**
     * Sixteen ASCII characters give a 16-byte key, which selects AES-128; a key of any length
     * other than 16, 24 or 32 bytes makes init fail, and both methods then return null.
     */
    private static final byte[] KEY = "SccaAuthSdkCache".getBytes();

    /**
     * 加密
     */
    public static String encode(String content) {
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, ALGORITHM));
            // NO_WRAP keeps the result on one line; decode must use the same flag.
            return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.warn("数据加密异常", e);
            return null;
        }
    }

    /**
     * 解密
     */
    public static String decode(String content) {
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, ALGORITHM));
            return new String(cipher.doFinal(Base64.decode(content, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            LogUtils.warn("数据解密异常", e);
            return null;
        }
    }
}
