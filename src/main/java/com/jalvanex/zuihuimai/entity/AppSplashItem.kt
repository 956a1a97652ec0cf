/*
 * One splash entry with images for three aspect ratios, display timing, weight, ad flags and link
 * data.
 */
package com.jalvanex.zuihuimai.entity

import com.jalvanex.zuihuimai.base.BaseApplication
import com.jalvanex.zuihuimai.utils.CommonTools

data class AppSplashItem (
        val Id: Int,
        val Image16_9: String,//16:9
        val Image18_9: String,//18:9
        val Image19_9: String,//19:9
        val ShowTime: Int,
        val StartTime: String,
        val EndTime: String,
        val OpenInBrowser: Boolean,
        val Weight: Int,
        val IsAd: Boolean,
        val Title: String,
        val HasCarousel: Boolean,
        val HasBanner: Boolean,
        val Token: String,
        val Link: String
){
    /**
     * Chooses the image that matches the screen ratio reported by CommonTools. Any ratio other
     * than the three known constants falls back to the 16:9 image.
     */
    fun getImageUrl() : String{
        val screenRatioInt = CommonTools.getScreenRatio(BaseApplication.CONTEXT)

        when(screenRatioInt) {
            CommonTools.SCREEN_RATIO_169 -> return Image16_9
            CommonTools.SCREEN_RATIO_189 -> return Image18_9
            CommonTools.SCREEN_RATIO_199 -> return Image19_9
            else -> return Image16_9
        }
    }
}
