/*
 * Shows the saved history records from FootHistoryDAO in a swipeable list, where swiping a row
 * reveals a delete button and a toolbar action clears everything after a confirmation dialog. All
 * loading goes through getDataCallback, which reads the DAO, swaps the empty-state tip in rl_tip
 * and schedules showing or hiding the clear menu item. The adapter and menuClear fields are shared
 * across these paths. Every visibility change uses a safe call on menuClear, so it does nothing
 * while onCreateOptionsMenu has not yet stored the item. Opening and finishing use paired slide
 * and zoom animations.
 */
package com.jalvanex.zuihuimai.activity

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.appbar.AppBarLayout
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.jalvanex.zuihuimai.R
import com.jalvanex.zuihuimai.adapter.FootProductAdapter
import com.jalvanex.zuihuimai.base.BaseActivity
import com.jalvanex.zuihuimai.controls.HandlerUtils
import com.jalvanex.zuihuimai.database.FootHistoryDAO
import com.jalvanex.zuihuimai.entity.FootHistory
import com.jalvanex.zuihuimai.helper.LoadTipHelper
import com.jalvanex.zuihuimai.manager.ThemeHelper
import com.jalvanex.zuihuimai.utils.ScreenTools
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration

class FootActivity : BaseActivity() {
    var adapter: FootProductAdapter? = null

    override fun onPreCreate(savedInstanceState: Bundle?) {
        super.onPreCreate(savedInstanceState)
        ScreenTools.change2TranslucentSystemBar(this)
    }

