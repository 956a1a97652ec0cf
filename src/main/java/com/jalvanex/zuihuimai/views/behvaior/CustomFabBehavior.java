/*
 * Keeps a floating view in line with the view tagged "bottom" by copying that view's vertical
 * translation, so it rises and falls as the bar slides.
 */
package com.jalvanex.zuihuimai.views.behvaior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class CustomFabBehavior extends CoordinatorLayout.Behavior {

    public CustomFabBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        if (dependency.getTag() != null) {
            try {
                // A tag that is not a String throws a ClassCastException, which is ignored, so the
                // method returns false.
                return ((String) dependency.getTag()).equals("bottom");
            } catch (Exception ignored) {
                // Tag is not a String
            }
        }
        return false;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        child.setTranslationY(dependency.getTranslationY());
        // Returning true tells CoordinatorLayout that the child's position changed.
        return true;
    }

}
