package com.selnotro.atwork.infrastructure.model.voip

/** Where a call is: set up, started, ringing / talking, ending, over. */
enum class CallState {
    CallState_Init,
    CallState_StartCall,
    CallState_Calling,
    CallState_Ending,
    CallState_Ended
}
