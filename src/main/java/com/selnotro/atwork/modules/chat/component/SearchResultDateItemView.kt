package com.selnotro.atwork.modules.chat.component

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

/** The title row of a day in a message search result: the date. */
class SearchResultDateItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val tvTitle = TextView(context)

    init {
        orientation = VERTICAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val padding = (12 * resources.displayMetrics.density).toInt()
        tvTitle.setPadding(padding, padding / 2, padding, padding / 2)
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        tvTitle.setTextColor(Color.GRAY)
        addView(tvTitle)
    }

    fun setTitle(title: String?) {
        tvTitle.text = title ?: ""
    }
}
