@file:JvmName("TaskConfig")

package com.selnotro.atwork.modules.task

import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.w6s.ctxApp

/** Whether the task (to-do) entry is offered: as the server's task scope last said (see TaskRepository). */
fun isTaskLegal(): Boolean = CommonShareInfo.getTodoTaskEnabled(ctxApp)
