package com.selnotro.atwork.modules.chat.component.voice

/** How the bars of a [VoiceWaveView] grow: from the bottom up, or both ways from the middle line. */
enum class WaveMode {
    UP_DOWN,
    LEFT_RIGHT
}
