/*
 * Sets the colour of the over-scroll glow on a scrolling view by checking its type. A RecyclerView
 * gets a factory that builds tinted EdgeEffects on demand. ScrollView, HorizontalScrollView and
 * AbsListView are tinted through the platform setter. NestedScrollView and ViewPager have their
 * private glow fields changed through reflection. Any exception is printed and leaves the view as
 * it was.
 */
package com.jalvanex.zuihuimai.utils;

import android.widget.EdgeEffect;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * Tints the over-scroll glow of scrolling views with the theme colour.
 */
public class EdgeChanger {

    public static void setEdgeGlowColor(View view, final int color) {
        if (view == null) {
            return;
        }
        try {
            // The factory applies only to edge effects the RecyclerView creates after this call.
            if (view instanceof RecyclerView) {
                ((RecyclerView) view).setEdgeEffectFactory(new RecyclerView.EdgeEffectFactory() {
                    @NonNull
                    @Override
                    protected EdgeEffect createEdgeEffect(@NonNull RecyclerView rv, int direction) {
                        EdgeEffect effect = new EdgeEffect(rv.getContext());
                        effect.setColor(color);
                        return effect;
                    }
                });
            } else if (view instanceof ScrollView) {
                ((ScrollView) view).setEdgeEffectColor(color);
            } else if (view instanceof HorizontalScrollView) {
                ((HorizontalScrollView) view).setEdgeEffectColor(color);
            } else if (view instanceof AbsListView) {
                ((AbsListView) view).setEdgeEffectColor(color);
            } else if (view instanceof NestedScrollView) {
                // NestedScrollView does not extend ScrollView, so it needs its own branch. Its
                // glow objects are reached through their private field names.
                tintFields(NestedScrollView.class, view, color, "mEdgeGlowTop", "mEdgeGlowBottom");
            } else if (view instanceof ViewPager) {
                tintFields(ViewPager.class, view, color, "mLeftEdge", "mRightEdge");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fields are looked up on owner rather than on view.getClass(), because private fields are
     * declared only in that class and a subclass would not find them. A missing name throws, which
     * skips the remaining names and ends up in the caller's catch.
     */
    private static void tintFields(Class<?> owner, View view, int color, String... names) throws Exception {
        for (String name : names) {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            Object effect = field.get(view);
            // A field that is still null, meaning the effect has not been created yet, is skipped.
            if (effect instanceof EdgeEffect) {
                ((EdgeEffect) effect).setColor(color);
            }
        }
    }
}
