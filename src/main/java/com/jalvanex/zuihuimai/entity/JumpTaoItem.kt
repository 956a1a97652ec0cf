/*
 * Immutable value holding an id, a mall code and two Double values, fan and quan.
 */
package com.jalvanex.zuihuimai.entity

data class JumpTaoItem(val id: String, val mall: Int, val fan: Double, val quan: Double)
