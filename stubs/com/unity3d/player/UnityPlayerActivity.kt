// Stand-in for Unity's game screen: the engine is not rebuilt.
package com.unity3d.player

import android.app.Activity

/**
 * Empty here; Unity's class starts the game player.
 */
open class UnityPlayerActivity : Activity()
