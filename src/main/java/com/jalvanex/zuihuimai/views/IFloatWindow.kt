/*
 * Declares the show and hide pair that FloatWindow implements.
 */
package com.jalvanex.zuihuimai.views

interface IFloatWindow {

    fun show()

    fun hide()


}
