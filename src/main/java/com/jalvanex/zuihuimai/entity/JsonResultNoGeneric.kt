/*
 * Base response holder whose mutable success starts false and message starts null.
 */
package com.jalvanex.zuihuimai.entity

open class JsonResultNoGeneric {
    var message: String? = null
    var success: Boolean = false
}
