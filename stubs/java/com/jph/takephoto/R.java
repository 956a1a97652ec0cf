// Stand-in for the TakePhoto library (com.jph.takephoto, not served by any registry): its R. The toolbar id is the app's own, as the merged R of a real build would have it.
package com.jph.takephoto;

public final class R {
    public static final class id {
        public static final int toolbar = com.jalvanex.zuihuimai.R.id.toolbar;
    }
}
