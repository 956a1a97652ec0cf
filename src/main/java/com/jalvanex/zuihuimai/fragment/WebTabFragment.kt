/*
 * Shows one web address inside a tab, with pull-to-refresh around the WebView. onCreateBaseView
 * inflates the layout, then onViewCreated runs initView, which sets up cookies, the WebView
 * clients and settings and the refresh control, and finally calls goLoadWeb to load the address.
 * Clicked links go through shouldOverrideUrlLoading: app links go to SchemeActivity, http and
 * https stay in the WebView, and other schemes open only when cloud config lists them. The
 * isLoading flag is shared by goLoadWeb and onPageRefresh.
 */
package com.jalvanex.zuihuimai.fragment

import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jalvanex.zuihuimai.R
import com.jalvanex.zuihuimai.base.BaseWebView
import com.jalvanex.zuihuimai.activity.SchemeActivity
import com.jalvanex.zuihuimai.helper.SSLHelper
import com.jalvanex.zuihuimai.manager.CloudConfigManager
import com.jalvanex.zuihuimai.utils.BackHandlerHelper
import com.jalvanex.zuihuimai.utils.LogUtil
import com.jalvanex.zuihuimai.utils.UrlTools

import java.util.Locale

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class WebTabFragment : BaseMainFragment() {

    private var url: String = "https://api.deals.example/m/brand"

    /**
     * Set by goLoadWeb until its coroutine has run; onPageRefresh does nothing while it is true.
     */
    private var isLoading = false

    lateinit var webView: WebView

    /**
     * 设置要加载的地址
     *
     * @param url 页面链接
     */
    fun setSourceUrl(url: String): WebTabFragment {
        // Only goLoadWeb reads url, so call this before the view is created if it should affect
        // the first load; reloads keep the current page.
        this@WebTabFragment.url = url
        return this@WebTabFragment
    }


    fun initView() {
        // requireView throws if there is no view yet, which is why initView runs from
        // onViewCreated.
        webView = requireView().findViewById<BaseWebView>(R.id.web_main)

        CookieManager.getInstance().setAcceptCookie(true)

        WebView.setWebContentsDebuggingEnabled(LogUtil.isDebug())

        webView.webChromeClient = object : WebChromeClient() {}

        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                if (view == null) {
                    return
                }
                super.onPageFinished(view, url)
                if (this@WebTabFragment.view?.findViewById<SwipeRefreshLayout?>(R.id.srl_refresh_tool) != null) {
                    // Any finished page, including one opened from a link, clears the refresh
                    // spinner after 100 ms.
                    this@WebTabFragment.view?.findViewById<SwipeRefreshLayout?>(R.id.srl_refresh_tool)?.postDelayed({
                        this@WebTabFragment.view?.findViewById<SwipeRefreshLayout>(R.id.srl_refresh_tool)?.isRefreshing = false
                    }, 100L)
                }
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // SSL decisions are left to SSLHelper; a null error is passed on as an empty URL.
                SSLHelper.handleProcess(activity, error?.url ?: "", handler)
            }


            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                val uri = Uri.parse(url)
                val realHost: String? = uri.host // 获取域名
                val path = uri.path // 获取地址
                val domain: String = UrlTools.getDomain(url) // 获取一级域名
                if (UrlTools.isJalvanexScheme(uri) || UrlTools.isPddLink(url)) {
                    SchemeActivity.analyze(activity, url)
                } else if (url.startsWith("tbopen://")) {
                    return true
                } else if (UrlTools.isHttpOrHttpsUri(uri)) {
                    return super.shouldOverrideUrlLoading(view, url)
                } else {
                    // The scheme is lowercased so that a value such as "Foo" matches the
                    // configured list; a missing scheme becomes an empty string, which is then
                    // checked against that list.
                    val scheme = uri.scheme?.lowercase(Locale.getDefault()) ?: ""
                    if (CloudConfigManager.getInstance().isAppSchemes(scheme)) {
                        SchemeActivity.handleThirdPartyScheme(activity, uri)
                    }
                }
                return true
            }
        }
        webView.setDownloadListener { _, _, _, _, _ -> }

        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.loadWithOverviewMode = true
        settings.setAppCacheEnabled(true)
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.databaseEnabled = true
        settings.allowContentAccess = true
        settings.allowFileAccess = true
        settings.domStorageEnabled = true
        settings.useWideViewPort = true
        // mixedContentMode exists only from API 21 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        if (requireView().findViewById<SwipeRefreshLayout?>(R.id.srl_refresh_tool) != null) {
            requireView().findViewById<SwipeRefreshLayout?>(R.id.srl_refresh_tool)?.setColorSchemeResources(R.color.colorPrimary)
            // A swipe reloads the page that is showing now, not url.
            requireView().findViewById<SwipeRefreshLayout?>(R.id.srl_refresh_tool)?.setOnRefreshListener {
                requireView().findViewById<BaseWebView>(R.id.web_main).reload()
            }
        }

        goLoadWeb(true)

    }


    fun goLoadWeb(isPullRefresh: Boolean = false) {
        // launch on MainScope runs on the main thread, so the flag stays true until the queued
        // load has run, and a second call in the meantime is dropped.
        if (isLoading) return
        isLoading = true
        MainScope().launch {
            requireView().findViewById<BaseWebView>(R.id.web_main).loadUrl(url)
            isLoading = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
    }

    override fun onCreateBaseView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Throws if inflater is null.
        return inflater!!.inflate(R.layout.fragment_web_tab, container, false)
    }

    /**
     * 处理返回键
     */
    override fun onBackPressed(): Boolean {
        // Returns true only when the helper has consumed the back press, so the host can stop its
        // own handling.
        if (BackHandlerHelper.handleBackPress(this)) {
            return true
        }
        return false

    }

    override fun onPageRefresh() {
        if (isLoading) return
        if (requireView().findViewById<SwipeRefreshLayout?>(R.id.srl_refresh_tool) != null) {
            // The spinner is turned on here because this reload did not start from a swipe;
            // onPageFinished turns it off again.
            requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh_tool).isRefreshing = true
        }
        requireView().findViewById<BaseWebView>(R.id.web_main).reload()
    }
}
