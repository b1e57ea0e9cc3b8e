package com.selnotro.atwork.modules.group.module

import kotlinx.parcelize.Parcelize

/**
 * Open the picked app: go to its chat (openChatDetail), return to the main screen afterwards
 * (back2Main), and show the standard "more" menu (startardMore).
 */
@Parcelize
class ServiceOpenAction(
    var openChatDetail: Boolean = false,
    var back2Main: Boolean = false,
    var startardMore: Boolean = false,
) : SelectToHandleAction()
