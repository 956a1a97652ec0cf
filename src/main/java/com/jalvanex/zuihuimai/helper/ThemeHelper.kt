/*
 * Keeps the app's theme choice (follow system, night or day) as an int under "ThemeMode" in
 * SPUtils, and several query helpers read it back. attachThemeMode turns the stored choice into an
 * AppCompatDelegate default night mode and restarts the activity stack so the change shows.
 * choosePicker is a separate helper: it shows a dialog that lists strings and reports the index of
 * the row tapped.
 */
package com.jalvanex.zuihuimai.helper

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.jalvanex.zuihuimai.Interface.BaseTCallback
import com.jalvanex.zuihuimai.R
import com.jalvanex.zuihuimai.activity.MainActivity
import com.jalvanex.zuihuimai.utils.SPUtils
import jalvanex.jssdk.CommonTools

object ThemeHelper {

    /**
     * These ints are the stored values, and 0 is also the default read back when nothing is
     * stored, so a fresh install follows the system.
     */
    const val MODE_FOLLOW = 0
    const val MODE_NIGHT = MODE_FOLLOW + 1
    const val MODE_DAY = MODE_FOLLOW + 2

    fun isDarkTheme(context: Context):Boolean {
        // uiMode packs several flags, so only the night bits are compared after masking.
        val flag = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return flag == Configuration.UI_MODE_NIGHT_YES
    }

    /**
     * This only persists the value; nothing changes on screen until attachThemeMode runs.
     */
    fun setThemeMode(value:Int) {
        SPUtils.put("ThemeMode",value)
    }

    fun attachThemeMode(activity: Activity) {
        // The order matters: static state is cleared and every activity is finished before the new
        // default night mode is set, then MainActivity is reopened so the new stack is built under
        // it. A stored value outside 0..2 matches no branch and leaves the current mode, but
        // MainActivity still reopens.
        MainActivity.clearStaticSthBeforeExit()
        ActivityUtils.finishAllActivities()
        when(getThemeMode()) {
            MODE_FOLLOW -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            MODE_NIGHT -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            MODE_DAY -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
        MainActivity.open(activity)
    }

    fun isForceNight():Boolean {
        // "forceNight" is a separate key that setThemeMode never writes.
        return SPUtils.get("forceNight",false) as Boolean
    }

    fun isNightMode(): Boolean {
        return getThemeMode() == MODE_NIGHT
    }

    fun isDayMode(): Boolean {
        return getThemeMode() == MODE_DAY
    }

    fun isFollowMode(): Boolean {
        return getThemeMode() == MODE_FOLLOW
    }

    private fun getThemeMode(): Int {
        // The cast assumes the stored value is an Int.
        return SPUtils.get("ThemeMode", MODE_FOLLOW) as Int
    }

    /**
     * 弹出选项列表，点击后回调所选的下标
     */
    fun choosePicker(
        mContext: Context,
        list: Array<String>,
        callback: BaseTCallback<Int, Int>
    ) {

        val dialog = CommonTools.getCommonAlertDialogBuilder(mContext)
        val contentView = View.inflate(mContext, R.layout.layout_action_sheet, null)
        val rcv = contentView.findViewById<View>(R.id.rcv) as RecyclerView
        dialog.setView(contentView)

        val alertDialog = dialog.show()

        // setLayout is applied after show(), and the width is the activity width less 120dp; for
        // example, 1080px at density 3 gives 1080 − 360 = 720px.
        val width = CommonTools.getActivityWidth(mContext) - CommonTools.dip2px(mContext, 120f)
        alertDialog.window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
        alertDialog.setOnDismissListener {

        }

        rcv.layoutManager = LinearLayoutManager(mContext)
        rcv.adapter = object : RecyclerView.Adapter<ViewHolderMenu>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderMenu {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_action_sheet, parent, false)
                return ViewHolderMenu(view)
            }

            override fun onBindViewHolder(holder: ViewHolderMenu, position: Int) {
                holder.tv.text = list[position]
                // The position is passed to the callback before the dialog is dismissed, and it
                // indexes the same array the caller passed in.
                holder.itemView.setOnClickListener {
                    callback.onSuccess(position)
                    alertDialog.dismiss()
                }
            }

            override fun getItemCount(): Int {

                return list.size
            }
        }
    }

    /**
     * Caches the TextView with id tv from the row layout so binding doesn't look it up again.
     */
    class ViewHolderMenu : RecyclerView.ViewHolder {

        var tv: TextView

        constructor(itemView: View) : super(itemView) {
            tv = itemView.findViewById<View>(R.id.tv) as TextView
        }

    }

}
