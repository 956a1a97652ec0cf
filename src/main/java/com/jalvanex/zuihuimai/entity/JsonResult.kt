/*
 * Extends the base response by adding a nullable, mutable result of type T.
 */
package com.jalvanex.zuihuimai.entity

open class JsonResult<T> : JsonResultNoGeneric() {
    var result: T? = null
}
