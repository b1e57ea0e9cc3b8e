/*
 * Shows one Widget as a row by inflating its layout binding into this LinearLayout and writing the
 * widget's localized title into the name text view when refreshItem is called.
 */
package com.selnotro.atwork.modules.search.component

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.databinding.ItemViewAppWidgetBinding
import com.selnotro.atwork.infrastructure.model.app.Widget

class AppWidgetItemView : LinearLayout {

    /**
     * The property initializer runs before either constructor body, so the binding exists by the
     * time findViews or refreshItem touch it.
     */
    private val binding: ItemViewAppWidgetBinding = inflate(ItemViewAppWidgetBinding::inflate)

    constructor(context: Context) : super(context) {
        findViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        findViews()
    }


    private fun findViews() {
    }


    fun refreshItem(widget: Widget) {
        binding.tvName.setText(widget.getI18nTitle())
    }
}
