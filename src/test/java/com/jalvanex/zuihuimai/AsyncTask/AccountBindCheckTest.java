/*
 * Builds a bind answer the way the server's is shaped and checks that AccountBindCheck.decrypt
 * splits it back into account and password. The account and the password's MD5 are each encrypted
 * with AccountBindCheck.DES_KEY and joined by a form feed, and the joined text is encrypted again.
 * Answers that are not ciphertext, or that decrypt to text without the separator, must add nothing
 * to either builder.
 */
package com.jalvanex.zuihuimai.AsyncTask;

import com.jalvanex.zuihuimai.utils.DESTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The bind answer: DES(DES(account) \f DES(md5)) with the class key, zero padding stripped. */
@RunWith(RobolectricTestRunner.class)
public class AccountBindCheckTest {
    @Test
    public void decodesTheBoundAccountAndLeavesNothingForGarbage() throws Exception {
        String md5 = DESTools.getMD5("zhm123456");
        String inner = DESTools.encryptDES2("demo@mail.example", AccountBindCheck.DES_KEY) + "\f" + DESTools.encryptDES2(md5, AccountBindCheck.DES_KEY);
        StringBuilder account = new StringBuilder();
        StringBuilder password = new StringBuilder();
        AccountBindCheck.decrypt(DESTools.encryptDES2(inner, AccountBindCheck.DES_KEY), account, password);
        assertEquals("demo@mail.example", account.toString());
        assertEquals(md5, password.toString());

        // Emptying the builders here means the last assertion covers only the two bad answers
        // below.
        account.setLength(0);
        password.setLength(0);
        AccountBindCheck.decrypt("未绑定", account, password);
        // This one decrypts cleanly, but there is no form feed to split at.
        AccountBindCheck.decrypt(DESTools.encryptDES2("no separator", AccountBindCheck.DES_KEY), account, password);
        // Joining the two builders checks that both are empty with a single assertion.
        assertEquals("", account.toString() + password);
    }
}
