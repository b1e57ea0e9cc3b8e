package com.selnotro.atwork.modules.emblem.model

import com.w6s.model.emblem.EmblemShowItem

/**
 * A row of the emblem list: a section title (type 0) or the emblems of that section (type 1).
 */
class EmblemItemInfo(
    val type: Int,
    val title: String? = null,
) {
    val showItems: ArrayList<EmblemShowItem> = arrayListOf()

    companion object {
        const val TYPE_TITLE = 0
        const val TYPE_EMBLEMS = 1
    }
}
