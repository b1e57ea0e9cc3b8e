package com.selnotro.atwork.modules.chat.inter

/** Told when a voice starts playing (show the playing animation) and when it stops. */
interface VoicePlayingListener {
    fun playingAnimation()

    fun stopPlayingAnimation()
}
