/*
 * Exposes speech recognition and text-to-speech as static calls that each forward to an
 * IV2tRecognizeApi service. The service is looked up from ServiceManager on every call, and this
 * object holds no state of its own. When no service is found, actions do nothing and queries
 * return fallbacks: false for the playing checks, "" for ids and content, and 1 for the play
 * state.
 */
package com.velbevan.workplus.v2t.api

import android.content.Context

import com.xiaojinzi.component.impl.service.ServiceManager

object V2tRecognize {

    /**
     * Not cached, so a service registered after an earlier call is found on the next call.
     */
    private fun getInstance(): IV2tRecognizeApi? {
        return ServiceManager.get(IV2tRecognizeApi::class.java)
    }

    /**
     * 初始化语音识别器
     *
     * @param context 安卓环境
     */
    @JvmStatic
    fun initRecognizer(context: Context) {
        // With no service registered this returns silently, and the caller gets no error.
        getInstance()?.initRecognizer(context)
    }

    /**
     * 开始语音识别
     *
     * @param context Android调用上下文
     * @param params 录音配置
     * @param listener             语音识别回调
     */
    @JvmStatic
    fun startRecognize(context: Context, params: Map<String, String>, listener: V2TRecognizeListener) {
        // The listener is handed on unchanged; with no service it is never called back.
        getInstance()?.startRecognize(context, params, listener)
    }

    /**
     * 通知录音结束
     */
    @JvmStatic
    fun stopRecognize() {
        getInstance()?.stopRecognize()
    }

    /**
     * 识别已有音频文件
     *
     * @param path                    音频文件路径
     * @param listener             语音识别回调
     */
    @JvmStatic
    fun recognizeFromFile(path: String, listener: V2TRecognizeListener) {
        getInstance()?.recognizeFromFile(path, listener)
    }

    /**
     * 资源释放接口
     */
    @JvmStatic
    fun release() {
        getInstance()?.release()
    }

    /**
     * 开始语音合成并播放
     *
     * @param content            文本内容
     * @param taskId    内容的唯一id标识
     * @param listener        监听回调
     */
    @JvmStatic
    fun startTtsTextToSpeechPlay(content: String, taskId: String, listener: TtsListener) {
        getInstance()?.startTtsTextToSpeechPlay(content, taskId, listener)
    }

    @JvmStatic
    fun cancelTtsTextToSpeechPlay(taskId: String) {
        getInstance()?.cancelTtsTextToSpeechPlay(taskId)
    }

    @JvmStatic
    fun cancelTtsTextToSpeechPlayDirect(taskId: String) {
        getInstance()?.cancelTtsTextToSpeechPlayDirect(taskId)
    }

    @JvmStatic
    fun pauseTtsTextToSpeechPlay() {
        getInstance()?.pauseTtsTextToSpeechPlay()
    }

    @JvmStatic
    fun resumeTtsTextToSpeechPlay() {
        getInstance()?.resumeTtsTextToSpeechPlay()
    }

    @JvmStatic
    fun setTtsTextToSpeechSpeed(speed: String) {
        getInstance()?.setTtsTextToSpeechSpeed(speed)
    }

    @JvmStatic
    fun setTtsPlayListener(listener: TtsPlayListener) {
        getInstance()?.setTtsPlayListener(listener)
    }

    @JvmStatic
    fun ttsPlaying(): Boolean {
        // Comparing with true turns a missing service into false.
        return true == getInstance()?.ttsPlaying()
    }

    @JvmStatic
    fun getCurrentTtsPlayId(): String {
        // A blank result cannot be told apart from a missing service.
        return getInstance()?.getCurrentTtsPlayId() ?: ""
    }

    @JvmStatic
    fun streamTtsPlaying(): Boolean {
        return true == getInstance()?.streamTtsPlaying()
    }

    @JvmStatic
    fun getCurrentStreamTtsPlayId(): String {
        return getInstance()?.getCurrentStreamTtsPlayId() ?: ""
    }

    /**
     * 获取当前语音播放状态
     */
    @JvmStatic
    fun ttsPlayState(): Int {
        // Returns 1 when no service is registered.
        return getInstance()?.ttsPlayState() ?: 1
    }

    @JvmStatic
    fun getCurrentPlayContent(): String {
        return getInstance()?.getCurrentPlayContent() ?: ""
    }

    /**
     * 开始流式语音合成并播放
     *
     * @param content            要播放的内容
     * @param id    内容的唯一id标识
     */
    @JvmStatic
    fun startStreamTtsTextToSpeechPlay(content: String, id: String, deliveryTime: Long) {
        // The deliveryTime value is passed through untouched; its meaning is left to the service.
        getInstance()?.startStreamTtsTextToSpeechPlay(content, id, deliveryTime)
    }

    @JvmStatic
    fun cancelStreamTtsTextToSpeechPlay(id: String, leave: Boolean) {
        // The leave flag is forwarded as is, alongside the id to cancel.
        getInstance()?.cancelStreamTtsTextToSpeechPlay(id, leave)
    }

    /**
     * 设置流式语音合成参数
     */
    @JvmStatic
    fun setStreamTtsParams() {
        getInstance()?.setStreamTtsParams()
    }
}
