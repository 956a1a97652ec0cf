/*
 * Gets the chosen radio button id, or a cancel.
 */
package com.jalvanex.zuihuimai.manager

interface TimerPickerCallBack {
    fun onSuccess(id: Int)
    fun onCancel()
}
