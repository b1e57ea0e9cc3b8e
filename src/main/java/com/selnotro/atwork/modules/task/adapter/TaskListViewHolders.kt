package com.selnotro.atwork.modules.task.adapter

import com.selnotro.atwork.modules.task.component.TaskContentItemTaskView
import com.selnotro.atwork.modules.task.component.TaskContentItemView
import com.selnotro.atwork.modules.task.component.TaskRecycleItemView
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder

/** A group row of the task list. */
class TaskContentItemVH(val taskContentItemView: TaskContentItemView) : BaseViewHolder(taskContentItemView)

/** A task row inside a group of the task list. */
class TaskContentTaskItemVH(val taskContentTaskItemView: TaskContentItemTaskView) : BaseViewHolder(taskContentTaskItemView)

/** A task row of the recycle bin. */
class TaskRecycleItemVH(val taskRecycleItemView: TaskRecycleItemView) : BaseViewHolder(taskRecycleItemView)

/** Taps on a task row: its detail, its completion box and its more button. */
interface ItemTaskClick {
    fun onTaskDetail(pos: Int)
    fun onTaskComplete(pos: Int)
    fun onTaskMore(pos: Int)
}

/** Taps on a recycle bin row: open it, or take it out of the bin. */
interface ItemRecycleClick {
    fun onItemClick(pos: Int)
    fun recoverTask(pos: Int)
}

/** A found task of the task search. */
class SearchTaskVH(val searchItem: com.selnotro.atwork.modules.task.component.TaskSearchItemView) : BaseViewHolder(searchItem)

/** A person picked for a new task. */
class TaskAddMemberItemVH(val taskAddMemberItemView: com.selnotro.atwork.modules.task.component.TaskAddMemberItemView) : BaseViewHolder(taskAddMemberItemView)

/** Taps on a picked person: remove them, or open the row. */
interface ItemAddMemberClick {
    fun delClick(pos: Int)
    fun onItemClick(pos: Int)
}
