// Stand-in for the Umeng share SDK (com.umeng.socialize; share-core is not served by any registry): an image to share, from a Bitmap, a URL/file path or a resource.
package com.umeng.socialize.media;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

public class UMImage {

    private final Context context;
    private Bitmap bitmap;
    private String url;
    private int resId;

    public UMImage(Context context, Bitmap bitmap) {
        this.context = context;
        this.bitmap = bitmap;
    }

    public UMImage(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public UMImage(Context context, int resId) {
        this.context = context;
        this.resId = resId;
    }

    /** A remote image address, for text that should carry it. */
    public String getRemoteUrl() {
        return url != null && url.startsWith("http") ? url : null;
    }

    /** A content Uri another app can read, or null (remote or missing image). */
    public Uri asUri() {
        if (resId != 0) {
            return new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                    .authority(context.getPackageName()).appendPath(String.valueOf(resId)).build();
        }
        Bitmap image = bitmap;
        if (image == null && !TextUtils.isEmpty(url) && getRemoteUrl() == null) {
            String path = url.startsWith("file://") ? Uri.parse(url).getPath() : url;
            if (path != null && new File(path).isFile()) image = BitmapFactory.decodeFile(path);
        }
        if (image == null) return null;
        try {
            String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), image, "share", null);
            return uri != null ? Uri.parse(uri) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
