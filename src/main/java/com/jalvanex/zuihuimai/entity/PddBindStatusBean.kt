/*
 * Bind status value: IsBijia, BijiaHint and BijiaFaq can be reassigned, while HasBind, Urls and
 * BuyUrls cannot; both URL beans may be null.
 */
package com.jalvanex.zuihuimai.entity

data class PddBindStatusBean(
        var IsBijia: Boolean,
        val HasBind: Boolean,
        var BijiaHint: String?,
        var BijiaFaq: String?,
        val Urls: PddUrlBean?,
        val BuyUrls: PddUrlBean?)
