package com.selnotro.atwork.modules.robot.voiceListener

import com.selnotro.atwork.modules.robot.fragment.VoiceRecognition

/** Listening for the voice assistant. */
class VoiceListener {

    /** Hears what was recognized; callers override what they need. */
    interface VoiceCallBack {
        fun onResponse(voiceRecognition: VoiceRecognition) {}
    }
}
