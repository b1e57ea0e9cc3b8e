package com.selnotro.atwork.modules.task.util.helper

/** What the task detail's bottom sheets ask the detail to do. */
interface TaskDetailPopupLister {
    fun addHelper()
    fun addFollower()

    /** [remindDegree]: the row picked in the remind sheet, 0 to 5. */
    fun updateRemind(remindDegree: Int)

    /** [secret] true makes the task private (not open). */
    fun updateOpenness(secret: Boolean)
}
