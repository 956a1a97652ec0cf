// Stand-in for the Alibaba Baichuan SDK (not served by any registry): the SDK's third-party web screen (never started in this build).
package com.alibaba.alibcwebview.container;

import android.app.Activity;

public class ThirdWebViewActivity extends Activity {
}
