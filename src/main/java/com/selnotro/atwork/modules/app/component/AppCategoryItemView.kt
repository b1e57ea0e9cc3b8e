package com.selnotro.atwork.modules.app.component

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.widget.TextView
import com.selnotro.atwork.infrastructure.utils.DensityUtil

/** A category name in the category list; the current category is shown bold and selected. */
class AppCategoryItemView(context: Context) : TextView(context) {

    init {
        gravity = Gravity.CENTER
        val padding = DensityUtil.dip2px(12f)
        setPadding(padding, padding, padding, padding)
    }

    fun setCategoryName(name: String, currentTag: String) {
        text = name
        val current = name == currentTag
        isSelected = current
        typeface = if (current) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }
}
