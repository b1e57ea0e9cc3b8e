/*
 * Declares the speech operations the app calls: recognition from the microphone or from a file,
 * with results through a V2TRecognizeListener. It also covers text-to-speech playback, either of a
 * whole text under a task id or streamed in parts under an id, plus queries about what is playing.
 */
package com.velbevan.workplus.v2t.api

import android.content.Context

/**
 * The speech service behind [V2tRecognize]: voice to text, and text to speech (whole or streamed).
 * An implementation registers itself with the ServiceManager.
 */
interface IV2tRecognizeApi {

    fun initRecognizer(context: Context)

    /**
     * params is a string map passed on to the implementation. Results and failures come back
     * through listener.
     */
    fun startRecognize(context: Context, params: Map<String, String>, listener: V2TRecognizeListener)

    fun stopRecognize()

    fun recognizeFromFile(path: String, listener: V2TRecognizeListener)

    fun release()

    fun startTtsTextToSpeechPlay(content: String, taskId: String, listener: TtsListener)

    fun cancelTtsTextToSpeechPlay(taskId: String)

    fun cancelTtsTextToSpeechPlayDirect(taskId: String)

    fun pauseTtsTextToSpeechPlay()

    fun resumeTtsTextToSpeechPlay()

    fun setTtsTextToSpeechSpeed(speed: String)

    fun setTtsPlayListener(listener: TtsPlayListener)

    fun ttsPlaying(): Boolean

    fun getCurrentTtsPlayId(): String

    fun streamTtsPlaying(): Boolean

    fun getCurrentStreamTtsPlayId(): String

    fun ttsPlayState(): Int

    fun getCurrentPlayContent(): String

    fun startStreamTtsTextToSpeechPlay(content: String, id: String, deliveryTime: Long)

    fun cancelStreamTtsTextToSpeechPlay(id: String, leave: Boolean)

    fun setStreamTtsParams()
}
