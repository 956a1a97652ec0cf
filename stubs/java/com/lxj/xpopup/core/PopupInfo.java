// Stand-in for the XPopup library (not served by any registry): per-popup behaviour switches.
package com.lxj.xpopup.core;

public class PopupInfo {
    public Boolean isDismissOnBackPressed = true;
    public Boolean isDismissOnTouchOutside = true;
}
