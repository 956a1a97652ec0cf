// Stand-in for the Alibaba Baichuan SDK (not served by any registry): URL navigation hook of the mini-app container.
package com.alibaba.alibctriver;

import android.content.Context;

public class AlibcNavigateCenter {
    public interface IUrlNavigate {
        boolean openUrl(Context context, String url);
    }
}
