/*
 * Sets up process-wide services once when the application starts: AppMetrica analytics with
 * activity auto-tracking, OneSignal push, and AppsFlyer attribution. Each SDK reads its key from
 * string resources. The AppsFlyer listener only writes the received attribution fields, conversion
 * fields or error messages to the log, and AppsFlyer is initialized with that listener before
 * tracking starts.
 */
package com.brasavex.cut.gate

import android.app.Application
import android.content.Context
import android.util.Log
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.onesignal.OneSignal
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig

class App : Application() {

    override fun onCreate() {
        super.onCreate()

        // Creating an extended library configuration.
        val config = YandexMetricaConfig.newConfigBuilder(getString(R.string.key_appmetrica))
            .build()
        // Initializing the AppMetrica SDK.
        YandexMetrica.activate(applicationContext, config)
        // Automatic tracking of user activity.
        YandexMetrica.enableActivityAutoTracking(this)

        // Notifications that arrive while the app is in the foreground are still shown as system
        // notifications, and the device is unsubscribed when the user turns notifications off.
        OneSignal.startInit(this)
            .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
            .unsubscribeWhenNotificationsAreDisabled(true)
            .init()

        AppsFlyerLib.getInstance().init(resources.getString(R.string.key_appsflyer), object : AppsFlyerConversionListener{

            override fun onAppOpenAttribution(data: MutableMap<String, String>?) {
                // A null map is skipped, and map serves only to iterate, so its result list is
                // discarded.
                data?.map {
                    Log.d(TAG, "onAppOpen_attribute: ${it.key} = ${it.value}")
                }
            }

            override fun onAttributionFailure(errorMessage: String?) {
                Log.e(TAG, "error onAttributionFailure :  $errorMessage")
            }

            override fun onConversionDataSuccess(data: MutableMap<String, Any>?) {
                data?.map {
                    Log.i(TAG, "conversion_attribute:  ${it.key} = ${it.value}")
                }
            }

            override fun onConversionDataFail(errorMessage: String?) {
                Log.e(TAG, "error onAttributionFailure :  $errorMessage")
            }

        }, applicationContext)
        // Must follow init, which registered the key and listener above.
        AppsFlyerLib.getInstance().startTracking(this)
    }

    companion object{
        private const val TAG="AppsFlyer_5.4.0"
    }
}
