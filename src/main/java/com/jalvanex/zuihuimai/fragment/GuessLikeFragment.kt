/*
 * Shows a four-column grid of LapinItem entries loaded from GuessLikeHelper, with pull-to-refresh,
 * paging near the end of the list, and a retry tip when nothing is loaded. onViewCreated calls
 * initView, which sets up the layout, adapter, scroll listener and refresh control and then starts
 * the first load. Every load goes through getList, which uses isLoading to allow only one request
 * at a time and gathers items into mList, the list handed to the adapter. onDestroyView cancels
 * the running job and clears the flag so that a recreated view can load again.
 */
package com.jalvanex.zuihuimai.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.rensadex.multitypeadapter.Footer
import com.rensadex.multitypeadapter.FooterViewProviderInterface
import com.rensadex.multitypeadapter.ItemViewOutlet
import com.rensadex.multitypeadapter.MyRecyclerView
import com.rensadex.multitypeadapter.SuperAdapter
import com.jalvanex.zuihuimai.R
import com.jalvanex.zuihuimai.entity.LapinItem
import com.jalvanex.zuihuimai.helper.GuessLikeHelper
import com.jalvanex.zuihuimai.helper.LoadTipHelper
import com.jalvanex.zuihuimai.listitemprovider.ListItemArticleProvider
import com.jalvanex.zuihuimai.listitemprovider.ListItemFanliProvider
import com.jalvanex.zuihuimai.listitemprovider.ListItemTopicProvider
import com.jalvanex.zuihuimai.listitemprovider.ListItemViewProvider
import com.jalvanex.zuihuimai.listitemprovider.LoadMoreFooterViewProvider
import com.jalvanex.zuihuimai.utils.BackHandlerHelper
import com.jalvanex.zuihuimai.utils.ScreenTools

