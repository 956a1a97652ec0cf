// Stand-in for the Umeng push SDK (com.umeng.message; the served push AAR drags in unresolved taobao/accs code): the screen a vendor-channel notification opens; it hands the message
// intent (extra "body") to onMessage.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deliver(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        deliver(intent);
    }

    private void deliver(Intent intent) {
        if (intent != null && intent.hasExtra("body")) onMessage(intent);
    }

    /** Subclasses read the message; the SDK itself has nothing more to do with it. */
    public void onMessage(Intent intent) {
    }
}
