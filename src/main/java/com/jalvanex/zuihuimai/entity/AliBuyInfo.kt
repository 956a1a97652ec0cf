/*
 * Purchase details: buy link, coupon amount, real price and optional back-commission.
 */
package com.jalvanex.zuihuimai.entity

data class AliBuyInfo(val BuyURL: String? = null,
                      val CouponAmount: Double,
                      val RealPrice: Double,
                      val BackCommission: BackCommission? = null)
