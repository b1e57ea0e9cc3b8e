package com.velbevan.workplus.utils

import android.view.View
import java.util.WeakHashMap

/** Keeps views in step with enlarged text. */
object WorkplusTextSizeChangeHelper {

    /** Size each view had before it was first scaled. */
    private val originalSizes = WeakHashMap<View, Pair<Int, Int>>()

    /**
     * When the system text is enlarged (font scale above 1), gives the view its fixed width and
     * height grown by that scale.
     */
    @JvmStatic
    fun handleViewEnlargedTextSizeStatus(view: View) {
        val params = view.layoutParams ?: return
        val scale = view.resources.configuration.fontScale
        val (width, height) = originalSizes.getOrPut(view) { Pair(params.width, params.height) }
        val factor = if (scale > 1f) scale else 1f
        if (width > 0) params.width = (width * factor).toInt()
        if (height > 0) params.height = (height * factor).toInt()
        view.layoutParams = params
    }
}
