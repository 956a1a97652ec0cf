/*
 * Describes a flash-sale item with its prices, timing, button status and conditions, and parses
 * the start and end text into Joda DateTime values at UTC+8 when asked.
 */
package com.jalvanex.zuihuimai.entity

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat

data class FlashSaleProduct(val Id: Long, val ProductName: String,
                            val MainPictureUrl: String, val BackCommission: Double,
                            val OrignalPrice: Double, val CouponAmount: Long,
                            val RealPrice: Double, val Type: String, val StartTime: String,
                            val EndTime: String, val Quantity: Long,
                            var ButtonControl: FlashSaleStatus,
                            val Achieved: Boolean, val Conditions: List<FlashSaleCondition>,
                            val TimeStamp: String, val ProductLink: String )
{
    fun getStart() : DateTime {
        // The pattern carries no zone, so the fixed +8 offset applies; text not matching it makes
        // parseDateTime throw.
        val simpleDateFormat = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss").withZone(DateTimeZone.forOffsetHours(8))
        return simpleDateFormat.parseDateTime(StartTime)
    }

    fun getEnd() : DateTime {
        // Same parsing as getStart, applied to EndTime.
        val simpleDateFormat = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss").withZone(DateTimeZone.forOffsetHours(8))
        return simpleDateFormat.parseDateTime(EndTime)
    }
}
