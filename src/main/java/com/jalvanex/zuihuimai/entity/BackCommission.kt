/*
 * Commission returned for a user level, as a number with optional display text.
 */
package com.jalvanex.zuihuimai.entity

data class BackCommission (val UserLevel: Int,
                           val UserLevelStr: String? = null,
                           val BackCommission: Double,
                           val BackCommissionStr: String? = null)
