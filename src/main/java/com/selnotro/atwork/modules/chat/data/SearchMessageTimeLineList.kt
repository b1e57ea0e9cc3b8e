package com.selnotro.atwork.modules.chat.data

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Search result rows in time order. While time lines are on, each new day starts with a title
 * row carrying the date.
 */
class SearchMessageTimeLineList<T : SearchMessageItemData> : ArrayList<T>() {

    private var needTimeLine = true

    fun setNeedTimeLine(needTimeLine: Boolean) {
        this.needTimeLine = needTimeLine
    }

    override fun add(element: T): Boolean {
        if (needTimeLine && !element.mIsTimeLine && !element.isFreeVersionItem) {
            val day = dayOf(element.msgTime)
            val lastDay = lastOrNull { !it.mIsTimeLine && !it.isFreeVersionItem }?.let { dayOf(it.msgTime) }
            if (day != lastDay) {
                @Suppress("UNCHECKED_CAST")
                val title = SearchMessageItemData().apply {
                    mIsTimeLine = true
                    mName = day
                    msgTime = element.msgTime
                } as T
                super.add(title)
            }
        }
        return super.add(element)
    }

    override fun addAll(elements: Collection<T>): Boolean {
        elements.forEach { add(it) }
        return elements.isNotEmpty()
    }

    private fun dayOf(time: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(time))
}
