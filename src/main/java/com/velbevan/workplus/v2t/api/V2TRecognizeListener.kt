package com.velbevan.workplus.v2t.api

/**
 * What a speech recognition tells its caller; every call has an empty default.
 */
interface V2TRecognizeListener {

    /** The text recognised so far; [isFinal] when the speech ended. */
    fun onResults(text: String, isFinal: Boolean) {}

    /** The microphone permission was refused, so nothing is recognised. */
    fun onInitPermissionFailure() {}

    /** The recognition was cancelled. */
    fun onCancel() {}
}
