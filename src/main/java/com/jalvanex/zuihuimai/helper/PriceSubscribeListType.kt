/*
 * Gson type token that keeps the generic argument for a list wrapper with PriceSubscribeItem
 * content.
 */
package com.jalvanex.zuihuimai.helper

import com.google.gson.reflect.TypeToken
import com.jalvanex.zuihuimai.entity.LapinApiListMsg
import com.jalvanex.zuihuimai.entity.PriceSubscribeItem

class PriceSubscribeListType : TypeToken<LapinApiListMsg<PriceSubscribeItem>>()
