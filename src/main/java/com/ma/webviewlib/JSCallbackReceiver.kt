/*
 * Object exposed to page JavaScript that re-posts each status code to the main thread, where the
 * callback may update views.
 */
package com.ma.webviewlib

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface

class JSCallbackReceiver(private val callback: JSCallback) {

    // A page's calls arrive on the WebView's JavaScript thread.
    @JavascriptInterface
    fun sendStatusCode(status: String) {
        Handler(Looper.getMainLooper()).post { callback.sendStatusCode(status) }
    }
}
