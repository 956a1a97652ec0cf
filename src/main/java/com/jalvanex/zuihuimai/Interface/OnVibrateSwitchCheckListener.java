/*
 * Base check listener for SwitchPlus: the final onCheckedChanged first calls
 * CommonTools.vibrateFeedback on the switch, then passes the same switch and state to
 * checkedChanged, so subclasses cannot skip the vibration.
 */
package com.jalvanex.zuihuimai.Interface;

import com.jalvanex.zuihuimai.controls.SwitchPlus;
import com.jalvanex.zuihuimai.utils.CommonTools;

public abstract class OnVibrateSwitchCheckListener implements SwitchPlus.OnCheckedChangeListener {

    @Override
    public final void onCheckedChanged(SwitchPlus switchBtn, boolean isChecked) {
        CommonTools.vibrateFeedback(switchBtn);
        checkedChanged(switchBtn, isChecked);
    }

    protected abstract void checkedChanged(SwitchPlus switchBtn, boolean isChecked);
}
