package com.selnotro.atwork.modules.task.fragment

/*
 * What the task list does on its next resume: other screens set these after they changed tasks.
 */

/** Fetch the changed tasks from the server (e.g. after a new task). */
@JvmField
var refreshData: Boolean = false

/** Only re-read the stored tasks (e.g. after a local change). */
@JvmField
var refreshDbData: Boolean = false
