// Stand-in for the app's back end: the DES and MD5 of the app's protocol (the app's side is
// utils.DESTools / ruanmeiauthshare.DES), with the key literals its code holds passed in by callers.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

final class Crypto {
    private Crypto() {
    }

    // Key literals of the app's code (its protocol with this back end).
    static final String CONFIG_KEY = "DES_KEY_PLACEHOLDER";   // CloudConfigManager
    static final String MALL_CONFIG_KEY = "CONF_KEY";         // MallConfigManager
    static final String USER_HASH_KEY = "YOUR_KEY";           // user hash = DES(account \f md5(password))
    static final String SMS_HASH_KEY = "<user-hash-key>";     // SmsLoginHelper.USER_HASH_KEY
    static final String SMS_PASSWORD_KEY = "<password-key>";  // SmsLoginHelper.PASSWORD_KEY
    static final String BIND_KEY = "<des-key>";               // AccountBindCheck.DES_KEY
    static final String OPENID_KEY = "CHANGEME";              // UserInfoActivityNew.getPlatformParams
    static final String TAOBAO_KEY = "ACCT_KEY";              // TaobaoLoginManager

    private static final String TRANSFORM = "DES/ECB/NoPadding";

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] k = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), Math.max(8, key.length()));
        Cipher c = Cipher.getInstance(TRANSFORM);
        c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k)));
        return c;
    }

    /** DES with the data zero-padded to whole blocks. */
    static byte[] encrypt(byte[] data, String key) {
        try {
            byte[] padded = Arrays.copyOf(data, (data.length + 7) / 8 * 8);
            return cipher(Cipher.ENCRYPT_MODE, key).doFinal(padded);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] decrypt(byte[] data, String key) {
        try {
            return cipher(Cipher.DECRYPT_MODE, key).doFinal(Arrays.copyOf(data, data.length / 8 * 8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Text form of encrypted bytes, as the app's String2Byte reads it back. */
    static String encryptText(String plain, String key) {
        return hex(encrypt(plain.getBytes(StandardCharsets.UTF_8), key));
    }

    /** Decrypts hex (or base64) text; strips the zero padding. Null when it isn't such text. */
    static String decryptText(String text, String key) {
        if (text == null || text.isEmpty()) return null;
        try {
            byte[] raw = text.matches("[0-9A-Fa-f]+") && text.length() % 16 == 0 ? unhex(text)
                    : Base64.getDecoder().decode(text.replace(' ', '+'));
            if (raw.length == 0 || raw.length % 8 != 0) return null;
            byte[] plain = decrypt(raw, key);
            int n = plain.length;
            while (n > 0 && plain[n - 1] == 0) n--;
            if (n == plain.length && n > 0 && plain[n - 1] <= 8) n -= plain[n - 1]; // PKCS#5 padding
            return new String(plain, 0, Math.max(0, n), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))).toLowerCase(Locale.ROOT);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x & 0xff));
        return sb.toString();
    }

    static byte[] unhex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }
}
