package com.selnotro.atwork.utils

import android.view.View
import androidx.core.content.ContextCompat
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.velbevan.workplus.resources.skin.R as SkinR

object ViewHelper {

    /** Underline of an input: thicker and in the accent colour while its field has the focus. */
    @JvmStatic
    fun focusOnLine(line: View?, focused: Boolean) {
        line ?: return
        val params = line.layoutParams
        if (params != null) {
            params.height = if (focused) DensityUtil.dip2px(2f) else DensityUtil.dip2px(1f)
            line.layoutParams = params
        }
        line.setBackgroundColor(
            ContextCompat.getColor(line.context, if (focused) SkinR.color.skin_secondary else SkinR.color.skin_common_divider0)
        )
    }
}
