/*
 * Models one row of a tab sort list: a title row when titleContent is non-empty, otherwise a row
 * for a BeeWorksTab with a display flag. Equality and hashCode compare all three constructor
 * values.
 */
package com.selnotro.atwork.modules.main.model

import com.selnotro.atwork.infrastructure.beeworks.BeeWorksTab
import com.selnotro.atwork.infrastructure.utils.StringUtils
import java.util.Random

/**
 * tab 排序列表的数据模型
 */
class TabsSortTabItem(
    val titleContent: String? = null,
    val tab: BeeWorksTab? = null,
    val tabDisplay: Boolean = true
) {
    /**
     * Derived from the tab id's hash, so items for the same tab share an id; without a tab or tab
     * id a random long is used, differing between otherwise equal items.
     */
    val id = tab?.id?.hashCode()?.toLong() ?: Random().nextLong()
    /**
     * 是否为标题
     */
    val isTitle: Boolean
        get() = !StringUtils.isEmpty(titleContent)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is TabsSortTabItem) return false

        if (titleContent != other.titleContent) return false
        if (tab != other.tab) return false
        if (tabDisplay != other.tabDisplay) return false

        return true
    }

    override fun hashCode(): Int {
        // A null titleContent or tab hashes to 0 through Kotlin's nullable hashCode.
        var result = titleContent.hashCode()
        result = 31 * result + tab.hashCode()
        result = 31 * result + tabDisplay.hashCode()
        return result
    }

    override fun toString(): String {
        return "TabsSortTabItem(titleContent=$titleContent, tab=$tab, tabDisplay=$tabDisplay)"
    }
}
