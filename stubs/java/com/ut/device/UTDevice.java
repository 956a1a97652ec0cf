// Stand-in for Alibaba's UTDID (com.ut.device): a random device id made once per install and kept
// in SharedPreferences.
package com.ut.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

public class UTDevice {

    private static final String PREFS = "ut_device", KEY = "utdid";

    public static synchronized String getUtdid(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY, null);
        if (id == null) {
            byte[] bytes = new byte[18];
            new SecureRandom().nextBytes(bytes);
            id = Base64.encodeToString(bytes, Base64.NO_WRAP | Base64.URL_SAFE);
            sp.edit().putString(KEY, id).apply();
        }
        return id;
    }
}
