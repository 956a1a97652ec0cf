// Stand-in for Umeng's Meizu push channel receiver (org.android.agoo.mezu, not served by any registry). With no
// Meizu push service behind it, a broadcast that reaches it is only logged.
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MeizuPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("MeizuPushReceiver", "push broadcast ignored (no Meizu push service): " + (intent != null ? intent.getAction() : null));
    }
}
