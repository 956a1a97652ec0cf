package com.jalvanex.zuihuimai.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import jalvanex.jssdk.DES;

/**
 * DES and MD5 of the app. DES is the protocol of jalvanex.jssdk.DES (DES/ECB, zero padding, hex).
 */
public class DESTools {

    /**
     * The comment-list key, kept XOR-masked (0xda) like the one in CommentListDataController; the
     * bytes in this copy are placeholders.
     */
    private static final byte[] MASKED_COMMENT_KEY = {0, 0, 0, 0, 0, 0, 0, 0};

    public static String encryptDES2(String data, String key) throws Exception {
        return DES.encryptDES2(data, key);
    }

    public static byte[] decrypt2(byte[] data, String key) throws Exception {
        return DES.decrypt2(data, key);
    }

    public static byte[] String2Byte(String hex) {
        return DES.String2Byte(hex);
    }

    /** data encrypted with the comment-list key, unmasked the way CommentListDataController does. */
    public static String encryptByByteArray(String data) throws Exception {
        byte[] key = new byte[MASKED_COMMENT_KEY.length];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) (MASKED_COMMENT_KEY[i] ^ 0xffffffda);
        }
        return DES.encryptDES2(data, new String(key));
    }

    /** Lower-case hex MD5 of text (UTF-8); "" for null. */
    public static String getMD5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
