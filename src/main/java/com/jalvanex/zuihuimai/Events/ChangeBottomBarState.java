/*
 * Holds two flags, show and withAnimation. The constructor sets them, and both have setters, so
 * one instance can be changed after creation and passed on with new values.
 */
package com.jalvanex.zuihuimai.Events;

public class ChangeBottomBarState {
    boolean show;
    boolean withAnimation;

    public ChangeBottomBarState(boolean show, boolean withAnimation) {
        this.show = show;
        this.withAnimation = withAnimation;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isWithAnimation() {
        return withAnimation;
    }

    public void setWithAnimation(boolean withAnimation) {
        this.withAnimation = withAnimation;
    }
}
