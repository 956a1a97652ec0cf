/*
 * Gson type token that keeps the generic argument for a single-item wrapper with
 * PriceSubscribeItem content.
 */
package com.jalvanex.zuihuimai.helper

import com.google.gson.reflect.TypeToken
import com.jalvanex.zuihuimai.entity.LapinApiItemMsg
import com.jalvanex.zuihuimai.entity.PriceSubscribeItem

class PriceSubscribeItemType : TypeToken<LapinApiItemMsg<PriceSubscribeItem>>()
