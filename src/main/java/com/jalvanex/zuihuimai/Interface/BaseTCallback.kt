/*
 * Generic callback contract: a nullable success value of T or a nullable error of R.
 */
package com.jalvanex.zuihuimai.Interface

interface BaseTCallback<in T, in R> {
    fun onSuccess(t: T?)
    fun onError(r: R?)
}
