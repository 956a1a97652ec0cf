/*
 * Downloads one image URL into the picture folder in the background and toasts the outcome.
 * doInBackground derives a file name from the URL, skips the download if that file exists, and
 * otherwise streams the HTTP body to disk and asks the media scanner to index it. The returned
 * string is the toast text, one of three messages.
 */
package com.jalvanex.zuihuimai.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.blankj.utilcode.util.FileUtils;
import com.jalvanex.zuihuimai.base.BaseApplication;
import com.jalvanex.zuihuimai.utils.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SaveImageAsync extends AsyncTask<String, Void, String> {

    private Context context;
    private String imgurl = "";

    public SaveImageAsync(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        imgurl = params[0];
        String result = "保存失败";
        try {
            File imageStorageDir = new File(getImgSavePath(context));
            if (!imageStorageDir.exists()) {
                imageStorageDir.mkdirs();
            }
            int lastSlashIndex = this.imgurl.lastIndexOf("/");
            // 通过字符串截取获取文件名
            String fileName = imgurl.substring(lastSlashIndex);

            File f = new File(imageStorageDir, fileName);
            if (!f.exists()) {
                InputStream inputStream = null;
                URL url = new URL(imgurl);

                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.setConnectTimeout(20 * 1000);

                // Only a 200 response yields a stream; any other code returns the failure text
                // before a file is opened.
                if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = con.getInputStream();
                }
                // 下载失败时不创建空文件
                if (inputStream == null) {
                    return result;
                }

                byte[] buffer = new byte[4096];
                int len = 0;
                FileOutputStream outStream = null;
                try {
                    outStream = new FileOutputStream(f);
                    while ((len = inputStream.read(buffer)) != -1) {
                        outStream.write(buffer, 0, len);
                    }
                    outStream.close();
                } catch (Exception e) {
                    // On a read or write error the partial file is closed and deleted so a later
                    // run does not report it as already saved, then the error is rethrown to the
                    // outer catch.
                    if (outStream != null) {
                        try {
                            outStream.close();
                        } catch (Exception ignored) {
                        }
                    }
                    f.delete();
                    throw e;
                } finally {
                    try {
                        inputStream.close();
                    } catch (Exception ignored) {
                    }
                    con.disconnect();
                }
                FileUtils.notifySystemToScan(f);
                result = "保存成功";
            } else {
                result = "图片已存在";
            }

        } catch (Exception ex) {

        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        Toast.makeText(BaseApplication.CONTEXT, result, Toast.LENGTH_SHORT).show();
    }

    public static String getImgSavePath(Context context) {
        return ImageUtil.getExternalPicturesImagePath();
    }
}
