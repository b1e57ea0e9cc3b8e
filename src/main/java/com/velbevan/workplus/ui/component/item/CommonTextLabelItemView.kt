/*
 * Builds the row in code: the left text takes the free width through weight 1 and the right text
 * wraps its content. Assigning textLabel rebinds both texts and drawables at once, and a null
 * label clears them.
 */
package com.velbevan.workplus.ui.component.item

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.velbevan.workplus.vo.CommonTextLabel

/**
 * One row of a text list: a left text and a right text, each with an optional drawable on the
 * side given by its position (0 left, 1 top, 2 right, 3 bottom; -1 none).
 */
class CommonTextLabelItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val density = context.resources.displayMetrics.density

    private val tvLeft = TextView(context)

    private val tvRight = TextView(context)

    var textLabel: CommonTextLabel? = null
        set(value) {
            field = value
            bind(value)
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = (16 * density).toInt()
        setPadding(padding, padding / 2, padding, padding / 2)
        addView(tvLeft, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(tvRight, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        tvLeft.compoundDrawablePadding = (8 * density).toInt()
        tvRight.compoundDrawablePadding = (8 * density).toInt()
    }

    private fun bind(label: CommonTextLabel?) {
        tvLeft.text = label?.leftText
        tvRight.text = label?.rightText
        // A null label falls back to -1 for both resource and position, which setDrawable turns
        // into no drawable.
        setDrawable(tvLeft, label?.leftDrawableRes ?: -1, label?.leftDrawablePos ?: -1)
        setDrawable(tvRight, label?.rightDrawableRes ?: -1, label?.rightDrawablePos ?: -1)
    }

    private fun setDrawable(textView: TextView, drawableRes: Int, position: Int) {
        // Resource ids of 0 or less become 0, which means no drawable on that side.
        val res = if (drawableRes > 0) drawableRes else 0
        // Every call sets all four sides, so a drawable from an earlier label is removed when the
        // new one sits elsewhere or is absent. For example, position 2 with an id puts it on the
        // right and clears the left, top and bottom.
        when (position) {
            0 -> textView.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0)
            1 -> textView.setCompoundDrawablesWithIntrinsicBounds(0, res, 0, 0)
            2 -> textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0)
            3 -> textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, res)
            else -> textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
    }
}
