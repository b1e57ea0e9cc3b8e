package com.selnotro.atwork.infrastructure.model.orgization

/**
 * Whether the chat-senior filter applies by default for an employee view type: it does for the
 * "chat" view.
 */
fun considerFilterChatSenior(employeeViewType: String?): Boolean = "chat".equals(employeeViewType, ignoreCase = true)
