// Stand-in for the vendor's speech engine (voice to text, text to speech), which can't be had here.
package com.velbevan.workplus.v2t.api

import android.content.Context
import com.velbevan.workplus.ui.component.AtworkToast
import com.xiaojinzi.component.anno.ServiceAnno

/**
 * No speech engine: every recognition fails at once through the listener's failure calls
 * ([V2TRecognizeListenerAdapter.onResponse] with success false, then [V2TRecognizeListener.onCancel])
 * and the user is told that recognition is not available. Nothing is spoken or played.
 */
@ServiceAnno(IV2tRecognizeApi::class)
class NoEngineV2tRecognizeApi : IV2tRecognizeApi {

    override fun initRecognizer(context: Context) {}

    override fun startRecognize(context: Context, params: Map<String, String>, listener: V2TRecognizeListener) = fail(listener)

    override fun stopRecognize() {}

    override fun recognizeFromFile(path: String, listener: V2TRecognizeListener) = fail(listener)

    private fun fail(listener: V2TRecognizeListener) {
        AtworkToast.showToast(NOT_AVAILABLE)
        (listener as? V2TRecognizeListenerAdapter)?.onResponse(false, "{\"error\":\"$NOT_AVAILABLE\"}")
        listener.onCancel()
    }

    override fun release() {}

    override fun startTtsTextToSpeechPlay(content: String, taskId: String, listener: TtsListener) {}

    override fun cancelTtsTextToSpeechPlay(taskId: String) {}

    override fun cancelTtsTextToSpeechPlayDirect(taskId: String) {}

    override fun pauseTtsTextToSpeechPlay() {}

    override fun resumeTtsTextToSpeechPlay() {}

    override fun setTtsTextToSpeechSpeed(speed: String) {}

    override fun setTtsPlayListener(listener: TtsPlayListener) {}

    override fun ttsPlaying(): Boolean = false

    override fun getCurrentTtsPlayId(): String = ""

    override fun streamTtsPlaying(): Boolean = false

    override fun getCurrentStreamTtsPlayId(): String = ""

    override fun ttsPlayState(): Int = 1

    override fun getCurrentPlayContent(): String = ""

    override fun startStreamTtsTextToSpeechPlay(content: String, id: String, deliveryTime: Long) {}

    override fun cancelStreamTtsTextToSpeechPlay(id: String, leave: Boolean) {}

    override fun setStreamTtsParams() {}

    companion object {
        const val NOT_AVAILABLE = "语音识别不可用"
    }
}
