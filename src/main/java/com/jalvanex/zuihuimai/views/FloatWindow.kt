/*
 * Manages one inflated view as an overlay window: create inflates the layout, show adds it to the
 * WindowManager, hide removes it, and isShowing stops either call from running twice in a row.
 * check sends the user to the system overlay permission screen, which adding this window type
 * requires.
 */
package com.jalvanex.zuihuimai.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager

class FloatWindow(val context: Context) : IFloatWindow{

    private  var floatWindow : View? = null

    private var isShowing = false

    private val windowManager: WindowManager
        get()  =  context.getSystemService(Context.WINDOW_SERVICE) as WindowManager


    //布局设置
    fun create(layoutId : Int): FloatWindow{
        // Inflated with the application context and no parent; show returns without adding
        // anything until this has run.
        floatWindow = LayoutInflater.from(context.applicationContext)
                .inflate(layoutId, null);
        return  this
    }


    override fun show() {
        //floatWindow 为null时，返回
        if(floatWindow == null || isShowing)
            return

        //相关设置
        val layoutParams = WindowManager.LayoutParams()
        // API 26 and above require TYPE_APPLICATION_OVERLAY, while older releases use
        // TYPE_SYSTEM_ALERT.
        layoutParams.type = if(Build.VERSION.SDK_INT>=26) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        }else{
            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        }
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.gravity = Gravity.START or Gravity.TOP
        // The window never takes focus, and touches outside its bounds pass through to windows
        // behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        layoutParams.x = 0
        layoutParams.y = 0
        //添加到窗口服务
        windowManager.addView(floatWindow, layoutParams)
        isShowing = true
    }


    override fun hide() {
        if(floatWindow != null && isShowing) {
            windowManager.removeView(floatWindow)
            isShowing = false
        }
    }

    fun check(activity: Activity, requestCode: Int){
        // Below API 23 nothing opens; otherwise the result returns to the activity's
        // onActivityResult with requestCode.
        if(Build.VERSION.SDK_INT >= 23){
            val packageName = activity.packageName
            activity.startActivityForResult(Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:$packageName")), requestCode)
        }
    }

}
