/*
 * Wraps a list of DeviceRelatedCat given to the constructor. getList returns that same reference,
 * so the sender and the reader share any changes to it.
 */
package com.jalvanex.zuihuimai.Events;

import com.jalvanex.zuihuimai.entity.DeviceRelatedCat;

import java.util.List;

public class RefreshDeviceCatListShowEvent {
    List<DeviceRelatedCat> list;

    public RefreshDeviceCatListShowEvent(List<DeviceRelatedCat> list) {
        this.list = list;
    }

    public List<DeviceRelatedCat> getList() {
        return list;
    }
}
