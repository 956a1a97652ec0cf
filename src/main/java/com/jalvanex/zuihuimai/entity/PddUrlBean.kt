/*
 * Holds one non-null DeepLink string; equality compares that value only.
 */
package com.jalvanex.zuihuimai.entity

data class PddUrlBean(val DeepLink: String)
