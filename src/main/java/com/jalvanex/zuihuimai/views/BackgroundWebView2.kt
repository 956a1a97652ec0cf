/*
 * A WebView that loads a page, runs a caller-supplied script after each page finish, and delivers
 * one outcome per init call. The outcome is either the id and mall the script passes to
 * pe.parsedItemIdAndMall, or onError when the script loads throw or the timer started on page
 * finish fires first. init stores js and callback and clears alreadyReturn and error before
 * loading. claimReturn, synchronized on the view, lets only the first of the bridge, the timer and
 * the injection failure deliver a result. The bridge method is called by WebView on a thread other
 * than the main thread, which is why the claim is locked.
 */
package com.jalvanex.zuihuimai.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.util.AttributeSet
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.blankj.utilcode.util.ActivityUtils
import com.jalvanex.zuihuimai.Interface.BaseTCallback
import com.jalvanex.zuihuimai.controls.HandlerUtils
import com.jalvanex.zuihuimai.helper.SSLHelper
import com.jalvanex.zuihuimai.utils.TimerUtil

import kotlin.Pair

@SuppressLint("SetJavaScriptEnabled, addJavascriptInterface")
class BackgroundWebView2 : WebView {

    /**
     * Must be set through init before a page finishes; if it is null, js!! throws and the catch
     * below reports onError.
     */
    var js: String? = null
    var callback: BaseTCallback<Pair<String, String>, String>? = null
    /**
     * Set by claimReturn and cleared only by init; while true, no further success or error is
     * delivered.
     */
    var alreadyReturn = false
    /**
     * Set after onError has been delivered; ProxyEvent checks it before reporting success.
     */
    var error = false
    var mTimerUtil = TimerUtil()

    /**
     * Delegates to the two-argument constructor, so this path gets the same client and settings.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mTimerUtil.stop()
        CookieManager.getInstance().setAcceptCookie(true)
        WebView.setWebContentsDebuggingEnabled(true)
        webViewClient = object : WebViewClient() {
            // SSL errors are handed to SSLHelper with the current top activity and the failing
            // URL, or an empty string if the error is null.
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                SSLHelper.handleProcess(ActivityUtils.getTopActivity(), error?.url ?: "", handler)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                try {
                    // Define the bridge to "pe", then wrap the given script in a function and run it
                    HandlerUtils.post {
                        try {
                            loadUrl("javascript: function parsedItemIdAndMall(id, mall) {pe.parsedItemIdAndMall(id, mall);}")
                            loadUrl("javascript: function parsedItemIdAndMallFun(){${js!!}}")
                            loadUrl("javascript: parsedItemIdAndMallFun()")
                        } catch (e: Exception) {
                            // Example: with js still null, js!! throws NullPointerException; the
                            // first claimReturn returns true, so the timer is stopped and
                            // onError("") goes out once.
                            if (claimReturn()) {
                                mTimerUtil.stop()
                                callback?.onError("")
                                error = true
                            }
                        }
                    }
                    // Report an error if the script has not answered in time
                    mTimerUtil.startTask({}, { false }, 5000L, 1000L, 1, {
                        // Guarded by claimReturn, so if the bridge or an injection failure has
                        // already answered for this init call, the timer's callback does nothing.
                        if (claimReturn()) {
                            mTimerUtil.stop()
                            callback?.onError("")
                            error = true
                        }
                    }, {})
                } catch (e: Exception) {
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            // Loads whose URL does not start with "http", such as custom app schemes, are
            // cancelled by returning true; null and http or https URLs load in the view.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return if (url == null || url.startsWith("http")) {
                    false
                } else {
                    true
                }
            }
        }

        webChromeClient = object : WebChromeClient() {}

        setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength -> }

        settings.javaScriptEnabled = true
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.loadWithOverviewMode = true
        settings.setAppCacheEnabled(true)
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.databaseEnabled = true
        settings.allowContentAccess = true
        settings.allowFileAccess = true
        addJavascriptInterface(ProxyEvent(), "pe")
        settings.domStorageEnabled = true
        settings.useWideViewPort = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Safe Browsing is switched off on API 26 and above.
            settings.safeBrowsingEnabled = false
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            // On API 21 and above, some insecure content is allowed on secure pages.
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
    }

    /**
     * Repeats the two-argument constructor's setup line for line, so any change there must be
     * mirrored here.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        mTimerUtil.stop()
        CookieManager.getInstance().setAcceptCookie(true)
        WebView.setWebContentsDebuggingEnabled(true)
        webViewClient = object : WebViewClient() {
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                SSLHelper.handleProcess(ActivityUtils.getTopActivity(), error?.url ?: "", handler)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                try {
                    // Define the bridge to "pe", then wrap the given script in a function and run it
                    HandlerUtils.post {
                        try {
                            loadUrl("javascript: function parsedItemIdAndMall(id, mall) {pe.parsedItemIdAndMall(id, mall);}")
                            loadUrl("javascript: function parsedItemIdAndMallFun(){${js!!}}")
                            loadUrl("javascript: parsedItemIdAndMallFun()")
                        } catch (e: Exception) {
                            if (claimReturn()) {
                                mTimerUtil.stop()
                                callback?.onError("")
                                error = true
                            }
                        }
                    }
                    // Report an error if the script has not answered in time
                    mTimerUtil.startTask({}, { false }, 5000L, 1000L, 1, {
                        if (claimReturn()) {
                            mTimerUtil.stop()
                            callback?.onError("")
                            error = true
                        }
                    }, {})
                } catch (e: Exception) {
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return if (url == null || url.startsWith("http")) {
                    false
                } else {
                    true
                }
            }
        }

        webChromeClient = object : WebChromeClient() {}

        setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength -> }

        settings.javaScriptEnabled = true
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.loadWithOverviewMode = true
        settings.setAppCacheEnabled(true)
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.databaseEnabled = true
        settings.allowContentAccess = true
        settings.allowFileAccess = true
        addJavascriptInterface(ProxyEvent(), "pe")
        settings.domStorageEnabled = true
        settings.useWideViewPort = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.safeBrowsingEnabled = false
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
    }

    /**
     * Reuses the view for a new request: js and callback must be stored before loadUrl, because
     * onPageFinished reads them, and the flags are reset so a fresh result can be claimed.
     */
    fun init(url: String, js: String, callback: BaseTCallback<Pair<String, String>, String>) {
        this.js = js
        this.callback = callback
        alreadyReturn = false
        error = false
        loadUrl(url)
    }

    /**
     * Test-and-set under the view's lock that returns true to exactly one caller per init. For
     * example, if the bridge claims first, onSuccess runs and the later timer callback gets false
     * and skips onError.
     */
    private fun claimReturn(): Boolean = synchronized(this) {
        if (alreadyReturn) false else { alreadyReturn = true; true }
    }

    inner class ProxyEvent {
        @JavascriptInterface
        fun parsedItemIdAndMall(id: String, mall: String) {
            // The timer is stopped on every bridge call, even one that arrives after a result was
            // already delivered.
            mTimerUtil.stop()
            // A success that comes after an error, or after an earlier success, is dropped.
            if (!error && claimReturn()) {
                callback?.onSuccess(Pair(id, mall))
            }
        }
    }
}
