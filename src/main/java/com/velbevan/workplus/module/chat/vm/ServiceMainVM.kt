/*
 * Fetches tags and message pages on the IO dispatcher inside viewModelScope, then publishes them
 * through LiveData. Each call of loadHistoryMessage appends a page to loadedMessages, which keeps
 * its contents across calls until resetMsgList clears it. Without resetMsgList, a page for a new
 * tag is appended after the old messages.
 */
package com.velbevan.workplus.module.chat.vm

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.message.model.QueryMessageHistoryRequest
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessageParser
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.chat.adapter.MessageHistoryAdapter
import com.velbevan.db.service.repository.MessageRepository
import com.w6s.model.MessageTags
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.URLEncoder

/**
 * The data of a service account's main page: the app's message tags and its published messages,
 * page by page, optionally filtered by one tag. Messages come from the server; when it can't be
 * reached, the unfiltered first page falls back to the messages kept locally for the app's chat.
 */
class ServiceMainVM : ViewModel() {

    val messageTagList = MutableLiveData<List<MessageTags>>()

    val messageList = MutableLiveData<List<ChatPostMessage>>()

    /**
     * Holds every message shown so far, in load order; only loadHistoryMessage adds to it and only
     * resetMsgList empties it.
     */
    private val loadedMessages = ArrayList<ChatPostMessage>()

    fun loadMessageTagList(appBundles: AppBundles) {
        viewModelScope.launch {
            val tags = withContext(Dispatchers.IO) { queryTags(appBundles) }
            messageTagList.value = tags
        }
    }

    /**
     * Loads the request's next page and appends it; the adapter learns whether another page may
     * follow (a full page).
     */
    fun loadHistoryMessage(context: Context, request: QueryMessageHistoryRequest, adapter: MessageHistoryAdapter?) {
        val appContext = context.applicationContext
        // Both flags are false while the coroutine runs and turn true once its page is known.
        request.isQueryLocalFinish = false
        request.isQueryRemoteFinish = false
        viewModelScope.launch {
            val remote = withContext(Dispatchers.IO) { queryRemote(appContext, request) }
            val page = if (remote == null) {
                request.isQueryRemoteFinish = true
                // Falls back to local messages only on the first page without a tag: with skip 0
                // and tagId "", an unreachable server leads to the app's latest limit messages
                // from the database, reversed. Later pages, or a tag filter, get nothing.
                if (request.skip == 0 && request.tagId.isEmpty()) {
                    withContext(Dispatchers.IO) { MessageRepository.getInstance().queryLatestMessages(request.appId, request.limit).reversed() }
                } else emptyList()
            } else {
                request.isQueryRemoteFinish = true
                remote
            }
            request.isQueryLocalFinish = true
            // Drops messages whose deliveryId is already listed, so overlapping pages do not
            // repeat rows; skip still advances by the full page size, duplicates included.
            val known = loadedMessages.map { it.deliveryId }.toHashSet()
            page.filter { it.deliveryId !in known }.forEach { loadedMessages.add(it) }
            request.skip += page.size
            // More pages are allowed only after a full server page: with limit 20, 20 remote
            // messages keep loading on, while 12 stop it, and any local fallback also stops it.
            adapter?.shouldLoadMore = remote != null && remote.size >= request.limit
            // A copy is posted, so the LiveData value is not the list that later calls keep
            // changing.
            messageList.value = ArrayList(loadedMessages)
        }
    }

    fun resetMsgList() {
        loadedMessages.clear()
    }

    private fun token(context: Context): String = LoginUserInfo.getInstance().getLoginUserAccessToken(context)

    /**
     * Any failure here ends as an empty tag list rather than an error.
     */
    private fun queryTags(appBundles: AppBundles): List<MessageTags> {
        val url = String.format(
            UrlConstantManager.getInstance().serviceMessageTagsUrl,
            appBundles.appId, encode(appBundles.mOrgId), token(com.w6s.ctxApp)
        )
        val result = HttpURLConnectionComponent.getInstance().getHttp(url)
        val json = resultOf(result.result) ?: return emptyList()
        if (!json.isJsonArray) return emptyList()
        return json.asJsonArray.map { Gson().fromJson(it, MessageTags::class.java) }
    }

    /** The page from the server, newest first; null when the server could not be asked. */
    private fun queryRemote(context: Context, request: QueryMessageHistoryRequest): List<ChatPostMessage>? {
        val url = String.format(
            UrlConstantManager.getInstance().serviceMessageHistoryUrl,
            request.appId, encode(request.orgId), encode(request.tagId), request.skip, request.limit, token(context)
        )
        val result = HttpURLConnectionComponent.getInstance().getHttp(url)
        // A transport failure, or a status other than 0, returns null and so allows the local
        // fallback; a result that is not an array gives an empty page instead.
        if (!result.isNetSuccess) return null
        val json = resultOf(result.result) ?: return null
        if (!json.isJsonArray) return emptyList()
        return json.asJsonArray.mapNotNull { PostTypeMessageParser.parse(it.toString()) as? ChatPostMessage }
    }

    private fun resultOf(body: String?): com.google.gson.JsonElement? {
        if (body.isNullOrEmpty()) return null
        return try {
            val envelope: JsonObject = JsonParser.parseString(body).asJsonObject
            // Only an envelope with status 0 yields its result; a missing status, any other
            // status, or a body that is not a JSON object gives null.
            if (envelope.get("status")?.asInt != 0) null else envelope.get("result")
        } catch (e: Exception) {
            null
        }
    }

    private fun encode(text: String?): String = URLEncoder.encode(text ?: "", "UTF-8")
}
