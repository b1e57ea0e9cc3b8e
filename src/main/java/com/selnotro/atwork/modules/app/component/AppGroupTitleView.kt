package com.selnotro.atwork.modules.app.component

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.infrastructure.utils.DensityUtil

/** The title row of an app group: its name, an edit label and the expand/collapse arrow. */
class AppGroupTitleView(context: Context) : LinearLayout(context) {

    /** The group title shown, the key of the group's expanded state. */
    var title: String = ""
        private set

    private val tvTitle = TextView(context)

    private val tvEdit = TextView(context)

    private val ivArrow = ImageView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = DensityUtil.dip2px(16f)
        setPadding(padding, padding / 2, padding, padding / 2)
        addView(tvTitle, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(tvEdit, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(ivArrow, LayoutParams(DensityUtil.dip2px(16f), DensityUtil.dip2px(16f)))
    }

    fun refreshTitle(title: String) {
        this.title = title
        tvTitle.text = title
    }

    fun handleTvEditVisible(visibility: Int) {
        tvEdit.visibility = visibility
    }

    /** The arrow points down while the group is expanded, right while it is collapsed. */
    fun setAppArrowImg(expanded: Boolean?) {
        ivArrow.rotation = if (expanded == true) 90f else 0f
    }
}
