// Stand-in for the Matisse image picker (com.zhihu.matisse, not served by any registry): reads the picker's result.
package com.zhihu.matisse;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public final class Matisse {

    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";

    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = data == null ? null : data.<Uri>getParcelableArrayListExtra(EXTRA_RESULT_SELECTION);
        return uris != null ? uris : new ArrayList<Uri>();
    }
}
