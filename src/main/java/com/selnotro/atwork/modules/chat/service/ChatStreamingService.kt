/*
 * Pulls streamed chat replies over HTTP on a background pool and folds each received chunk into
 * the message's displayed text. checkOrPullChatStream works out the source URL, registers a
 * StreamingResult in the shared streamingPool, and only then submits the pull. The pull's callback
 * runs handleStreamingData for every chunk. Each chunk is parsed, appended to or replaces the
 * display text, may be spoken aloud, is copied into the session preview, is written to the
 * database when throttling allows, and is broadcast to the UI. The cancel functions, and the end
 * of each pull, remove pool entries by URL.
 */
@file:JvmName("ChatStreamingService")

package com.selnotro.atwork.modules.chat.service

import android.content.Context

import com.velbevan.db.service.repository.MessageRepository
import com.velbevan.ktx.string.isNotNullAndEmpty
import com.velbevan.threadGear.DbThreadPoolExecutor
import com.velbevan.threadGear.HighPriorityCachedTreadPoolExecutor
import com.velbevan.workplus.v2t.api.V2tRecognize
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StreamingChatMessage
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment
import com.selnotro.atwork.modules.chat.util.ChatDetailExposeBroadcastSender
import com.selnotro.atwork.modules.chat.util.SessionRefreshHelper
import com.w6s.ctxApp

import java.util.concurrent.Future

/**
 * In-flight streams, one entry per source URL; every lookup and removal matches on `url`. The
 * pulls change it from their own threads.
 */
private val streamingPool = java.util.concurrent.CopyOnWriteArraySet<StreamingResult>()
/**
 * App id that playTextVoice uses to read the voice playback setting; it stays empty until
 * setCurrentAppId runs.
 */
private var currentAppId: String = ""

fun setCurrentAppId(appId: String) {
    currentAppId = appId
}

/**
 * When isRetryRegenerate is true, the regenerate URL built from deliveryId overwrites any URL
 * built from streamId. With neither, the message's existing steamingSourceUrl is used as it is.
 */
fun checkOrPullChatStream(context: Context, message: StreamingChatMessage, isRetryRegenerate: Boolean) {
    if (message.finished) {
        return //早已没有在生成状态
    }

    if (message.streamId.isNotEmpty()) {
        /**
         * 根据streamId, 加载新的url
         */
        val streamMessageUrl = String.format(UrlConstantManager.getInstance().streamMessageUrl, message.streamId, LoginUserInfo.getInstance().getLoginUserAccessToken(context))
        message.steamingSourceUrl = streamMessageUrl
    }

    if (isRetryRegenerate) {
        val regenerateStreamMessageUrl = String.format(UrlConstantManager.getInstance().regenerateStreamMessageUrl, message.deliveryId, LoginUserInfo.getInstance().getLoginUserAccessToken(context))
        message.steamingSourceUrl = regenerateStreamMessageUrl
    }


    val sourceUrl: String = message.steamingSourceUrl ?: return


    // Only an entry whose started flag is true counts as running; a match with started not true
    // does not stop a new pull.
    val result = streamingPool.find {
        sourceUrl == it.url
    }
    // 已在拉取中, 不重复发起
    if (null != result && true == result.started) return

    // registered before the pull starts: the pull's first chunk looks its entry up
    val streamingResult = StreamingResult(sourceUrl, message, started = true)
    streamingPool.add(streamingResult)
    // The future is set only after submit returns, so a cancel that runs in between finds a null
    // future and only removes the entry.
    streamingResult.future = pullChatStream(sourceUrl, message)
}

/**
 * Acts only on a StreamingChatMessage whose finished flag is already true; any other message
 * returns untouched. The URL is rebuilt from streamId the same way checkOrPullChatStream builds
 * it, so the lookup matches the registered entry.
 */
fun checkOrCancelChatStreaming(message: ChatPostMessage) {
    if (message !is StreamingChatMessage) {
        return
    }

    if (!message.finished) {
        return
    }

    if (message.streamId.isNotEmpty()) {
        /**
         * 根据streamId, 加载新的url
         */
        val streamMessageUrl = String.format(UrlConstantManager.getInstance().streamMessageUrl, message.streamId, LoginUserInfo.getInstance().getLoginUserAccessToken(ctxApp))
        message.steamingSourceUrl = streamMessageUrl
    }

    val sourceUrl: String = message.steamingSourceUrl ?: return

    val result = streamingPool.find {
        sourceUrl == it.url
    }
    result?.future?.cancel(true)
    // Removes every entry with this URL, not just the one whose future was cancelled.
    streamingPool.removeAll { sourceUrl == it.url }
}

private fun pullChatStream(sourceUrl: String, message: StreamingChatMessage): Future<*> {


    return HighPriorityCachedTreadPoolExecutor.getInstance().submit {
        // The removal below runs once getOrDeleteHttp returns on this worker, whether or not a
        // finished chunk arrived.
        HttpURLConnectionComponent.getInstance().getOrDeleteHttp(sourceUrl, "GET", null, null) { response ->
            handleStreamingData(message, response!!)
        }

        // streaming end
        streamingPool.removeAll { sourceUrl == it.url }
    }
}

/**
 * Handles one chunk, but only while an entry for the message's URL is still in the pool; chunks
 * that arrive after removal are dropped.
 */
