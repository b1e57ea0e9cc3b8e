package com.selnotro.atwork.modules.chat.component.chat

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.selnotro.atwork.infrastructure.utils.DensityUtil

/**
 * The source flag at the foot of a card (a shared business card, ...): a small icon and the name
 * of the kind of card.
 */
class MessageSourceV2View @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    val ivSourceIcon = ImageView(context)
    val tvSourceName = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val iconSize = DensityUtil.dip2px(12f)
        addView(ivSourceIcon, LayoutParams(iconSize, iconSize))
        addView(tvSourceName, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            marginStart = DensityUtil.dip2px(4f)
        })
    }

    fun refreshSourceFlag(@StringRes sourceName: Int, @DrawableRes sourceIcon: Int) {
        tvSourceName.setText(sourceName)
        ivSourceIcon.setImageResource(sourceIcon)
        visibility = VISIBLE
    }
}
