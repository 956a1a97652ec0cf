/*
 * An empty PopupWindow subclass that adds no behaviour of its own.
 */
package com.jalvanex.zuihuimai.controls;

import android.widget.PopupWindow;

public class LabangFilterPopWindow  extends PopupWindow {
}
