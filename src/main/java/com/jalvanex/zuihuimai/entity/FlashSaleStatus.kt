/*
 * Carries a flash-sale button state and builds error entries with a message.
 */
package com.jalvanex.zuihuimai.entity

data class FlashSaleStatus(val Id: Long, val ButtonType: Long,
                           val ButtionStr: String, val BuyUrl: String? = null)
{
    /**
     * Declared in the body, so equals, hashCode and copy ignore it.
     */
    var msg = ""

    companion object {
        fun getError(msg : String?) : FlashSaleStatus {
            // Error entries are marked by ButtonType -1 and Id 0.
            var entity = FlashSaleStatus(0, -1, "")
            entity.msg = msg?:""
            return entity
        }
    }
}
