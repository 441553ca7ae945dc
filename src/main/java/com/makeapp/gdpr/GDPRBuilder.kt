/*
 * Collects the consent screen's setup: init takes the intent to open afterwards and the page URL,
 * setLoader and sendEvent pick the loader art and event listener, and build hands itself to
 * GDPRActivity through current and finishes the caller.
 */
package com.makeapp.gdpr

import android.app.Activity
import android.content.Intent
import com.ma.loader.Loader

class GDPRBuilder private constructor(val intent: Intent, val url: String) {

    var loaderType = Loader.Type.CARDS
        private set
    var listener: (String) -> Unit = {}
        private set

    fun setLoader(type: Loader.Type) = apply { loaderType = type }

    fun sendEvent(listener: (String) -> Unit) = apply { this.listener = listener }

    fun build(activity: Activity) {
        current = this
        activity.startActivity(Intent(activity, GDPRActivity::class.java))
        activity.finish()
    }

    companion object {
        // For the gate screen: a listener can't travel in an Intent.
        internal var current: GDPRBuilder? = null

        fun init(intent: Intent, url: String) = GDPRBuilder(intent, url)
    }
}
