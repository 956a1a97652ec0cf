// Stand-in for the Triver mini-app container (com.alibaba.triver, not served by any registry): the mini-app main screen (never started in this build).
package com.alibaba.triver.container;

import android.app.Activity;

public class TriverMainActivity extends Activity {
}
