/*
 * Makes the push library's Meizu receiver available under this app's package, adding no behaviour.
 */
package com.jalvanex.zuihuimai.umeng;

import org.android.agoo.mezu.MeizuPushReceiver;

public class MeizuPushRecevier extends MeizuPushReceiver {
}
