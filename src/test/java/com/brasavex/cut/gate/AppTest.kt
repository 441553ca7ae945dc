/*
 * Checks that starting SplashActivity configures the analytics and push stubs: the AppMetrica key
 * and auto-tracking, OneSignal's display and unsubscribe settings, and the AppsFlyer key, each
 * matched against string resources.
 */
package com.brasavex.cut.gate

import com.appsflyer.AppsFlyerProperties
import com.onesignal.OneSignal
import com.yandex.metrica.YandexMetrica
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppTest {

    @Test
    fun startSetsUpAnalyticsAndPush() {
        // setup drives create, start and resume, so whatever the splash sets up on start has run.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        assertEquals(splash.getString(R.string.key_appmetrica), YandexMetrica.config?.apiKey)
        assertTrue(YandexMetrica.autoTracking)
        assertEquals(OneSignal.OSInFocusDisplayOption.Notification, OneSignal.inFocusDisplaying)
        assertTrue(OneSignal.unsubscribeWhenNotificationsAreDisabled)
        assertEquals(splash.getString(R.string.key_appsflyer),
            AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.AF_KEY))
    }
}
