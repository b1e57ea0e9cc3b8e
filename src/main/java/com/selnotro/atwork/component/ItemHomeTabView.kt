package com.selnotro.atwork.component

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * One tab of the main screen: an icon over a title, with an unread badge (a count or a dot) at
 * the icon's corner. The selected tab shows in the accent colour.
 */
class ItemHomeTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val density = context.resources.displayMetrics.density

    val ivIcon: ImageView

    val tvTitle: TextView

    private val tvNum: TextView

    private val vDot: View

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        val padding = (6 * density).toInt()
        setPadding(0, padding, 0, padding)

        val iconBox = FrameLayout(context)
        val iconSize = (24 * density).toInt()
        ivIcon = ImageView(context)
        iconBox.addView(ivIcon, FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER))

        tvNum = TextView(context).apply {
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            gravity = Gravity.CENTER
            val badgePadding = (4 * density).toInt()
            setPadding(badgePadding, 0, badgePadding, 0)
            background = GradientDrawable().apply {
                setColor(Color.RED)
                cornerRadius = 8 * density
            }
            visibility = View.GONE
        }
        iconBox.addView(tvNum, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, (16 * density).toInt(), Gravity.END or Gravity.TOP))

        val dotSize = (8 * density).toInt()
        vDot = View(context).apply {
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(Color.RED)
            }
            visibility = View.GONE
        }
        iconBox.addView(vDot, FrameLayout.LayoutParams(dotSize, dotSize, Gravity.END or Gravity.TOP))
        addView(iconBox, LayoutParams((40 * density).toInt(), (28 * density).toInt()))

        tvTitle = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            gravity = Gravity.CENTER
            maxLines = 1
        }
        addView(tvTitle, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        refreshUI()
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        refreshUI()
    }

    /**
     * Re-applies the colours of the current selection state.
     */
    fun refreshUI() {
        tvTitle.setTextColor(if (isSelected) SELECTED_COLOR else NORMAL_COLOR)
        ivIcon.isSelected = isSelected
    }

    fun showNothing() {
        tvNum.visibility = View.GONE
        vDot.visibility = View.GONE
    }

    /**
     * Shows [num] on the badge ("99+" above 99); 0 or less hides it.
     */
    fun setNum(num: Int) {
        vDot.visibility = View.GONE
        if (num <= 0) {
            tvNum.visibility = View.GONE
            return
        }
        tvNum.text = if (num > 99) "99+" else num.toString()
        tvNum.visibility = View.VISIBLE
    }

    /**
     * Shows the dot for news without a count.
     */
    fun showNewMessage() {
        tvNum.visibility = View.GONE
        vDot.visibility = View.VISIBLE
    }

    companion object {
        private val SELECTED_COLOR = Color.parseColor("#3366FF")
        private val NORMAL_COLOR = Color.parseColor("#999DA2")
    }
}
