/*
 * Saves remote images into a "zuihuimai" folder under the external pictures directory, and shrinks
 * local images before they are used elsewhere. For a download, downImageByUrl first works out the
 * target path with getRelativeImagePath, then lets Glide fetch the file, and downImageByFile
 * copies it to that path and asks the system to scan it before reporting through the callback.
 * scaleImage decodes a file and undoes its EXIF rotation with getBitmapDegree and
 * rotateBitmapByDegree. It then limits the width with getSuitSize and writes a new file with a
 * timestamp name. moveAndDelete moves images from two older folders into the same pictures folder.
 */
package com.jalvanex.zuihuimai.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ImageUtil {

    /**
     * @param activity        上下文
     * @param downImgByUrl        图片地址
     * @param callback 下载完成后保存到文件，并回调
     */
    public static void downImageByUrl(final Activity activity, final String downImgByUrl, final BaseNetLoadCallback<String, String> callback) {
        // A null or empty URL returns at once without calling the callback, so the caller gets
        // neither success nor error.
        if (TextUtils.isEmpty(downImgByUrl)) return;
        // The target path is worked out before the download starts, so the listener can capture
        // it; for example ".../a/b.jpg?x=1" becomes "<pictures>/zuihuimai/b.jpg".
        final String relativeImagePath = getRelativeImagePath(downImgByUrl);
        Glide.with(activity).download(downImgByUrl).listener(new RequestListener<File>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                if (callback != null)
                    callback.onError("下载失败");
                // Returning false lets Glide go on with its own failure handling after the error
                // callback.
                return false;
            }

            @Override
            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                // Glide passes in its downloaded file, which is then copied to the path worked out
                // from the URL.
                downImageByFile(resource, relativeImagePath, callback);
                return false;
            }
        }).submit();
    }

    /**
     * The copy flag stays false if FileUtils.copy throws, so any exception ends as onError. The
     * scan request only runs after the copy call returns without throwing. The callback may be
     * null.
     */
    public static void downImageByFile(final File sourceFile, final String relativeImagePath, final BaseNetLoadCallback<String, String> callback) {
        boolean copy = false;
        try {
            copy = FileUtils.copy(sourceFile, new File(relativeImagePath));
            FileUtils.notifySystemToScan(relativeImagePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (callback != null) {
            if (copy){
                callback.onSuccess("保存成功");
            }else {
                callback.onError("保存失败");
            }
        }
    }



    public static String scaleImage(Context context, String imgPath) {
        String saveslidepic = "";
        // The suffix is the text after the last dot and is compared case-sensitively, so
        // "photo.JPG" and a path with no dot both fall back to "png".
        String sSuffix = imgPath.substring(imgPath.lastIndexOf(".") + 1);
        if(!(TextUtils.equals(sSuffix,"jpg") || TextUtils.equals(sSuffix,"jpeg") || TextUtils.equals(sSuffix,"png"))) {
            sSuffix = "png";
        }
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            is = context.getContentResolver().openInputStream(Uri.fromFile(new File(imgPath)));
            // The EXIF orientation is read from the same path; when it is nonzero, a rotated
            // bitmap replaces the decoded one.
            Bitmap btmSrc = BitmapFactory.decodeStream(is);int degree = getBitmapDegree(imgPath);
            if(degree != 0) {
                bitmap = rotateBitmapByDegree(btmSrc, degree);
            } else {
                bitmap = btmSrc;
            }
        } catch (Exception decodeException) {
            decodeException.printStackTrace();
        } finally {
            try {
                if(is != null) {
                    is.close();
                }
            } catch (IOException closeException) {
                // A failure to close the input stream is ignored, because the decoded bitmap is
                // already in memory.
                ;
            }

        }

        // The bitmap is null when decoding failed or threw, and the empty string is then returned.
        if(bitmap == null) {
            return saveslidepic;
        } else {
            // Only wide images shrink: 1200x900 becomes 600x450, while anything 600 pixels wide or
            // less keeps its size.
            Point point = getSuitSize(600, bitmap.getWidth(), bitmap.getHeight());
            Bitmap resPic = CommonTools.scaleBM(bitmap, point.x, point.y);
            saveslidepic = UsersUtils.getPublicSlidePath(context, System.currentTimeMillis() + "." + sSuffix);
            // PNG is the default; JPEG is used only when the suffix is jpg or jpeg, so the format
            // matches the file name.
            Bitmap.CompressFormat mCompressType = Bitmap.CompressFormat.PNG;
            if(TextUtils.equals(sSuffix,"jpg") || TextUtils.equals(sSuffix, "jpeg")) {
                mCompressType = Bitmap.CompressFormat.JPEG;
            }

            FileOutputStream out = null;
            try {
                out = new FileOutputStream(new File(saveslidepic), false);
                out.write(CommonTools.image2byte(resPic, mCompressType));
                out.flush();
                out.close();
                // If the file's size as reported by CommonTools.getSize is over 600, a second pass
                // scales the already scaled bitmap down to at most 400 pixels wide and overwrites
                // the same file.
                if(CommonTools.getSize(saveslidepic) > 600L) {
                    point = getSuitSize(400, resPic.getWidth(), resPic.getHeight());
                    resPic = CommonTools.scaleBM(resPic, point.x, point.y);
                    out = new FileOutputStream(new File(saveslidepic), false);
                    out.write(CommonTools.image2byte(resPic, mCompressType));
                    out.flush();
                    out.close();
                    // If the file is still over the limit, the user sees a toast and the method
                    // returns the empty string instead of the path.
                    if(CommonTools.getSize(saveslidepic) > 600L) {
                        Toast.makeText(context, "请将该文件压缩至600kb以下", Toast.LENGTH_SHORT).show();
                        saveslidepic = "";
                    }
                }
            } catch (Exception saveException) {
                saveException.printStackTrace();
                saveslidepic = "";
            } finally {
                try {
                    if(out != null) {
                        out.close();
                    }
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
            return saveslidepic;
        }
    }

    /**
     * The width is capped at maxsize and the height is scaled by the same ratio, multiplying
     * before the integer division: 800x2000 with 600 gives 600x1500. Only the width is bounded, so
     * the height can exceed maxsize.
     */
    public static Point getSuitSize(int maxsize, int fwidth, int fheight) {
        Point point = new Point();
        if(fwidth > maxsize) {
            point.x = maxsize;
            point.y = fheight * maxsize / fwidth;
        } else {
            point.x = fwidth;
            point.y = fheight;
        }

        return point;
    }
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static int getBitmapDegree(String fullPath) {
        int degree = 0;

        try {
            ExifInterface exif = new ExifInterface(fullPath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
            }
        } catch (IOException exifException) {
            exifException.printStackTrace();
        }

        return degree;
    }
    /**
     * Rotates with a matrix and returns the new bitmap. If OutOfMemoryError occurs, the original
     * is returned unrotated. When a new bitmap is made, the source is recycled, so callers must
     * use only the returned bitmap.
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap returnBm = null;

        try {
            returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        } catch (OutOfMemoryError outOfMemoryError) {
            ;
        }

        if(returnBm == null) {
            returnBm = bm;
        }

        // createBitmap may hand back the same instance, so the source is recycled only when it
        // differs from the result.
        if(bm != returnBm) {
            bm.recycle();
        }

        return returnBm;
    }
    private static void copy(File src, File dst) {
        FileInputStream in = null;
        FileOutputStream out = null;

        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[1024];

            while(in.read(buffer) > 0) {
                out.write(buffer);
            }
        } catch (Exception copyException) {
            copyException.printStackTrace();
        } finally {
            try {
                in.close();
                out.close();
            } catch (IOException closeException) {
                closeException.printStackTrace();
            }
        }
    }









    /**
     * 拿到标准的移动集合下的保存图片 用于保存指定url的图片到另外的位置
     */
    public static String getRelativeImagePath(String originalImagPath) {
        //有的图片 文件为 xxx.png?x==x&x==x xxx.jpg?x==x&x==x   既有 .jpg 还有参数，转换为xxx.jpg
        // 获取URL中最后一个"/"之后的字符串，本例中是"xxx.jpg?x==x&x=x"
        String fileName = originalImagPath.substring(originalImagPath.lastIndexOf("/") + 1);
        // A URL ending in "/" leaves an empty name, and the result is then the pictures folder
        // itself.
        if (fileName.length() > 0) {
            // 转小写进行判断，得到后缀
            String extension = "";
            // Extensions are checked in the order jpg, png, gif, jpeg, bmp and the first match
            // wins, so "a.png?f=.jpg" is treated as ".jpg".
            if (fileName.toLowerCase().contains(".jpg")) {
                extension = ".jpg";
            } else if (fileName.toLowerCase().contains(".png")) {
                extension = ".png";
            } else if (fileName.toLowerCase().contains(".gif")) {
                extension = ".gif";
            } else if (fileName.toLowerCase().contains(".jpeg")) {
                extension = ".jpeg";
            } else if (fileName.toLowerCase().contains(".bmp")) {
                extension = ".bmp";
            }

            // The extension must not sit at index 0. The name is cut at its last occurrence and
            // the lowercase extension is appended: "Xx.JPG?v=2" becomes "Xx.jpg".
            if (!TextUtils.isEmpty(extension) && fileName.toLowerCase().lastIndexOf(extension) > 0) {
                // 得到以"xxx.jpg?x==x&x==x"格式最后一位的截取到 "xxx.jpg"
                fileName = fileName.substring(0, fileName.toLowerCase().lastIndexOf(extension)) + extension;
            }
        }
        return getExternalPicturesImagePath(fileName);
    }

    /**
     * 拿到标准的zuihuimai集合下 获取放置图片的根目录
     */
    public static String getExternalPicturesImagePath() {
        return getExternalPicturesImagePath("");
    }

    /**
     * 拿到标准的zuihuimai集合下 获取放置图片的路径
     */
    public static String getExternalPicturesImagePath(String originalImagPath) {
        // The external pictures path is preferred; when it is empty, the internal app cache path
        // is used instead.
        String tempPath = !TextUtils.isEmpty(PathUtils.getExternalPicturesPath()) ? PathUtils.getExternalPicturesPath() : PathUtils.getInternalAppCachePath();
        // An empty name gives the folder path with no trailing separator.
        return new StringBuilder()
                .append(tempPath)
                .append(File.separator)
                .append("zuihuimai")
                .append(!TextUtils.isEmpty(originalImagPath) ? File.separator + originalImagPath : "").toString();
    }


    /**
     * 将旧目录中保存的图片移动到图片目录，并删除旧目录
     */
    public static void moveAndDelete() {
        // The target folder is created before any move so the moves have somewhere to land.
        FileUtils.createOrExistsDir(getExternalPicturesImagePath());
        String externalStoragePath = PathUtils.getExternalStoragePath();
        String oldImgPath = externalStoragePath + "/zuihuimai/zuihuimai_saved_pic/";
        String oldImgPathJalvanex = externalStoragePath + "/jalvanex/saved_pic/";
        if (FileUtils.isFileExists(oldImgPath)) {
            List<File> files = FileUtils.listFilesInDir(oldImgPath);
            boolean allMoved = true;
            for (File file : files) {
                String externalPicturesImagePath = getExternalPicturesImagePath(file.getName());
                // Any failed move keeps the old folder tree. Both the old and new paths are
                // scanned so the media index drops the old entry and adds the new one.
                if (!FileUtils.move(file.getAbsolutePath(), externalPicturesImagePath)) allMoved = false;
                CommonTools.scanFileAsync(file.getAbsolutePath());
                FileUtils.notifySystemToScan(externalPicturesImagePath);
            }
            // The whole top-level old folder is deleted, not just the saved_pic subfolder, when
            // every move succeeded; an empty folder also counts.
            if (allMoved) FileUtils.delete(externalStoragePath + "/zuihuimai");
        }
        if (FileUtils.isFileExists(oldImgPathJalvanex)) {
            List<File> files = FileUtils.listFilesInDir(oldImgPathJalvanex);
            boolean allMoved = true;
            for (File file : files) {
                String externalPicturesImagePath = getExternalPicturesImagePath(file.getName());
                if (!FileUtils.move(file.getAbsolutePath(), externalPicturesImagePath)) allMoved = false;
                CommonTools.scanFileAsync(file.getAbsolutePath());
                FileUtils.notifySystemToScan(externalPicturesImagePath);
            }
            if (allMoved) FileUtils.delete(externalStoragePath + "/jalvanex");
        }

    }

}
