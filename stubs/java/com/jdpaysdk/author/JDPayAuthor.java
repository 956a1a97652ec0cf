// Stand-in for the JD Pay SDK (com.jdpaysdk.author, not served by any registry). No payment can be made: the
// activity gets the SDK's result (result code 1024, extra "jdpay_Result") saying the payment was cancelled.
package com.jdpaysdk.author;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class JDPayAuthor {

    public static final int JDPAY_REQUEST_CODE = 100;
    public static final int JDPAY_RESULT_CODE = 1024;
    public static final String JDPAY_RESULT = "jdpay_Result";

    public void author(final Activity activity, String orderId, String merchant, String appId, String signData, String extraInfo) {
        final Intent data = new Intent();
        data.putExtra(JDPAY_RESULT, "{\"payStatus\":\"JDP_PAY_CANCEL\",\"errorCode\":\"\",\"extraMsg\":\"\"}");
        // Delivered the way the SDK's own screen would return it: to the caller's onActivityResult.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) return;
                try {
                    Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(activity, JDPAY_REQUEST_CODE, JDPAY_RESULT_CODE, data);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
