package com.jalvanex.zuihuimai.controls.bottomnav;

import android.graphics.drawable.Drawable;

/**
 * One tab of the bottom bar: title and icon, plus the optional festival icons (normal and active)
 * that replace the icon while a navigation theme is in use.
 */
public class AHBottomNavigationItem {
    private String title;
    private Drawable drawable;
    private Drawable drawableFestival;
    private Drawable drawableFestivalActive;

    public AHBottomNavigationItem(String title, Drawable drawable) {
        this.title = title;
        this.drawable = drawable;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public Drawable getDrawableFestival() {
        return drawableFestival;
    }

    public void setDrawableFestival(Drawable drawableFestival) {
        this.drawableFestival = drawableFestival;
    }

    public Drawable getDrawableFestivalActive() {
        return drawableFestivalActive;
    }

    public void setDrawableFestivalActive(Drawable drawableFestivalActive) {
        this.drawableFestivalActive = drawableFestivalActive;
    }
}
