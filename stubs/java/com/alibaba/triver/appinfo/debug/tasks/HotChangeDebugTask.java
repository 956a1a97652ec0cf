// Stand-in for the Triver mini-app container (com.alibaba.triver, not served by any registry): the "hot change" debug task of TriverDebugActivity. Hot-swapping a
// mini-app needs the container, which this build lacks, so the task tells the user so and closes the page.
package com.alibaba.triver.appinfo.debug.tasks;

import android.os.Handler;

import com.alibaba.triver.appinfo.debug.TriverDebugActivity;

public class HotChangeDebugTask extends TriverDebugActivity.DebugTask {

    @Override
    protected void onAttach(TriverDebugActivity activity, Handler handler) {
        activity.setLoadingVisible(true);
        handler.sendMessage(buildMessage(true, true, "热替换不可用：没有小程序容器", null));
    }
}
