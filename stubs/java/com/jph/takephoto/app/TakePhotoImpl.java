// Stand-in for the TakePhoto library (com.jph.takephoto, not served by any registry): turns the picture results of its request codes (gallery ACTION_PICK, documents
// ACTION_GET_CONTENT, multiple pick) into file paths and reports them through the TakeResultListener.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class TakePhotoImpl implements TakePhoto {

    public static final int RC_PICK_PICTURE_FROM_DOCUMENTS_ORIGINAL = 1004;
    public static final int RC_PICK_PICTURE_FROM_GALLERY_ORIGINAL = 1006;
    public static final int RC_PICK_MULTIPLE = 1008;
    /** Paths of the picked pictures, as a String ArrayList extra of a multiple-pick result. */
    public static final String INTENT_EXTRA_IMAGES = "images";

    private final Activity activity;
    private final TakeResultListener listener;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Nothing is pending across a re-creation: every pick is answered in onActivityResult.
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // See onCreate: no pick state to keep.
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_PICK_MULTIPLE && requestCode != RC_PICK_PICTURE_FROM_GALLERY_ORIGINAL
                && requestCode != RC_PICK_PICTURE_FROM_DOCUMENTS_ORIGINAL) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.takeCancel();
            return;
        }
        List<TImage> images = new ArrayList<>();
        ArrayList<String> paths = data.getStringArrayListExtra(INTENT_EXTRA_IMAGES);
        if (paths != null) {
            for (String path : paths) images.add(TImage.of(path));
        } else {
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            for (Uri uri : uris) {
                String path = toPath(uri);
                if (path != null) images.add(TImage.of(path));
            }
        }
        TResult result = TResult.of(images);
        if (images.isEmpty()) listener.takeFail(result, "no picture was returned");
        else listener.takeSuccess(result);
    }

    private String toPath(Uri uri) {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return uri.getPath();
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null && new File(cursor.getString(0)).canRead()) {
                return cursor.getString(0);
            }
        } catch (Exception ignored) {
            // Not a media store entry: copied below.
        }
        // Copies what the provider serves into the cache, so callers get a readable file.
        File out = new File(activity.getCacheDir(), "takephoto_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            if (in == null) return null;
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
            return out.getPath();
        } catch (Exception e) {
            return null;
        }
    }
}
