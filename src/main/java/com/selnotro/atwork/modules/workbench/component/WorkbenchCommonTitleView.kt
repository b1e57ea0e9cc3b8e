/*
 * Shows a card's name in 16sp text with 12dp padding, halved at the bottom, and hides the line
 * when the card has no name.
 */
package com.selnotro.atwork.modules.workbench.component

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCard
import com.selnotro.atwork.infrastructure.utils.DensityUtil

/** The title line of a workbench card: the card's name. */
class WorkbenchCommonTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    init {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        val padding = DensityUtil.dip2px(12f)
        setPadding(padding, padding, padding, padding / 2)
    }

    fun refreshView(workbenchCard: WorkbenchCard) {
        text = workbenchCard.name.orEmpty()
        // GONE rather than INVISIBLE, so a nameless card's title takes no height.
        visibility = if (workbenchCard.name.isNullOrEmpty()) GONE else VISIBLE
    }
}
