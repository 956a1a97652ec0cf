// Stand-in for the JD Kepler SDK (com.kepler.jd, not served by any registry): opening JD pages. The JD app is started when it is installed and
// can take the link; otherwise the status is "no JD app" (3), on which callers fall back to their own browser.
package com.kepler.jd.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KelperTask;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

public class KeplerApiManager {

    private static final String JD_PACKAGE = "com.jingdong.app.mall";
    private static final WebViewService SERVICE = new WebViewService();

    public static WebViewService getWebViewService() {
        return SERVICE;
    }

    public static class WebViewService {
        public KelperTask openAppWebViewPage(final Context context, final String url, KeplerAttachParameter params,
                                             final OpenAppAction action) {
            final KelperTask task = new KelperTask();
            final Handler main = new Handler(Looper.getMainLooper());
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (task.isCancel()) return;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(JD_PACKAGE)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                        action.onStatus(OpenAppAction.OpenAppAction_result_APP, url);
                    } else {
                        action.onStatus(OpenAppAction.OpenAppAction_result_NoJDAPP, url);
                    }
                }
            });
            return task;
        }
    }
}
