/*
 * Builds a settings row in code, with no layout file. The name takes all the free width, and a
 * switch sits at the row's end, hidden by default. Callers set the name and toggle the switch, and
 * read the switch's state through switchBtn.
 */
package com.selnotro.atwork.modules.common.component

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.component.WorkplusSwitchCompat

/** A settings row: a name and, when shown, a switch at its end. */
class CommonItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val tvName = TextView(context).apply { textSize = 16f }

    val switchBtn = WorkplusSwitchCompat(context).apply { visibility = View.GONE }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Converts 16dp to pixels using the screen density; at a density of 2.0 this gives 32 px
        // of padding on each side.
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        // A width of 0 with weight 1 makes the name fill whatever space the switch leaves.
        addView(tvName, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(switchBtn, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setCommonName(name: String?) {
        tvName.text = name
    }

    fun showSwitchButton(show: Boolean) {
        switchBtn.visibility = if (show) View.VISIBLE else View.GONE
    }
}
