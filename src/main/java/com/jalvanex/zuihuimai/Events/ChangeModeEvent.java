package com.jalvanex.zuihuimai.Events;

/**
 * 通知App改变模式\刷新当前View
 * Notify the app and change mode or refresh view
 */
public class ChangeModeEvent {
    public boolean isNight;
    public boolean fromChameleon;
    public boolean isManual;

    /**
     * Returns this so it chains after the constructor; isManual stays false unless set.
     */
    public ChangeModeEvent setManual(boolean manual) {
        isManual = manual;
        return this;
    }

    public ChangeModeEvent(boolean isNight, boolean fromChameleon) {
        this.isNight = isNight;
        this.fromChameleon = fromChameleon;
    }
}