import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class GuessLikeFragment : BaseMainFragment() {
    private var footer: LoadMoreFooterViewProvider? = null
    private var adapter: SuperAdapter? = null
    /**
     * Items from all loaded pages; only a pull refresh clears it, and the same list object is
     * passed to the adapter after each load.
     */
    private var mList = arrayListOf<LapinItem>()
    /**
     * Running sum of vertical scroll deltas in pixels; scrollToTop resets it to 0.
     */
    private var scrollHeight = 0
    /**
     * Set before a load starts and cleared when its coroutine finishes or in onDestroyView; while
     * true, getList returns at once.
     */
    var isLoading = false
    private var loadJob: Job? = null

    fun initView(){
        requireView().findViewById<View>(R.id.v_statusBar_placeholder).visibility =
            View.VISIBLE
        val statusBarParams: RelativeLayout.LayoutParams = requireView().findViewById<View>(R.id.v_statusBar_placeholder).layoutParams as RelativeLayout.LayoutParams
        // Sizes the placeholder to the status bar height so the content below it starts under the
        // status bar.
        statusBarParams.height = ScreenTools.getStatusBarHeight(
                requireActivity()
        )
        requireView().findViewById<View>(R.id.v_statusBar_placeholder).layoutParams = statusBarParams

        val layoutManager = GridLayoutManager(requireActivity(), 4)
        requireView().findViewById<MyRecyclerView>(R.id.rcv_main).layoutManager = layoutManager
        requireView().findViewById<MyRecyclerView>(R.id.rcv_main).overScrollMode = View.OVER_SCROLL_NEVER

        // The adapter lives on the fragment, not the view, so a recreated view reuses it with its
        // registrations and data.
        if (adapter == null) {
            adapter = SuperAdapter()
            // Each LapinItem goes to one of four providers, chosen by its showType through the
            // converter.
            adapter!!.register(LapinItem::class.java, ItemViewOutlet.to(
                ListItemViewProvider().setListName("首页——编辑精选", "首页"),
                ListItemTopicProvider().setListName("首页——编辑精选", "首页"),
                ListItemFanliProvider().setListName("首页——编辑精选", "首页"),
                ListItemArticleProvider().setListName("首页——编辑精选", "首页")
            ).by(ItemViewOutlet.Converter<Any> { o -> (o as LapinItem).showType }))
            if (footer == null) {
                footer = LoadMoreFooterViewProvider(FooterViewProviderInterface.OnRetryClickListener {
                })
                adapter!!.register(Footer::class.java, footer!!)
            }
            adapter!!.setListType(SuperAdapter.LIST_TYPE_GRID)
        }
        requireView().findViewById<MyRecyclerView>(R.id.rcv_main).adapter = adapter

        requireView().findViewById<MyRecyclerView>(R.id.rcv_main).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollHeight += dy
                // Example: with itemCount 20, a load starts once the last visible position reaches
                // 17 while scrolling down (dy > 0); further scroll events during the load are
                // ignored by isLoading.
                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - 3 && dy > 0) {
                    getList()
                }
            }
        })

        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh_tool).setColorSchemeResources(R.color.colorPrimary)
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh_tool).setOnRefreshListener {
            getList(true)
        }
        getList(true)
    }

    fun getList(isPullRefresh: Boolean = false){
        if(isLoading){
            return
        }
        isLoading = true
        // A null result leaves mList and the adapter unchanged.
        loadJob = MainScope().launch {
            val result = GuessLikeHelper.get(isPullRefresh)
            result?.let {
                // A refresh replaces the old items, while a paging load appends to them.
                if (isPullRefresh) {
                    mList.clear()
                }
                mList.addAll(it)
                adapter?.setData(mList)
            }
            // The tip appears only when the list is still empty after a load, for example when the
            // first load returns null; if a later page fails, the items already shown stay and no
            // tip appears.
            if(mList.isEmpty()){
                // The old listener and children are removed first, so repeated failures do not
                // stack several tip views.
                requireView().findViewById<RelativeLayout>(R.id.tip_view)?.setOnClickListener(null)
                requireView().findViewById<RelativeLayout?>(R.id.tip_view)?.removeAllViews()
                requireView().findViewById<RelativeLayout>(R.id.tip_view)?.addView(
                    LoadTipHelper.init(
                        LayoutInflater.from(requireActivity()),
                        requireView().findViewById<RelativeLayout>(R.id.tip_view)
                    ).setTipText("加载失败，点击重试")
                        .setOnClickListener(View.OnClickListener {
                            // Retrying runs as a refresh, which clears the list before new items
                            // are added.
                            getList(true)
                        }).make()
                )
            }else{
                requireView().findViewById<RelativeLayout?>(R.id.tip_view)?.removeAllViews()
            }
            // The spinner is hidden 200 ms later whether or not the load succeeded.
            requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh_tool)?.let { srl -> srl.postDelayed({ srl.isRefreshing = false }, 200) }
            isLoading = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
    }

    override fun onDestroyView() {
        // Cancelling stops the coroutine from calling requireView after the view is gone.
        loadJob?.cancel()
        loadJob = null
        isLoading = false
        super.onDestroyView()
    }

    override fun onCreateBaseView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.fragment_guess_like, container, false)
    }

    override fun onBackPressed(): Boolean {
        // Returns true only when BackHandlerHelper handled the press; otherwise the host handles
        // it.
        if (BackHandlerHelper.handleBackPress(this)) {
        } else {
            return false
        }
        return true
    }

    override fun onPageRefresh() {
        // Ignored during a load, so the view does not jump to the top or show the spinner again.
        if (isLoading) return
        scrollToTop()
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh_tool).isRefreshing = true
        getList(true)
    }

    private fun scrollToTop(): Boolean {
        val recyclerView = requireView().findViewById<MyRecyclerView>(R.id.rcv_main) ?: return false

        // Jumps only when the offset is over 20 px and reports whether it scrolled.
        return if (recyclerView.computeVerticalScrollOffset() > 20) {
            recyclerView.scrollToPosition(0)
            scrollHeight = 0
            true
        } else false
    }
}
