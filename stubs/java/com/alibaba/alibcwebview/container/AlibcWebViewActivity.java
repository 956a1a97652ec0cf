// Stand-in for the Alibaba Baichuan SDK (not served by any registry): the SDK's web container screen (never started in this build).
package com.alibaba.alibcwebview.container;

import android.app.Activity;

public class AlibcWebViewActivity extends Activity {
}
