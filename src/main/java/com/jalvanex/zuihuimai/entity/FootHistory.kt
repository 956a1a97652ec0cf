/*
 * Immutable record of one item entry: required id, mall code, title and image, with nullable link,
 * mall name, colour and image, plus a Long date.
 */
package com.jalvanex.zuihuimai.entity

data class FootHistory(
        val itemid: String,
        val mall: Int,
        val title: String,
        val showType: Int,
        val imgurl: String,
        val link: String?,
        val mallName: String?,
        val mallColor: String?,
        val mallImg: String?,
        val date: Long
)
