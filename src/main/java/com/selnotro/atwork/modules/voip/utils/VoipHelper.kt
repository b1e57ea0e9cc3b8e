package com.selnotro.atwork.modules.voip.utils

import com.selnotro.atwork.infrastructure.manager.CurrentVoipMeetingManager

/** Whether this device is in a call, for the screens that must not disturb it. */
object VoipHelper {

    /** A meeting (call) has been started or joined and not yet left. */
    @JvmStatic
    fun isHandlingVoipCall(): Boolean = CurrentVoipMeetingManager.isCurrentVoipMeetingValid()
}
