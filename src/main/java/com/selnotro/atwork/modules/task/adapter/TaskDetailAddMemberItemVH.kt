package com.selnotro.atwork.modules.task.adapter

import com.selnotro.atwork.modules.task.component.TaskDetailAddMemberItemView
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder

/** A person row of a task's people list. */
class TaskDetailAddMemberItemVH(val taskAddMemberItemView: TaskDetailAddMemberItemView) : BaseViewHolder(taskAddMemberItemView)
