// Stand-in for the Triver mini-app container (com.alibaba.triver, not served by any registry): a mini-app screen (never started in this build).
package com.alibaba.triver;

import android.app.Activity;

public class TriverActivity extends Activity {
}
