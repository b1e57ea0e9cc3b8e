package com.selnotro.atwork.component

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * An entry made of an icon with a text after it.
 */
class UnreadTextBehindIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val density = context.resources.displayMetrics.density

    var iconView: ImageView? = null
        private set

    var textView: TextView? = null
        private set

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER

        val iconSize = (20 * density).toInt()
        val icon = ImageView(context)
        addView(icon, LayoutParams(iconSize, iconSize))

        val text = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setPadding((4 * density).toInt(), 0, 0, 0)
            maxLines = 1
        }
        addView(text, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        iconView = icon
        textView = text
    }

    fun setText(text: CharSequence?) {
        textView?.text = text
    }
}
