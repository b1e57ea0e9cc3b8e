package com.selnotro.atwork.modules.task.model

/**
 * A tab of the task list: its label (desc), id, how many tasks it holds and which task list it
 * shows (property: "ongoing", "received", "done"...).
 */
class TaskTagFlowBean(
    var desc: String?,
    var id: String,
    var num: Int,
    var property: String,
)
