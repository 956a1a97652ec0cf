package com.jalvanex.zuihuimai.utils;

import jalvanex.jssdk.DES;

/**
 * DES and MD5 of the app. DES is the protocol of jalvanex.jssdk.DES (DES/ECB, zero padding, hex).
 */
public class DESTools {

    /** The comment-list key as CommentListDataController uses it: its placeholder bytes, unmasked. */
    private static final byte[] COMMENT_KEY = {(byte) 0xda, (byte) 0xda, (byte) 0xda, (byte) 0xda,
            (byte) 0xda, (byte) 0xda, (byte) 0xda, (byte) 0xda};

    public static String encryptDES2(String data, String key) throws Exception {
        return DES.encryptDES2(data, key);
    }

    public static byte[] decrypt2(byte[] data, String key) throws Exception {
        return DES.decrypt2(data, key);
    }

    public static byte[] String2Byte(String hex) {
        return DES.String2Byte(hex);
    }

    /** data encrypted with the comment-list key. */
    public static String encryptByByteArray(String data) throws Exception {
        return DES.encryptDES2(data, new String(COMMENT_KEY));
    }

    /** Lower-case hex MD5 of text (UTF-8); "" for null. */
    public static String getMD5(String text) {
        return CommonTools.md5(text);
    }
}
