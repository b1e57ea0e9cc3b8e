package com.selnotro.atwork.modules.robot.fragment

import com.google.gson.JsonParser

/** What the voice recognizer heard: the text, and whether it is the final result of the phrase. */
class VoiceRecognition(
    var text: String = "",
    var isLast: Boolean = true
) {

    /** Reads the recognizer's answer, {"text": "...", "is_last": true}; anything else is heard as nothing. */
    fun transJsonToVR(json: String?): VoiceRecognition {
        val parsed = runCatching { JsonParser.parseString(json ?: "").asJsonObject }.getOrNull() ?: return VoiceRecognition("", true)
        return VoiceRecognition(
            text = parsed.get("text")?.takeIf { !it.isJsonNull }?.asString ?: "",
            isLast = parsed.get("is_last")?.takeIf { !it.isJsonNull }?.asBoolean ?: true
        )
    }
}
