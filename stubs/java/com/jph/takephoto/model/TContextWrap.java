// Stand-in for the TakePhoto library (com.jph.takephoto, not served by any registry): the activity a permission check runs in.
package com.jph.takephoto.model;

import android.app.Activity;

public class TContextWrap {
    private final Activity activity;

    private TContextWrap(Activity activity) {
        this.activity = activity;
    }

    public static TContextWrap of(Activity activity) {
        return new TContextWrap(activity);
    }

    public Activity getActivity() {
        return activity;
    }
}
