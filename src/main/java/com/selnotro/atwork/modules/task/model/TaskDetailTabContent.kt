package com.selnotro.atwork.modules.task.model

/** A tab of the task detail page. */
class TaskDetailTabContent(
    var title: String = "",
    var property: String = "",
)
