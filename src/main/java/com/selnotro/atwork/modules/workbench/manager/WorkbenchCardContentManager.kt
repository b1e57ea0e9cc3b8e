package com.selnotro.atwork.modules.workbench.manager

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchListTypeCard
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchListContent
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Fetches what workbench cards show from their content urls; one request per card at a time.
 */
object WorkbenchCardContentManager {

    private val loadingCardIds = ConcurrentHashMap.newKeySet<String>()

    /**
     * Fetches a list card's content; the block hears (card id, content), content null when the
     * request failed. Returns whether a request is now in flight (false when the card has no
     * content url, or one is already loading).
     */
    fun requestListContent(card: WorkbenchListTypeCard, block: (String, WorkbenchListContent?) -> Unit): Boolean {
        val contentUrl = card.contentUrl
        if (contentUrl.isNullOrEmpty() || !loadingCardIds.add(card.id)) {
            return false
        }
        val cardId = card.id
        GlobalScope.launch(Dispatchers.Main) {
            val content = withContext(Dispatchers.IO) {
                try {
                    val httpResult = HttpURLConnectionComponent.getInstance().getHttp(contentUrl)
                    if (!httpResult.isNetSuccess) {
                        null
                    } else {
                        val resp = JsonParser.parseString(httpResult.result).asJsonObject
                        if (resp.get("status")?.asInt == 0) Gson().fromJson(resp.get("result"), WorkbenchListContent::class.java) else null
                    }
                } catch (e: Exception) {
                    null
                }
            }
            loadingCardIds.remove(cardId)
            block(cardId, content)
        }
        return true
    }
}
