/*
 * Base click listener whose final onClick forwards to doClick only when DoubleClickBlocker.allow()
 * returns true, and drops the click otherwise.
 */
package com.jalvanex.zuihuimai.Interface;

import android.view.View;

import com.jalvanex.zuihuimai.utils.DoubleClickBlocker;

public abstract class OnOneClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        doClick(v);
    }

    protected abstract void doClick(View v);
}
