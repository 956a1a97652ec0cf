package jalvanex.jssdk;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The DES used between the apps and their servers: DES/ECB with zero padding (the readers strip
 * the trailing '\0's), the key is the first 8 bytes of the key text in UTF-8 (zero-filled when
 * shorter), and a cipher text travels as hex.
 */
public class DES {

    private static final String TRANSFORMATION = "DES/ECB/NoPadding";

    /** data (UTF-8) encrypted with key, as upper-case hex. */
    public static String encryptDES2(String data, String key) throws Exception {
        return encryptDES2(data, key, true);
    }

    /** data (UTF-8) encrypted with key, as hex in upper case or, with upperCase false, lower case. */
    public static String encryptDES2(String data, String key, boolean upperCase) throws Exception {
        byte[] plain = data.getBytes(StandardCharsets.UTF_8);
        byte[] padded = Arrays.copyOf(plain, (plain.length / 8 + (plain.length % 8 == 0 ? 0 : 1)) * 8);
        String hex = Byte2String(cipher(Cipher.ENCRYPT_MODE, key).doFinal(padded));
        return upperCase ? hex : hex.toLowerCase(Locale.ROOT);
    }

    /** Decrypts data (a multiple of 8 bytes) with key; the zero padding stays in the result. */
    public static byte[] decrypt2(byte[] data, String key) throws Exception {
        return cipher(Cipher.DECRYPT_MODE, key).doFinal(data);
    }

    /** Bytes of a hex text (either case). */
    public static byte[] String2Byte(String hex) {
        String s = hex.trim();
        if (s.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(s.charAt(2 * i), 16);
            int lo = Character.digit(s.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex: " + s);
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    /** Upper-case hex of bytes. */
    private static String Byte2String(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xf, 16)));
            sb.append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
        }
        return sb.toString();
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(keyBytes, "DES"));
        return cipher;
    }
}
