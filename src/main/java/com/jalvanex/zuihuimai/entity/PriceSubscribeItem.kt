/*
 * Holds one price subscription record: ids, item details, price, enabled flag, update time and
 * links.
 */
package com.jalvanex.zuihuimai.entity

/**
 * Price and Enabled are var, and changing either changes the equals and hashCode results.
 */
data class PriceSubscribeItem(val Id: Long,
                              val Mall: Long,
                              val UserID: Long,
                              val ItemID: String,
                              var Price: Double,
                              val ItemTitle: String,
                              val ItemPic: String,
                              val UpdateTime: String,
                              var Enabled: Boolean,
                              val Link: String,
                              val PriceLink: String)
