/*
 * Shows the user's followed products as a paged, swipeable list, with actions to switch each price
 * alert on or off, change the followed price, unfollow, or clear the whole list. Rows are fetched
 * page by page through PriceHistoryHelper inside the activity's MainScope, and getDataCallback is
 * the one path for the first load, pull-to-refresh and load-more. That path shares pageIndex with
 * itself and decides when the empty tip and the clear-all menu item are shown. resumeId carries
 * the row whose price is being edited in another screen, so onResume can refetch that row's price.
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
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.jalvanex.zuihuimai.R
import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback
import com.jalvanex.zuihuimai.adapter.PriceMonitorAdapter
import com.jalvanex.zuihuimai.base.BaseActivity
import com.jalvanex.zuihuimai.controls.HandlerUtils
import com.jalvanex.zuihuimai.entity.PriceSubscribeItem
import com.jalvanex.zuihuimai.helper.LoadTipHelper
import com.jalvanex.zuihuimai.helper.PriceHistoryHelper
import com.jalvanex.zuihuimai.manager.ThemeHelper
import com.jalvanex.zuihuimai.utils.ScreenTools
import com.yanzhenjie.recyclerview.OnItemClickListener
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration
import kotlinx.android.synthetic.main.activity_price_history_manager.*
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class PriceHistoryManagerActivity : BaseActivity() {
    var menuClear: MenuItem? = null
    var adapter: PriceMonitorAdapter? = null
    /**
     * Id of the subscription whose price edit was opened from the swipe menu; 0 means nothing is
     * pending, and onResume resets it to 0 after it refreshes the row.
     */
    var resumeId: Long = 0
    /**
     * Coroutine scope for page loads and the resume refresh; it is cancelled in onDestroy.
     */
    private val scope = MainScope()

    companion object {
        // Starts this screen with a slide-in and zoom pair; finish plays the matching reverse
        // pair.
        fun open(activity: Activity) {
            activity.startActivity(Intent(activity, PriceHistoryManagerActivity::class.java))
            activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in)
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_price_history_manager
    }

    override fun onCreateView(savedInstanceState: Bundle?) {

        // Top padding equal to the status bar height keeps the toolbar below the system bar, which
        // onPreCreate makes translucent.
        appBar.setPadding(0, ScreenTools.getStatusBarHeight(this), 0, 0)

        toolbar.title = "我的关注"
        initAppbar(toolbar)

        resumeId = 0

        toolbar.setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                return when (item.itemId) {
                    R.id.action_btn -> {
                        XPopup.Builder(this@PriceHistoryManagerActivity)
                            .asConfirm("提示信息", "确定要清空关注商品列表？", "取消", "清空",
                                object : OnConfirmListener {
                                    // Deleting everything leaves the adapter untouched unless the
                                    // server reports success; then the rows are emptied on the
                                    // main thread and updateView shows the empty tip and hides the
                                    // clear-all item.
                                    override fun onConfirm() {
                                        MainScope().launch {
                                            PriceHistoryHelper.deleteAllPriceSubscribe(object : BaseNetLoadCallback<Boolean, String> {
                                                override fun onSuccess(loadResult: Boolean?) {
                                                    HandlerUtils.post(Runnable {
                                                        adapter?.setNewData(listOf())
                                                        updateView()
                                                    })
                                                }

                                                override fun onError(error: String?) {
                                                }
                                            })
                                        }
                                    }
                                }, null, false).bindLayout(R.layout.xpopup_center_confirm).show()
                        true
                    }
                    else -> true
                }
            }
        })

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_single, menu)

        ThemeHelper.initOptionMenuColor(toolbar, menu, this)

        menu?.let {
            // menuClear is kept here so getDataCallback and updateView can later show or hide the
            // clear-all action.
            it.findItem(R.id.action_btn)?.let { item ->
                item.title = "清除全部"
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    item.iconTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.gray333))
                }
                menuClear = item

                // The toolbar builds the action's view after inflation, so the text colour is set
                // 100 ms later on whatever TextView carries the item's id; if none is found or a
                // lookup throws, the colour is just left as it is.
                HandlerUtils.postDelayed(Runnable {
                    try {
                        toolbar.findViewById<View>(item.itemId)?.let {
                            if (it is TextView) {
                                it.setTextColor(ContextCompat.getColor(this@PriceHistoryManagerActivity, R.color.gray333))
                            }
                        }
                    } catch (e: Exception) {

                    }
                }, 100)
            }
        }

        return super.onCreateOptionsMenu(menu)
    }

    private val mItemClickListener = OnItemClickListener { view, adapterPosition ->
    }

    /**
     * Builds each row's right-hand menu in a fixed order: the alert toggle (only when the adapter
     * holds an item at this position), then change price, then unfollow. mItemMenuClickListener
     * reads menu positions 0, 1 and 2 in that same order.
     */
    private val mSwipeMenuCreator = SwipeMenuCreator { leftMenu, rightMenu, position ->
        var pw = resources.getDimensionPixelSize(R.dimen.dp_70)
        adapter?.let {
            it.data?.get(position)?.let { item ->
                // 各种文字和图标属性设置。
                var action = SwipeMenuItem(this).setBackground(R.color.colorPrimary)
                        .setText(if (item.Enabled) "关闭提醒" else "开启提醒")
                        .setTextColorResource(R.color.core_text).setBackground(R.color.price_fun_0)
                        .setTextSize(13).setWidth(pw).setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                rightMenu.addMenuItem(action) // 在Item右侧添加一个菜单。
            }
        }


        // 各种文字和图标属性设置。
        var action = SwipeMenuItem(this).setBackground(R.color.colorPrimary)
                .setText("修改订阅价格").setTextColorResource(R.color.core_text).setBackground(R.color.price_fun_1)
                .setTextSize(13).setWidth(pw).setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        rightMenu.addMenuItem(action) // 在Item右侧添加一个菜单。

        action = SwipeMenuItem(this).setBackground(R.color.colorPrimary)
                .setText("取消关注").setTextColorResource(R.color.white).setBackground(R.color.price_fun_2)
                .setTextSize(13).setWidth(pw).setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        rightMenu.addMenuItem(action) // 在Item右侧添加一个菜单。
    }

    /**
     * Closes the swiped menu first, then resolves the tapped row from adapterPosition and acts
     * only on right-side menu items.
     */
    private val mItemMenuClickListener = OnItemMenuClickListener { menuBridge, adapterPosition ->
        menuBridge.closeMenu()

        val direction = menuBridge.direction // 左侧还是右侧菜单。
        val menuPosition = menuBridge.position // 菜单在RecyclerView的Item中的Position。
        var item: PriceSubscribeItem? = null
        adapter?.let {
            item = it.data?.get(adapterPosition)
        }

        if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {
            when (menuPosition) {
                0 -> {
                    item?.let {item ->
                        PriceHistoryHelper.enablePriceSubscribe(item.Id.toString(), !item.Enabled, object : BaseNetLoadCallback<Boolean, String> {
                            override fun onSuccess(loadResult: Boolean?) {
                                item.Enabled = !item.Enabled
                                HandlerUtils.post(Runnable {
                                    adapter?.notifyDataSetChanged()
                                })
                            }

                            override fun onError(error: String?) {
                            }
                        })
                    }
                }
                1 -> {
                    item?.let {
                        // Remembers which row is being edited before the price link is handed to
                        // SchemeActivity, so onResume can pull that row's new price when the user
                        // comes back.
                        resumeId = it.Id
                        SchemeActivity.analyze(mActivity, it.PriceLink)
                    }
                }
                2 -> {
                    item?.let {
                        PriceHistoryHelper.deletePriceSubscribe(it.Id.toString(), object : BaseNetLoadCallback<Boolean, String> {
                            override fun onSuccess(loadResult: Boolean?) {
                                HandlerUtils.post(Runnable {
                                    // Removes the row by its item, since earlier removals may have shifted positions.
                                    val index = adapter?.data?.indexOf(it) ?: -1
                                    if (index >= 0) adapter?.remove(index)
                                    updateView()
                                })
                            }

                            override fun onError(error: String?) {
                            }

                        })
                    }
                }
            }
        }
    }

    /**
     * 1-based page number of the last page requested; getDataCallback moves it forward or resets
     * it.
     */
    var pageIndex = 1

    override fun initPageData() {
        pageIndex = 1

        srl_refresh_tool.setColorSchemeResources(R.color.colorPrimary)
        // A refresh reloads page 1, replaces all rows and stops the spinner 500 ms after the load
        // returns.
        srl_refresh_tool.setOnRefreshListener {
            scope.launch {
                adapter?.let {
                    val list = getDataCallback()
                    it.setNewData(list)
                }
                srl_refresh_tool.postDelayed({
                    srl_refresh_tool.isRefreshing = false
                }, 500)
            }
        }

        // The adapter is created and attached before the first load so getDataCallback can read
        // adapter.data while it decides load-more and empty-tip state.
        scope.launch {
            rl_content.layoutManager = LinearLayoutManager(mContext)
            rl_content.addItemDecoration(DefaultItemDecoration(ContextCompat.getColor(this@PriceHistoryManagerActivity, R.color.globalBg)))

            rl_content.setSwipeMenuCreator(mSwipeMenuCreator)

            rl_content.setOnItemClickListener(mItemClickListener)
            rl_content.setOnItemMenuClickListener(mItemMenuClickListener)

            // The adapter's menu callback opens the right swipe menu of the row at the given
            // position.
            adapter = PriceMonitorAdapter(listOf()).setMenuCallBack {
                rl_content.smoothOpenRightMenu(it)
                true
            }
            rl_content.useDefaultLoadMore()
            rl_content.setLoadMoreListener {
                // Load-more asks for the next page and appends it to the current rows; an empty
                // page leaves the rows as they are.
                scope.launch {
                    val list = adapter?.data
                    val rst = getDataCallback(true)
                    if (rst.isNotEmpty()) {
                        list?.addAll(rst)
                        adapter?.setNewData(list)
                    }
                }
            }
            rl_content.adapter = adapter

            adapter?.setNewData(getDataCallback())
        }
    }

    /**
     * Loads one page and updates the load-more footer, empty tip and clear-all item along the way;
     * the caller decides whether the result replaces or extends the adapter's rows.
     */
    suspend fun getDataCallback(loadMore: Boolean = false): MutableList<PriceSubscribeItem> {
        val list = mutableListOf<PriceSubscribeItem>()

        // The tip area is cleared on every load so that at most one empty tip is ever present.
        rl_tip.removeAllViews()

        if (loadMore) {
            // A load-more goes one page past pageIndex; any other call starts again at page 1.
            pageIndex++
        } else {
            pageIndex = 1
        }

        PriceHistoryHelper.getPriceSubscribe(pageIndex)?.let {
            list.addAll(it)
        }

        // The footer is set from the page size, with 20 as the full-page size: 0 rows while rows
        // already exist gives loadMoreFinish(true, false); 12 rows gives (false, false), meaning
        // no more pages; 20 rows gives (false, true), so another page may be asked for.
        if (list.isEmpty()) {
            adapter?.let {
                if (!it.data.isNullOrEmpty()) {
                    rl_content.loadMoreFinish(true, false)
                }
            }
        } else if (list.size < 20){
            rl_content.loadMoreFinish(false, false)
        } else {
            rl_content.loadMoreFinish(false, true)
        }

        // The empty tip shows when this page is empty and it is either a first page or the
        // adapter already holds no rows.
        val append = adapter?.let {
            if ((!loadMore || it.data?.isEmpty() == true) && list.isEmpty()) {
                LoadTipHelper.init(LayoutInflater.from(this), rl_tip).setTipText("暂无关注").make()
            } else {
                null
            }
        }

        if (append != null) {
            rl_tip.addView(append)

            // The clear-all item is hidden when the tip is shown and shown otherwise, 100 ms later
            // through the base handler; if menuClear is still null at that moment, nothing
            // changes.
            mBaseHandler.postDelayed(Runnable {
                menuClear?.isVisible = false
            }, 100)
        } else {

            mBaseHandler.postDelayed(Runnable {
                menuClear?.isVisible = true
            }, 100)
        }

        return list
    }

    /**
     * Shows the empty tip and hides clear-all once the adapter holds no rows; with rows left, it
     * changes nothing.
     */
    fun updateView() {
        adapter?.let {
            if (it.data?.isEmpty() == true) {
                rl_tip.removeAllViews()
                rl_tip.addView(LoadTipHelper.init(LayoutInflater.from(this), rl_tip).setTipText("暂无关注").make())
                menuClear?.isVisible = false
            }
        }
    }

    override fun onApplyTheme() {
        super.onApplyTheme()

        appBar.setBackgroundColor(ThemeHelper.getInstance().appBarColor)
    }

    override fun onPreCreate(savedInstanceState: Bundle?) {
        super.onPreCreate(savedInstanceState)
        ScreenTools.change2TranslucentSystemBar(this)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out)
    }

    override fun onDestroy() {
        // The scope is cancelled before the base teardown, so unfinished page loads stop once the
        // activity is destroyed.
        scope.cancel()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Only after a price edit: the row with the matching Id takes the freshly fetched Price.
        // If that row is not loaded any more, only the redraw happens. resumeId stays set when the
        // fetch returns null.
        if (resumeId > 0) {
            scope.launch {
                PriceHistoryHelper.getPriceSubscribeItemById(resumeId.toString())?.let {
                    adapter?.data?.firstOrNull { item ->
                        item.Id == resumeId
                    }?.Price = it.Price

                    adapter?.notifyDataSetChanged()
                    resumeId = 0L
                }
            }
        }
    }
}
