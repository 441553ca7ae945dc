// Stand-in for the AppMetrica SDK (not served here): keeps its config, auto-tracking and events.
package com.yandex.metrica

import android.app.Application
import android.content.Context
import android.util.Log

object YandexMetrica {

    var config: YandexMetricaConfig? = null
        private set
    var autoTracking = false
        private set
    val events = mutableListOf<String>()

    fun activate(context: Context, config: YandexMetricaConfig) {
        this.config = config
    }

    fun enableActivityAutoTracking(application: Application) {
        autoTracking = true
    }

    /**
     * Stored in a list; the real SDK sends events instead.
     */
    fun reportEvent(name: String) {
        Log.i("AppMetrica", "event: $name")
        events += name
    }
}
