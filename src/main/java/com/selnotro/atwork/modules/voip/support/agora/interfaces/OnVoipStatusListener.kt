package com.selnotro.atwork.modules.voip.support.agora.interfaces

import com.selnotro.atwork.infrastructure.model.voip.CallState

/** What a call's view is told: members' profiles, tips, state changes and the time talked. */
interface OnVoipStatusListener {

    fun onUsersProfileRefresh()

    fun onTipToast(tip: String?)

    fun onCallStateChanged(callState: CallState)

    fun onCallingTimeElpased(nSeconds: Long)
}
