package com.selnotro.atwork.modules.task.model

/** An option offered when making a task (a reminder, helpers...), with its icon. */
class TaskAddTagFlowBean(
    var title: String,
    var type: Int,
    var iconRes: Int,
)
