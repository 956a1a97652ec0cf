// Stand-in for the Triver mini-app container (com.alibaba.triver, not served by any registry): its R; ids are the app's own, as in a merged build.
package com.alibaba.triver;

public final class R {
    public static final class id {
        public static final int loading = com.jalvanex.zuihuimai.R.id.loading;
    }
}
