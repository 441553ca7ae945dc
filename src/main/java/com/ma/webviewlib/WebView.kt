/*
 * Wraps the platform WebView for an activity that implements Callback. After it configures its
 * settings, every page start runs a script that waits for the page to load, requests the current
 * URL again by XMLHttpRequest and passes the HTTP status through the bridge named Android into
 * sendStatusCode. Statuses of 400 or more, main-frame errors, file-chooser requests, navigations,
 * and page start and finish all go to callback. The callback is taken from the hosting context on
 * attach and cleared on detach, so the null-safe calls drop events outside that span.
 */
package com.ma.webviewlib

import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebViewClient

class WebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : android.webkit.WebView(context, attrs, defStyleAttr), JSCallback {

    interface Callback {
        fun showLoadingState()
        fun showContentState()
        fun showError(url: String)
        fun uploadFiles(valueCallback: ValueCallback<Array<Uri>>?)
        fun showErrorStatusCode(url: String?, code: String)
        fun redirect(url: String)
    }

    /**
     * Registered in init as the JavaScript object named Android, which the injected script calls.
     */
    var jsCallback = JSCallbackReceiver(this)
    var callback: Callback? = null
    /**
     * Wrapping the function text in parentheses and calling it gives a javascript: URL that runs
     * the function once in the current page when passed to loadUrl.
     */
    var injectJS: String = "javascript: (" + injectJS() + ")()"

    init {
        this.overScrollMode = OVER_SCROLL_ALWAYS
        this.setLayerType(LAYER_TYPE_HARDWARE, null)
        this.addJavascriptInterface(jsCallback, "Android")
        this.settings.javaScriptEnabled = true
        this.settings.domStorageEnabled = true
        this.settings.userAgentString = this.settings.userAgentString + " MobileAppClient/Android/0.9"
        Log.i("TEST2","user agent = " + this.settings.userAgentString)
        this.settings.allowFileAccessFromFileURLs = false
        this.settings.allowUniversalAccessFromFileURLs = false
        this.settings.javaScriptCanOpenWindowsAutomatically = true
        this.settings.loadWithOverviewMode = true
        this.settings.useWideViewPort = true
        this.isFocusableInTouchMode = true

        // This switch is global to the process, so debugging is on for every WebView only when the
        // app is built debuggable.
        setWebContentsDebuggingEnabled((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // An HTTPS page may not load HTTP subresources, and the cookie settings make this view
            // accept both first-party and third-party cookies.
            this.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptThirdPartyCookies(this, true)
            cookieManager.setAcceptCookie(true)
        }

        this.webViewClient = getCustomWebViewClient()
        this.webChromeClient = getCustomChromeClient()
        Log.e("TEST", "init")
        this.loadUrl(injectJS)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The hosting context must implement Callback, otherwise this cast throws
        // ClassCastException when the view is attached.
        callback = context as Callback
    }

    override fun onDetachedFromWindow() {
        callback = null
        super.onDetachedFromWindow()
    }

    private fun getCustomWebViewClient(): WebViewClient {
        return object : WebViewClient() {
            override fun onPageStarted(view: android.webkit.WebView?, url: String?, favicon: Bitmap?) {
                // Runs before super so each new page gets its own window.onload hook, and
                // assigning window.onload replaces any handler the page set the same way.
                view?.loadUrl(injectJS)
                super.onPageStarted(view, url, favicon)
                Log.e("TEST", "onPageStarted")
                callback?.showLoadingState()
            }

            override fun onPageFinished(view: android.webkit.WebView?, url: String?) {
                super.onPageFinished(view, url)
                Log.e("TEST", "onPageFinished")
                callback?.showContentState()
            }

            override fun onReceivedError(view: android.webkit.WebView, errorCode: Int, description: String?, failingUrl: String?) {
                Log.e("TEST", "onReceivedError:Deprecated")
                Log.e(this.javaClass.name, "onReceivedError:Deprecated: $errorCode")
                super.onReceivedError(view, errorCode, description, failingUrl)
            }

            override fun onReceivedError(view: android.webkit.WebView, request: WebResourceRequest, error: WebResourceError) {
                Log.e("TEST", "onReceivedError")
                Log.e("onReceivedError", request.toString())
                Log.e("onReceivedError", error.toString())
                // Subresource failures are only logged, while a main-frame failure shows the error
                // screen, passing an empty string when the view has no URL.
                if (request.isForMainFrame) {
                    callback?.showError(view.url ?: "")
                    Log.e("onReceivedError", "showError")
                }

                super.onReceivedError(view, request, error)
            }

            override fun shouldOverrideUrlLoading(view: android.webkit.WebView?, url: String): Boolean {
                Log.e("shouldOverrideUrl", url)
                Log.e("TEST", "uploadFiles:$url")
                callback?.redirect(url)
                // Returning false lets the WebView load the URL itself, so redirect is only a
                // notification.
                return false
            }
        }
    }

    private fun getCustomChromeClient(): WebChromeClient {
        return object : WebChromeClient() {

            override fun onShowFileChooser(webView: android.webkit.WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
                callback?.uploadFiles(filePathCallback)
                Log.e("TEST", "uploadFiles")
                // Returning true claims the request, so whoever receives filePathCallback is
                // expected to answer it, with null to cancel.
                return true
            }

            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                Log.e("TEST", "onConsoleMessage:" + consoleMessage.message())
                return super.onConsoleMessage(consoleMessage)
            }
        }
    }

    override fun sendStatusCode(status: String) {
        Log.e("TEST", "sendStatusCode:$status")
        // The status arrives from XMLHttpRequest as a decimal string. For example, "404" parses to
        // 404 and shows the status error with the current URL, while "200", or "0" from a failed
        // request, does nothing. A non-numeric string makes parseInt throw NumberFormatException.
        if (Integer.parseInt(status) >= 400) {
            callback?.showErrorStatusCode(url, status)
        }
    }

    private fun injectJS(): String {
        return "function() {\n" +
                "    window.onload = function() {\n" +
                "        let req = new XMLHttpRequest();\n" +
                "        req.onreadystatechange = function() {\n" +
                "            if (req.readyState === XMLHttpRequest.DONE) {\n" +
                "                mycallback(req.status);\n" +
                "            }\n" +
                "        };\n" +
                "        req.open('GET', window.location.href, true);\n" +
                "        req.send();\n" +
                "        let status = req.status;\n" +
                "    };\n" +
                "\n" +
                "    function mycallback(status) {\n" +
                "        Android.sendStatusCode(status.toString());\n" +
                "    }\n" +
                "}"
    }
}