private fun handleStreamingData(message: StreamingChatMessage, data: String) {
    val sourceUrl = message.steamingSourceUrl ?: return
    val messageResult = (streamingPool.find {
        sourceUrl == it.url
    } ?: return)

    // The raw chunk is stored before any check, so empty chunks and chunks that fail to parse are
    // kept too.
    val streamingContents = messageResult.streamingContents ?: ArrayList<String>().apply { messageResult.streamingContents = this }
    streamingContents.add(data)


    if (!data.isNotNullAndEmpty()) {
        return
    }



    // streamId 为空时, 按旧接口的数据格式解析
    val contentResult: ChatStreamingContentResult? = if (message.streamId.isEmpty()) {
        // Legacy format: the text after "data: " is parsed, and only status 0 yields a result. A
        // null parse or any other status returns without touching the message.
        val content: ChatStreamingContent? = JsonUtil.fromJson(data.substringAfter("data: "), ChatStreamingContent::class.java)
        content?.takeIf {
            it.status != null && it.status == 0
        }?.result ?: return
    } else {
        // V2 format: only the first choice is read. A null delta content becomes an empty string,
        // and finished is true when finishStop is "stop". Empty choices give null and end at the
        // check below.
        val choices = JsonUtil.fromJson(data.substringAfter("data: "), ChatStreamingContentV2::class.java)?.choices ?: return
        if (choices.isNotEmpty()) {
            ChatStreamingContentResult(
                    content = choices[0].delta.content ?: "",
                    finished = choices[0].finishStop == "stop"
            )
        } else {
            null
        }
    }

    if (null == contentResult) return
    val content = contentResult.content ?: return
    val finished = contentResult.finished ?: return

    messageResult.displayContent = messageResult.displayContent ?: ""

    // A non-empty, non-final chunk first cancels the speech already playing; playTextVoice then
    // decides whether to speak this chunk.
    if (ChatDetailFragment.canPlayVoicetext && !CustomerHelper.isSePro(ctxApp)) {
        if (!contentResult.finished!! && (content.isNotEmpty())) {
            //收到新的chunk, 打断掉之前的 text to speech
            V2tRecognize.cancelTtsTextToSpeechPlay("")
        }

        val id = message.deliveryId
        playTextVoice(finished, content, id, message.deliveryTime)
    }


    // 收到finished, 替换最终内容
    // 否则, 则不断累加
    messageResult.displayContent = if (finished) {
        // Example: the chunks "Hel" and "lo" give "Hello". A finished chunk "Hello!" then replaces
        // the whole text rather than being appended.
        content
    } else {
        messageResult.displayContent + content
    }
    message.content = messageResult.displayContent
    if (finished) {
        message.finished = true
        messageResult.finished = true
    }

    // 只有 session 的最新消息是当前消息时, 才更新 session 的文本内容
    val session = ChatSessionDataWrap.getInstance().getSession(message.contextChatId)
    val sessionLastMsgId = session?.lastMessageId
    if (sessionLastMsgId == message.deliveryId) {
        ChatSessionDataWrap.getInstance().setSessionTextContent(session, message)
    }

    //局部刷新UI
    updateLocalData(message, session, messageResult)
    // Must follow updateLocalData, which compares against the lastNotifyUIUpdateTimestamp this
    // call sets. Swapping the two would make every non-final gap look close to zero, so no
    // intermediate writes would happen.
    notifyUIUpdate(message, session, messageResult)
}

private fun notifyUIUpdate(message: StreamingChatMessage, session: Session?, messageResult: StreamingResult) {
    val updateTimestamp = System.currentTimeMillis()
    ChatDetailExposeBroadcastSender.refreshMessageListViewStreamingUI(message)
    session?.let {
        notifySessionUIUpdate(it)
    }
    messageResult.lastNotifyUIUpdateTimestamp = updateTimestamp
}

private fun notifySessionUIUpdate(session: Session) {
    SessionRefreshHelper.notifyRefreshSession(session.id)
}

private fun updateLocalData(message: StreamingChatMessage, session: Session?, messageResult: StreamingResult) {
    // Example: chunks arrive at 0, 400 and 1500 ms. The 400 ms chunk skips the write because the
    // gap is 400. The 1500 ms chunk writes because the gap is 1100. A finished result always
    // writes.
    if (System.currentTimeMillis() - messageResult.lastNotifyUIUpdateTimestamp >= 1000 ||
            messageResult.finished
    ) {
        DbThreadPoolExecutor.getInstance().execute {
            MessageRepository.getInstance().updateMessage(message)
            ChatSessionDataWrap.getInstance().updateSession(session)
            messageResult.lastUpdateLocalDataTimestamp = System.currentTimeMillis()
        }
    }
}

/**
 * 取消指定session的流式展示
 */
fun checkOrCancelSessionStreaming(chatId: String) {
    // Each match goes through checkOrCancelChatStreaming, so only messages already marked finished
    // are cancelled and removed.
    streamingPool.filter {
        it.message.contextChatId == chatId
    }.forEach {
        checkOrCancelChatStreaming(it.message)
    }
}

/**
 * 取消所有流式展示
 */
fun clearAllSteamingPulling() {
    // Cancels every future that has been set, then empties the pool.
    streamingPool.mapNotNull {
        it.future
    }.forEach {
        it.cancel(true)
    }
    streamingPool.clear()
}

fun playTextVoice(finished: Boolean, serverContent: String, id: String, deliveryTime: Long) {

    val playTextVoice = CommonShareInfo.getPlayTextVoice(ctxApp, currentAppId)
    // Speaks only when the voice setting for currentAppId is on and the chunk has fewer than 10
    // characters.
    if (playTextVoice && serverContent.length < 10) {

        V2tRecognize.startStreamTtsTextToSpeechPlay(serverContent, id, deliveryTime)
    }
}
