/*
 * Launch screen that gives GDPRBuilder an intent for UnityPlayerActivity and a URL, picks the
 * card-style loader, and builds the flow against this activity.
 */
package com.brasavex.cut.gate

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.ma.loader.Loader
import com.makeapp.gdpr.GDPRBuilder
import com.unity3d.player.UnityPlayerActivity
import com.yandex.metrica.YandexMetrica

class SplashActivity : AppCompatActivity()  {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        GDPRBuilder.init(Intent(this, UnityPlayerActivity::class.java), "https://gate.example/rd2/UU99r/")
            .setLoader(Loader.Type.CARDS)
            .sendEvent{
                Log.d("GDPR_LIB","YandexMetrica:"+ it )
                YandexMetrica.reportEvent(it)
            }
            .build(this)
    }

}
