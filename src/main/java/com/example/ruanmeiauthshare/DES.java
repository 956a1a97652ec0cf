package com.example.ruanmeiauthshare;

/**
 * The login library's DES: the same protocol as jalvanex.jssdk.DES (DES/ECB, zero padding, hex).
 */
public class DES {

    public static String encryptDES2(String data, String key) throws Exception {
        return jalvanex.jssdk.DES.encryptDES2(data, key);
    }

    public static String encryptDES2(String data, String key, boolean upperCase) throws Exception {
        return jalvanex.jssdk.DES.encryptDES2(data, key, upperCase);
    }

    public static byte[] decrypt2(byte[] data, String key) throws Exception {
        return jalvanex.jssdk.DES.decrypt2(data, key);
    }

    public static byte[] String2Byte(String hex) {
        return jalvanex.jssdk.DES.String2Byte(hex);
    }
}
