package com.selnotro.atwork.infrastructure.model.voip

/** A call with voice only, or with video. */
enum class VoipType {
    VOICE,
    VIDEO;

    companion object {
        /** Case-insensitive; anything else is a voice call. */
        @JvmStatic
        fun parse(value: String?): VoipType = values().firstOrNull { it.name.equals(value, ignoreCase = true) } ?: VOICE
    }
}
