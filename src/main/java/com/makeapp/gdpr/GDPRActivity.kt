/*
 * Hosts the consent page from the builder in GDPRBuilder.current and shows the loader over the
 * WebView while pages load. WebView callbacks for load state, errors, status codes, redirects and
 * file picking each report text to the builder's listener. An error or status code also starts the
 * builder's intent and finishes.
 */
package com.makeapp.gdpr

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.ValueCallback
import com.ma.loader.Loader
import com.ma.webviewlib.WebView

class GDPRActivity : Activity(), WebView.Callback {

    private lateinit var builder: GDPRBuilder
    private lateinit var loader: Loader
    private var filesCallback: ValueCallback<Array<Uri>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws unless build ran in this process, as current lives only in memory.
        builder = GDPRBuilder.current!!
        setContentView(R.layout.gdpr_activity)
        loader = findViewById<Loader>(R.id.loader)!!
        loader.type = builder.loaderType
        findViewById<WebView>(R.id.web_view)!!.loadUrl(builder.url)
    }

    override fun showLoadingState() {
        loader.visibility = View.VISIBLE
    }

    override fun showContentState() {
        loader.visibility = View.GONE
        builder.listener("gdpr_content_shown")
    }

    override fun showError(url: String) = close("gdpr_error: $url")

    override fun showErrorStatusCode(url: String?, code: String) = close("gdpr_status_code: $code")

    private fun close(event: String) {
        // Only the first error closes; later ones see isFinishing and return, so the intent starts
        // once.
        if (isFinishing) return
        builder.listener(event)
        startActivity(builder.intent)
        finish()
    }

    override fun redirect(url: String) {
        builder.listener("gdpr_redirect: $url")
    }

    override fun uploadFiles(valueCallback: ValueCallback<Array<Uri>>?) {
        filesCallback = valueCallback
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK with a URI gives an array; cancel or no data sends null to the page's
        // file input.
        filesCallback?.onReceiveValue(data?.data?.takeIf { resultCode == RESULT_OK }?.let { arrayOf(it) })
        filesCallback = null
    }
}
