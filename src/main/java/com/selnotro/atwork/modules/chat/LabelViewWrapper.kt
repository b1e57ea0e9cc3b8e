package com.selnotro.atwork.modules.chat

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The label views of a session or chat header: the work-status group (container, icon, border,
 * text) and the type label (its parent and its text). Destructured in that order by the UI helpers.
 */
data class LabelViewWrapper(
    val vWorkStatusContainer: View,
    val vWorkStatusImg: ImageView,
    val vWorkStatusBorder: View,
    val vWorkStatusText: TextView,
    val parentLabel: View,
    val tvLabel: TextView
) {
    companion object {
        /** A row holding the work-status icon and text (hidden until a status is shown) and the hidden type label. */
        @JvmStatic
        fun create(context: Context): LabelViewWrapper {
            val container = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                visibility = View.GONE
            }
            val img = ImageView(context)
            val border = View(context)
            val text = TextView(context).apply {
                textSize = 12f
                background = GradientDrawable()
            }
            val tvLabel = TextView(context)
            val parentLabel = LinearLayout(context).apply {
                visibility = View.GONE
                addView(tvLabel)
            }
            container.addView(img, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            container.addView(border, LinearLayout.LayoutParams(0, 0))
            container.addView(text)
            container.addView(parentLabel)
            return LabelViewWrapper(container, img, border, text, parentLabel, tvLabel)
        }
    }
}
