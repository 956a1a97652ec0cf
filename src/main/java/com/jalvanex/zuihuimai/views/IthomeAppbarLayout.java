package com.jalvanex.zuihuimai.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.AppBarLayout;

/**
 * AppBarLayout that remembers how far it is scrolled off screen. getCurrentOffset() is that
 * distance in pixels: 0 when fully shown, growing as the bar collapses.
 */
public class IthomeAppbarLayout extends AppBarLayout {
    private int currentOffset;

    public IthomeAppbarLayout(Context context) {
        this(context, null);
    }

    public IthomeAppbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnOffsetChangedListener(new OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                currentOffset = -verticalOffset;
            }
        });
    }

    public int getCurrentOffset() {
        return currentOffset;
    }
}
