/*
 * Loads a page in one shared, off-screen WebView and, after each page finishes loading, runs a
 * caller-supplied script that hands an id and a mall string back to native code. init builds the
 * view, turns on JavaScript and storage, registers the ProxyEvent bridge as "pe", and loads the
 * URL. The page-finished hook posts three javascript: loads in order: define the bridge function,
 * wrap js in a function, then call it. Each init call replaces the shared webView.
 */
package com.jalvanex.zuihuimai.views

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.os.Build
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.jalvanex.zuihuimai.Interface.BaseTCallback
import com.jalvanex.zuihuimai.controls.HandlerUtils

import kotlin.Pair

@SuppressLint("StaticFieldLeak")
object BackgroundWebView {
    /**
     * Reassigned by every init call; the posted script loads read this field when they run, not
     * the view passed to onPageFinished.
     */
    lateinit var webView: WebView
    @SuppressLint("SetJavaScriptEnabled")
    fun init(context: Activity, url: String, js: String, callback: BaseTCallback<Pair<String, String>, String>) {
        // Built on the application context, so the static field keeps no reference to the Activity
        // argument itself.
        webView = WebView(context.applicationContext)

        CookieManager.getInstance().setAcceptCookie(true)
        WebView.setWebContentsDebuggingEnabled(true)
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Any exception from posting the script loads is swallowed, and the callback hears
                // nothing.
                try {
                    // Define the bridge to "pe", then wrap the given script in a function and run it
                    HandlerUtils.post {
                        webView.loadUrl("javascript: function parsedItemIdAndMall(id, mall) {pe.parsedItemIdAndMall(id, mall);}")
                        webView.loadUrl("javascript: function parsedItemIdAndMallFun(){$js}")
                        // Example: if js is parsedItemIdAndMall("123","m1") the page calls
                        // pe.parsedItemIdAndMall("123","m1"), which reaches
                        // callback.onSuccess(Pair("123","m1")).
                        webView.loadUrl("javascript: parsedItemIdAndMallFun()")
                    }
                } catch (e: Exception) {
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }
        }

        webView.webChromeClient = object : WebChromeClient() {}

        // Download requests from the page are accepted and ignored.
        webView.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength -> }

        webView.settings.javaScriptEnabled = true
        webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
        webView.settings.loadWithOverviewMode = true
        webView.settings.setAppCacheEnabled(true)
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.databaseEnabled = true
        webView.settings.allowContentAccess = true
        webView.settings.allowFileAccess = true
        // The name "pe" must match the object called in the injected bridge function.
        webView.addJavascriptInterface(ProxyEvent(callback), "pe")
        webView.settings.domStorageEnabled = true
        webView.settings.useWideViewPort = true
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        webView.loadUrl(url)
    }

    class ProxyEvent(
        val callback: BaseTCallback<Pair<String, String>, String>
    ) {
        @SuppressLint("JavascriptInterface")
        @JavascriptInterface
        fun parsedItemIdAndMall(id: String, mall: String) {
            // Nothing guards this call, so each page finish that runs the script can report again;
            // onError is never called from this file.
            callback.onSuccess(Pair(id, mall))
        }
    }
}
