/*
 * Robolectric tests of the consent gate: each opens SplashActivity, then builds the gate from the
 * intent the splash started so that it gets the splash's builder. Tests drive the WebView through
 * its shadow's clients and JavaScript bridge, then check the loader, the started activities and
 * the AppMetrica stub's event list, where the builder's listener reports.
 */
package com.makeapp.gdpr

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.*
import com.brasavex.cut.gate.SplashActivity
import com.ma.loader.Loader
import com.ma.webviewlib.JSCallbackReceiver
import com.ma.webviewlib.WebView
import com.unity3d.player.UnityPlayerActivity
import com.yandex.metrica.YandexMetrica
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GateTest {

    private lateinit var gate: GDPRActivity
    private lateinit var web: WebView

    @Before
    fun openGateFromSplash() {
        val splash = buildActivity(SplashActivity::class.java).setup().get()
        // build finishes the calling activity, so the splash must already be finishing.
        assertTrue(splash.isFinishing)
        gate = buildActivity(GDPRActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        web = gate.findViewById(R.id.web_view)!!
    }

    /**
     * nextStartedActivity pops the recorded start, so each start is seen by one call only.
     */
    private fun startedGame() =
        shadowOf(gate).nextStartedActivity?.component?.className == UnityPlayerActivity::class.java.name

    @Test
    fun gateLoadsUrlBehindLoaderAndReportsPage() {
        assertEquals("https://gate.example/rd2/UU99r/", shadowOf(web).lastLoadedUrl)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.settings.mixedContentMode)
        val loader = gate.findViewById<Loader>(R.id.loader)!!
        assertEquals(Loader.Type.CARDS, loader.type)
        val client = shadowOf(web).webViewClient
        // Calling the client by hand: page start must show the loader, and page finish must hide
        // it and report gdpr_content_shown.
        client.onPageStarted(web, "https://gate.example/", null)
        assertEquals(View.VISIBLE, loader.visibility)
        client.onPageFinished(web, "https://gate.example/")
        assertEquals(View.GONE, loader.visibility)
        assertEquals("gdpr_content_shown", YandexMetrica.events.last())
        // A URL override is reported as a redirect event carrying the URL.
        client.shouldOverrideUrlLoading(web, "https://gate.example/next")
        assertEquals("gdpr_redirect: https://gate.example/next", YandexMetrica.events.last())
    }

    @Test
    fun mainFrameErrorOpensGameOnce() {
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.EMPTY
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        val error = object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "host lookup"
        }
        // The same main-frame error twice; close's isFinishing check must keep the game from
        // starting a second time.
        repeat(2) { shadowOf(web).webViewClient.onReceivedError(web, request, error) }
        assertTrue(startedGame() && gate.isFinishing)
        // The first startedGame popped the one start, so any second start would show here.
        assertFalse(startedGame())
        assertTrue(YandexMetrica.events.last().startsWith("gdpr_error: "))
    }

    @Test
    fun errorStatusFromPageOpensGame() {
        // The bridge is registered under the name Android.
        val bridge = shadowOf(web).getJavascriptInterface("Android") as JSCallbackReceiver
        for (status in listOf("200", "404")) {
            bridge.sendStatusCode(status)
            // Runs the post that JSCallbackReceiver queued; before this the activity has not seen
            // the status.
            shadowOf(Looper.getMainLooper()).idle()
            // 200 must leave the gate open, and 404 must start the game.
            assertEquals(status == "404", startedGame())
        }
        assertEquals("gdpr_status_code: 404", YandexMetrica.events.last())
    }

    @Test
    fun fileInputGetsPickedFileOrNull() {
        val picked = mutableListOf<Array<Uri>?>()
        val file = Uri.parse("content://files/1")
        for ((result, data) in listOf(Activity.RESULT_OK to Intent().setData(file), Activity.RESULT_CANCELED to null)) {
            // Opening the chooser stores this callback in GDPRActivity until the result arrives.
            shadowOf(web).webChromeClient.onShowFileChooser(web, ValueCallback { picked += it }, null)
            val chooser = shadowOf(gate).nextStartedActivityForResult.intent
            assertEquals(Intent.ACTION_GET_CONTENT, chooser.action)
            // Feeds onActivityResult; the cancel pass has no data, so the callback gets null.
            shadowOf(gate).receiveResult(chooser, result, data)
        }
        assertArrayEquals(arrayOf(file), picked[0])
        assertNull(picked[1])
    }
}
