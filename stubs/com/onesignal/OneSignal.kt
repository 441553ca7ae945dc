// Stand-in for the OneSignal SDK, which is not served here: init() makes the builder's settings current.
package com.onesignal

import android.content.Context

object OneSignal {

    enum class OSInFocusDisplayOption { Notification }

    var inFocusDisplaying: OSInFocusDisplayOption? = null
        private set
    var unsubscribeWhenNotificationsAreDisabled = false
        private set

    class Builder {
        private var display: OSInFocusDisplayOption? = null
        private var unsubscribe = false

        fun inFocusDisplaying(option: OSInFocusDisplayOption) = apply { display = option }

        fun unsubscribeWhenNotificationsAreDisabled(set: Boolean) = apply { unsubscribe = set }

        fun init() {
            inFocusDisplaying = display
            unsubscribeWhenNotificationsAreDisabled = unsubscribe
        }
    }

    /**
     * Ignores the context; the real SDK's init also registers the device for push.
     */
    fun startInit(context: Context) = Builder()
}
