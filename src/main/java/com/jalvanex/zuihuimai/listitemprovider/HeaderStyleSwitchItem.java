/*
 * Chained-setter model for a list header: a title, a title colour string that defaults to #333333,
 * a drawable resource id and a flag for whether the style switcher is offered.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import androidx.annotation.DrawableRes;

public class HeaderStyleSwitchItem {
    private boolean supportStyle;

    @DrawableRes
    private int DrawingLeftId;

    private String title;

    private String titleColor = "#333333";

    public boolean isSupportStyle() {
        return supportStyle;
    }

    /**
     * Each setter returns this so a header can be built in one expression.
     */
    public HeaderStyleSwitchItem setSupportStyle(boolean supportStyle) {
        this.supportStyle = supportStyle;
        return this;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public HeaderStyleSwitchItem setTitleColor(String titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public int getDrawingLeftId() {
        return DrawingLeftId;
    }

    public HeaderStyleSwitchItem setDrawingLeftId(int drawingLeftId) {
        DrawingLeftId = drawingLeftId;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public HeaderStyleSwitchItem setTitle(String title) {
        this.title = title;
        return this;
    }
}
