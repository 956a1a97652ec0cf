package com.jalvanex.zuihuimai.Events;

/**
 * 获取我的装备的分类
 * Get DeviceRelatedCat
 */
public class GetDeviceRelatedCatEvent {
}
