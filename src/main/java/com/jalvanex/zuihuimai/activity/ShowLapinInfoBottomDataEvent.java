/*
 * Wraps one LapinInfoBottomBarEntity in a public, mutable field so it can be passed around as a
 * single object.
 */
package com.jalvanex.zuihuimai.activity;

import com.jalvanex.zuihuimai.entity.LapinInfoBottomBarEntity;

public class ShowLapinInfoBottomDataEvent {
    public LapinInfoBottomBarEntity lapinInfoBottomBarEntity;

    public ShowLapinInfoBottomDataEvent(LapinInfoBottomBarEntity lapinInfoBottomBarEntity) {
        this.lapinInfoBottomBarEntity = lapinInfoBottomBarEntity;
    }
}
