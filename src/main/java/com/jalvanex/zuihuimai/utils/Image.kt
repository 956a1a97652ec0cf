/*
 * Two image helpers that share no state. downImageByUrl has Glide download a URL into a local file
 * and reports the file path, or an error, through the caller's BaseNetLoadCallback. base64ToBitmap
 * turns base64 text into a Bitmap.
 */
package com.jalvanex.zuihuimai.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback
import java.io.File

object ImageKt {

    fun downImageByUrl(activity: Activity, url: String, callback: BaseNetLoadCallback<String, String>) {
        // download() gives a File rather than a decoded image. submit() starts the request, and
        // its returned future is not kept, so results arrive only through this listener.
        Glide.with(activity).download(url).listener(object : RequestListener<File> {
            override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<File>?,
                    isFirstResource: Boolean
            ): Boolean {
                callback.onError("下载失败")
                // Returning false means the event is not consumed, so Glide goes on with its
                // normal target handling.
                return false
            }

            override fun onResourceReady(
                    resource: File?,
                    model: Any?,
                    target: Target<File>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
            ): Boolean {
                // A ready event with no file is reported the same way as a failed load.
                if (resource == null) {
                    callback.onError("下载失败")
                } else {
                    callback.onSuccess(resource.path)
                }
                return false
            }
        }).submit()
    }

    /**
     * Throws IllegalArgumentException on malformed base64 input or on bytes that do not decode
     * to an image, so callers must pass well-formed base64 image text.
     */
    fun base64ToBitmap(base64String: String): Bitmap {
        val bytes = Base64.decode(base64String, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                ?: throw IllegalArgumentException("Bytes do not decode to an image")
    }
}
