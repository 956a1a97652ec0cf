/*
 * Shows a static blank page inflated from empty_page, with a title that callers can set and no
 * data of its own. Back presses are always reported as handled, refresh does nothing, and the
 * theme hooks only pass through to the base class.
 */
package com.jalvanex.zuihuimai.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jalvanex.zuihuimai.Events.ChangeThemeEvent
import com.jalvanex.zuihuimai.R

/**
 * 空白页
 */
class EmptyFragment : BaseMainFragment() {
    /**
     * Title returned by getPageTitle; while it is null the page reports an empty string.
     */
    var mPageTitle:String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateBaseView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        return inflater!!.inflate(R.layout.empty_page, container, false)
    }


    override fun OnChangeThemeEvent(event: ChangeThemeEvent?) {
        super.OnChangeThemeEvent(event)
    }

    override fun onApplyTheme() {
        super.onApplyTheme()
    }

    override fun getPageTitle(): String {
        return mPageTitle ?: ""
    }


    /**
     * Returning true marks the back press as consumed, so the host takes no further action for it.
     */
    override fun onBackPressed(): Boolean {
        return true
    }

    override fun onPageRefresh() {

    }
}
