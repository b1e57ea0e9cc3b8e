package com.selnotro.atwork.modules.workbench.component

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.utils.ImageCacheHelper

/**
 * A custom entry on the workbench's title bar (a text or an icon that the workbench's
 * configuration puts there); the layout places three of them.
 */
class WorkbenchCustomTextOrIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val ivIcon = ImageView(context)

    private val tvText = TextView(context).apply { gravity = Gravity.CENTER }

    init {
        addView(ivIcon, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(tvText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Icon type "text" shows [iconValue] as text; any other type loads [iconValue] (an address or
     * a media id) as an image, [defaultIconRes] until it arrives or when there is none.
     */
    fun refreshIconView(iconType: String?, iconValue: String?, defaultIconRes: Int) {
        if (TYPE_TEXT.equals(iconType, ignoreCase = true)) {
            tvText.text = iconValue.orEmpty()
            tvText.visibility = VISIBLE
            ivIcon.visibility = GONE
            return
        }
        tvText.visibility = GONE
        ivIcon.visibility = VISIBLE
        ivIcon.setImageResource(defaultIconRes)
        if (!iconValue.isNullOrEmpty()) {
            ImageCacheHelper.displayImageByUrlOrMediaId(iconValue, ivIcon, null)
        }
    }

    companion object {
        const val TYPE_TEXT = "text"
    }
}
