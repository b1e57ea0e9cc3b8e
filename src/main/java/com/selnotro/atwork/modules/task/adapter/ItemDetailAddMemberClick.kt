package com.selnotro.atwork.modules.task.adapter

/** Taps on a person row of a task: on the more/remove icon, or elsewhere on the row. */
interface ItemDetailAddMemberClick {
    fun moreOrDelClick(position: Int)

    fun onItemClick(position: Int)
}