    override fun onCreateView(savedInstanceState: Bundle?) {
        // Top padding equal to the status bar height keeps the toolbar below the translucent
        // system bar set in onPreCreate.
        findViewById<AppBarLayout>(R.id.appBar).setPadding(0, ScreenTools.getStatusBarHeight(this), 0, 0)
        findViewById<Toolbar>(R.id.toolbar).title = "足迹"
        initAppbar(findViewById(R.id.toolbar))
        // The listener returns true for every item, so every click counts as handled, but only
        // action_btn opens the dialog.
        findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.action_btn) {
                XPopup.Builder(this)
                        .asConfirm("提示信息", "确定要清空列表？", "取消", "清空", object : OnConfirmListener {
                            override fun onConfirm() {
                                // The whole table is cleared first, then the list is reloaded from
                                // the now-empty DAO, which also brings up the empty tip and hides
                                // this menu item.
                                FootHistoryDAO.with(mContext).clearFootHistory()
                                updateData()
                            }
                        }, null, false)
                        .bindLayout(R.layout.xpopup_center_confirm)
                        .show()
            }
            true
        }
    }

    /**
     * Kept so getDataCallback and updateView can toggle the clear action; it stays null until the
     * options menu is inflated.
     */
    var menuClear: MenuItem? = null
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_single, menu)
        ThemeHelper.initOptionMenuColor(findViewById<Toolbar>(R.id.toolbar), menu, this)
        menu?.let {
            it.findItem(R.id.action_btn)?.let {
                it.title = "清除全部"
                // iconTintList exists only from API 26, so older devices keep the default icon
                // color.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    it.iconTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.gray333))
                }
                menuClear = it
                // Recolor the item's text once the toolbar has created its view
                HandlerUtils.postDelayed(Runnable {
                    try {
                        // The item's view is found inside the toolbar by its item id, and it is
                        // only recolored when it is a TextView; a missing view or another type is
                        // skipped.
                        findViewById<Toolbar>(R.id.toolbar).findViewById<View>(it.itemId)?.let {
                            when (it) {
                                is TextView -> it.setTextColor(ContextCompat.getColor(this, R.color.gray333))
                            }
                        }
                    } catch (e: Exception) {
                    }
                }, 100)
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onApplyTheme() {
        super.onApplyTheme()
        findViewById<AppBarLayout>(R.id.appBar).setBackgroundColor(ThemeHelper.getInstance().getAppBarColor())
    }

    /**
     * Held as a lambda property and invoked for the first load, pull-to-refresh and updateData.
     * Each call rebuilds rl_tip and returns the DAO list for the adapter. For example, an empty
     * list adds the tip view and hides menuClear 500 ms later.
     */
    val getDataCallback: () -> MutableList<FootHistory> = {
        val list = FootHistoryDAO.with(mContext).allFootHistory
        findViewById<RelativeLayout>(R.id.rl_tip).removeAllViews()
        if (list.isEmpty()) {
            findViewById<RelativeLayout>(R.id.rl_tip).addView(
                    LoadTipHelper.init(LayoutInflater.from(this@FootActivity), findViewById(R.id.rl_tip))
                            .setTipText("暂未留下足迹")
                            .make())
            mBaseHandler.postDelayed({
                menuClear?.isVisible = false
            }, 500)
        } else {
            mBaseHandler.postDelayed({
                menuClear?.isVisible = true
            }, 500)
        }
        list
    }

    override fun initPageData() {
        findViewById<SwipeRefreshLayout>(R.id.srl_refresh_tool).setColorSchemeResources(R.color.colorPrimary)
        // Reloads only once the adapter exists; the spinner is stopped 500 ms later whether or not
        // a reload happened.
        findViewById<SwipeRefreshLayout>(R.id.srl_refresh_tool).setOnRefreshListener {
            if (adapter != null) {
                adapter?.setNewData(getDataCallback.invoke())
            }
            findViewById<SwipeRefreshLayout>(R.id.srl_refresh_tool).postDelayed({
                findViewById<SwipeRefreshLayout>(R.id.srl_refresh_tool).isRefreshing = false
            }, 500)
        }
        findViewById<SwipeRecyclerView>(R.id.rl_content).layoutManager = LinearLayoutManager(mContext)
        findViewById<SwipeRecyclerView>(R.id.rl_content).setSwipeMenuCreator(mSwipeMenuCreator)
        findViewById<SwipeRecyclerView>(R.id.rl_content).setOnItemMenuClickListener(mItemMenuClickListener)
        findViewById<SwipeRecyclerView>(R.id.rl_content).addItemDecoration(DefaultItemDecoration(ContextCompat.getColor(this, R.color.globalBg)))
        // This first invoke also sets up the empty tip and menu visibility for the initial list.
        adapter = FootProductAdapter(getDataCallback.invoke())
        findViewById<SwipeRecyclerView>(R.id.rl_content).adapter = adapter
    }

    fun updateView() {
        adapter?.let {
            // Null data counts as not empty, so no tip is shown in that case.
            if (it.data?.isEmpty() == true) {
                findViewById<RelativeLayout>(R.id.rl_tip).removeAllViews()
                findViewById<RelativeLayout>(R.id.rl_tip).addView(
                        LoadTipHelper.init(LayoutInflater.from(this), findViewById(R.id.rl_tip))
                                .setTipText("暂无内容")
                                .make())
                mBaseHandler.postDelayed({
                    // Removing rows leaves the adapter list separate from the DAO, so this covers
                    // the empty case after the last swipe-delete without reloading.
                    menuClear?.isVisible = false
                }, 100)

            }
        }
    }


    /**
     * Replaces the adapter contents with a fresh DAO read, for example after the clear-all
     * confirmation.
     */
    internal fun updateData() {
        if (adapter != null && adapter != null) {
            adapter?.setNewData(getDataCallback.invoke())
        }
    }

    private val mItemMenuClickListener = OnItemMenuClickListener { bridge, index ->
        bridge?.closeMenu()
        val direction = bridge?.direction
        val pos = bridge?.position
        // The row's record is read before the row is removed, because the DAO delete below needs
        // its itemid and mall.
        val data = adapter?.data?.get(index)
        // First item of the right-hand swipe menu: delete
        if (direction == SwipeRecyclerView.RIGHT_DIRECTION && pos == 0) {
            data?.let {
                FootHistoryDAO.with(this).deleteFootHistory(it.itemid, it.mall)
            }
            // The row is removed even when no record was found at that index.
            adapter?.remove(index)
            updateView()
        }
    }

    private val mSwipeMenuCreator = SwipeMenuCreator { _, rightMenu, _ ->
        val height = resources.getDimensionPixelSize(R.dimen.dp_70)
        // The dp_70 dimension is used as the button width, and the height fills the row.
        val deleteItem = SwipeMenuItem(this)
                .setBackground(R.color.colorPrimary)
                .setText("删除")
                .setTextColorResource(R.color.white)
                .setBackground(R.color.price_fun_2)
                .setTextSize(13)
                .setWidth(height)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        rightMenu?.addMenuItem(deleteItem)
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_foot
    }

    companion object {
        /**
         * Opens the screen from any Activity with push-in and zoom transitions; finish plays the
         * matching reverse pair.
         */
        fun open(activity: Activity) {
            activity.startActivity(Intent(activity, FootActivity::class.java))
            activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in)
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out)
    }
}
