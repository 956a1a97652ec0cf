/*
 * Shows a centered popup with a shared image from imgUrl plus close, save, WeChat and WeChat
 * Moments buttons. The displayed image is always fetched fresh. Save downloads the image through
 * ImageUtil and reports the outcome with a toast. Both share buttons download through ImageKt,
 * decode the file at the returned path, pass the bitmap to UmengShareHelper, and then dismiss.
 * Outside touches and the back key both close the popup.
 */
package com.jalvanex.zuihuimai.views

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.signature.ObjectKey
import com.lxj.xpopup.core.CenterPopupView
import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback
import com.jalvanex.zuihuimai.R
import com.jalvanex.zuihuimai.controls.HandlerUtils
import com.jalvanex.zuihuimai.manager.UmengShareHelper
import com.jalvanex.zuihuimai.utils.CommonKt
import com.jalvanex.zuihuimai.utils.ImageKt
import com.jalvanex.zuihuimai.utils.ImageUtil
import com.jalvanex.zuihuimai.utils.ScreenTools
import com.umeng.socialize.bean.SHARE_MEDIA

class SharePopup(
    private val mContext: Activity,
    val imgUrl: String,
    val imgBitmap: Bitmap?
) : CenterPopupView(mContext) {

    override fun onCreate() {
        super.onCreate()
        // Every view is looked up with a safe call, so a layout without one of these ids simply
        // skips that control.
        findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
            CommonKt.preventTwoClick(it)
            dismiss()
        }
        findViewById<ImageView>(R.id.iv_share)?.let {
            // Memory and disk caching are both disabled, and the signature changes every
            // millisecond, so each opening downloads imgUrl again rather than showing a stale
            // cached copy.
            Glide.with(mContext)
                .load(imgUrl)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .signature(ObjectKey(System.currentTimeMillis()))
                .into(it)
        }
        findViewById<View>(R.id.btn_save)?.setOnClickListener {
            CommonKt.preventTwoClick(it)
            // Saving leaves the popup open whether it succeeds or fails; only the toast tells the
            // outcome.
            ImageUtil.downImageByUrl(
                mContext, imgUrl,
                object : BaseNetLoadCallback<String, String> {
                    override fun onSuccess(t: String?) {
                        CommonKt.showToast("保存成功")
                    }

                    override fun onError(r: String?) {
                        CommonKt.showToast("保存失败")
                    }
                }
            )
        }

        findViewById<View>(R.id.btn_wechat)?.setOnClickListener {
            CommonKt.preventTwoClick(it)
            ImageKt.downImageByUrl(
                mContext, imgUrl,
                object : BaseNetLoadCallback<String, String> {
                    override fun onSuccess(t: String?) {
                        // The success value is treated as a local file path.
                        // BitmapFactory.decodeFile returns null if that file cannot be decoded,
                        // and that null is passed straight to sharePicture.
                        UmengShareHelper.getInstance().sharePicture(
                            mContext, SHARE_MEDIA.WEIXIN, BitmapFactory.decodeFile(t)
                        )
                        // The dismiss is queued through HandlerUtils instead of being called
                        // inline, so it runs after sharePicture has returned.
                        HandlerUtils.post {
                            dismiss()
                        }
                    }

                    // A failed download leaves the popup open and shows no message.
                    override fun onError(r: String?) {
                    }
                }
            )
        }

        findViewById<View>(R.id.btn_wxcircle)?.setOnClickListener {
            CommonKt.preventTwoClick(it)
            ImageKt.downImageByUrl(
                mContext, imgUrl,
                object : BaseNetLoadCallback<String, String> {
                    override fun onSuccess(t: String?) {
                        // Identical to the WeChat branch except for the share target.
                        UmengShareHelper.getInstance().sharePicture(
                            mContext, SHARE_MEDIA.WEIXIN_CIRCLE, BitmapFactory.decodeFile(t)
                        )
                        HandlerUtils.post {
                            dismiss()
                        }
                    }

                    override fun onError(r: String?) {
                    }
                }
            )
        }

        // These flags are set in onCreate, after super.onCreate, so they override whatever the
        // builder configured.
        popupInfo.isDismissOnTouchOutside = true
        popupInfo.isDismissOnBackPressed = true
    }

    override fun getMaxHeight(): Int {
        // The maximum height and width both equal the screen size, so the popup is only limited by
        // the screen.
        return ScreenTools.getScreenheight(mContext)
    }

    override fun getMaxWidth(): Int {
        return ScreenTools.getScreenWidth(mContext)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_share_img
    }
}
