/*
 * Holds a winning user's display name, avatar and description text.
 */
package com.jalvanex.zuihuimai.entity

data class FlashSaleWinUser (val UserName: String,val Avatar: String, val Description: String)
