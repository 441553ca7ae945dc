/*
 * Shows a loading picture chosen by type: setting type loads that type's drawable, and null sets
 * resource 0, which clears the image.
 */
package com.ma.loader

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

class Loader(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {

    enum class Type(val art: Int) {
        CARDS(R.drawable.loader_cards)
    }

    var type: Type? = null
        set(value) {
            field = value
            setImageResource(value?.art ?: 0)
        }
}
