package com.selnotro.atwork.modules.chat.adapter

/** Told which row's sample voice to play (VoiceTextPlayRvAdapter). */
interface PlayListener {
    fun play(position: Int)
}
