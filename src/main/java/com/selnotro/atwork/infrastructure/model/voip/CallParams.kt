package com.selnotro.atwork.infrastructure.model.voip

import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo

/** Who is called when a call starts. */
class CallParams(
    var callMemberList: ArrayList<UserHandleInfo>? = null,
)
