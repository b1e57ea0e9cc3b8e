package com.selnotro.atwork.manager

import android.content.Context
import android.os.Handler
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessageParser
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.shared.FavoriteShareInfo
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.velbevan.db.service.repository.FavoriteRepository
import com.velbevan.threadGear.AsyncTaskThreadPool
import com.w6s.FavoriteType
import com.w6s.model.favorite.Favorite

/**
 * The login user's favourites: kept on the server and copied into the local database, which the
 * screens read. Answers reach the screens' handlers as the messages they switch on:
 * [MSG_REFRESH] after a change, [MSG_QUERY_RESULT] with a list, [MSG_USAGE] after the usage is stored.
 */
class FavoriteManager private constructor() {

    /** Hears how a change to a favourite ended. */
    interface FavoriteTagsHandleResultListener {
        fun onSuccess(favorite: Favorite)

        fun onFailure(errorCode: Int, errorMsg: String)
    }

    companion object {
        const val MSG_REFRESH = 2
        const val MSG_QUERY_RESULT = 3
        const val MSG_USAGE = 7

        private val instance = FavoriteManager()

        @JvmStatic
        fun getInstance(): FavoriteManager = instance

        /** The message kinds that each search group covers; OTHER is every kind no other group names. */
        private val typesOf = mapOf(
            FavoriteType.TEXT to listOf("TEXT", "RICH_TEXT"),
            FavoriteType.IMAGE to listOf("IMAGE", "VIDEO", "MICRO_VIDEO"),
            FavoriteType.VIDEO to listOf("IMAGE", "VIDEO", "MICRO_VIDEO"),
            FavoriteType.VOICE to listOf("VOICE"),
            FavoriteType.FILE to listOf("FILE"),
            FavoriteType.LINK to listOf("SHARE", "ARTICLE"),
            FavoriteType.CHAT_RECODE to listOf("MULTIPART"),
        )

        /** A favourite as the server sends it, its message included. */
        fun fromJson(json: JsonObject): Favorite = Gson().fromJson(json, Favorite::class.java).apply {
            dataMessage = json.get("message")?.let { PostTypeMessageParser.parse(it.toString()) as? ChatPostMessage }
        }
    }

    /** Saves chatMessage of session to the favourites; listener hears the new favourite. */
    fun addFavorite(context: Context, session: Session?, chatMessage: ChatPostMessage, listener: FavoriteTagsHandleResultListener?) {
        val body = JsonObject().apply {
            addProperty("type", chatMessage.mBodyType.stringValue())
            addProperty("source_id", session?.identifier)
            addProperty("source_type", session?.type?.toString())
            add("tags", JsonArray())
            add("message", JsonParser.parseString(chatMessage.toJsonString()))
        }
        AsyncTaskThreadPool.getInstance().execute {
            val url = String.format(UrlConstantManager.getInstance().addFavoriteUrl, token(context))
            val httpResult = HttpURLConnectionComponent.getInstance().postHttp(url, body.toString())
            val result = resultOf(httpResult)
            if (result == null) {
                listener?.onFailure(httpResult.status, httpResult.error ?: "")
                return@execute
            }
            val favorite = fromJson(result.asJsonObject)
            FavoriteRepository.getInstance().saveFavorites(listOf(favorite))
            listener?.onSuccess(favorite)
        }
    }

    /**
     * Fetches the favourites changed since refreshTime, page by page from skip, into the local
     * database (deleted ones leave it), then asks handler to refresh. fetched gathers what came.
     */
    fun getFavoritesRemote(context: Context, skip: Int, limit: Int, refreshTime: Long, fetched: MutableList<Favorite>, handler: Handler?) {
        AsyncTaskThreadPool.getInstance().execute {
            var page = skip
            var latest = refreshTime
            while (true) {
                val url = String.format(UrlConstantManager.getInstance().favoritesUrl, refreshTime, page, limit, token(context))
                val records = resultOf(HttpURLConnectionComponent.getInstance().getHttp(url))?.asJsonObject?.getAsJsonArray("records") ?: return@execute
                val deleted = ArrayList<String>()
                val changed = ArrayList<Favorite>()
                records.map { it.asJsonObject }.forEach { json ->
                    val favorite = fromJson(json)
                    latest = maxOf(latest, favorite.updateTime)
                    if (json.get("deleted")?.asBoolean == true) deleted.add(favorite.favoriteId) else changed.add(favorite)
                }
                FavoriteRepository.getInstance().deleteFavorites(deleted)
                FavoriteRepository.getInstance().saveFavorites(changed)
                fetched.addAll(changed)
                if (records.size() < limit) break
                page += limit
            }
            FavoriteShareInfo.getInstance().setFavRefreshTime(context, latest)
            handler?.sendEmptyMessage(MSG_REFRESH)
        }
    }

    /** Stores the space the favourites take, then tells handler. */
    fun getFavoriteUsage(context: Context?, handler: Handler?) {
        AsyncTaskThreadPool.getInstance().execute {
            val url = String.format(UrlConstantManager.getInstance().favoriteUsageUrl, token(context))
            val usage = resultOf(HttpURLConnectionComponent.getInstance().getHttp(url))?.asJsonObject ?: return@execute
            FavoriteShareInfo.getInstance().setFavTotalCost(context, usage.get("total_cost").asLong)
            handler?.sendEmptyMessage(MSG_USAGE)
        }
    }

    /** Deletes the favourites of ids on the server and here, then asks handler to refresh. */
    fun deleteFavorites(context: Context?, ids: List<String>, handler: Handler?) {
        AsyncTaskThreadPool.getInstance().execute {
            val url = String.format(UrlConstantManager.getInstance().deleteFavoritesUrl, token(context))
            val body = JsonObject().apply { add("ids", Gson().toJsonTree(ids)) }
            if (resultOf(HttpURLConnectionComponent.getInstance().postHttp(url, body.toString())) != null) {
                FavoriteRepository.getInstance().deleteFavorites(ids)
                handler?.sendEmptyMessage(MSG_REFRESH)
            }
        }
    }

    /** Sends favorite's tags to the server and stores the answer. */
    fun modifyFavoriteTags(context: Context?, favorite: Favorite?, listener: FavoriteTagsHandleResultListener) {
        val current = favorite ?: return
        AsyncTaskThreadPool.getInstance().execute {
            val url = String.format(UrlConstantManager.getInstance().modifyFavoriteTagsUrl, current.favoriteId, token(context))
            val body = JsonObject().apply { add("tags", Gson().toJsonTree(current.tags)) }
            val httpResult = HttpURLConnectionComponent.getInstance().putHttp(url, body.toString())
            val result = resultOf(httpResult)
            if (result == null) {
                listener.onFailure(httpResult.status, httpResult.error ?: "")
                return@execute
            }
            val modified = fromJson(result.asJsonObject)
            FavoriteRepository.getInstance().saveFavorites(listOf(modified))
            listener.onSuccess(modified)
        }
    }

    /** The local favourites, to handler as [MSG_QUERY_RESULT]. */
    fun queryFavorites(context: Context?, handler: Handler) {
        AsyncTaskThreadPool.getInstance().execute {
            handler.obtainMessage(MSG_QUERY_RESULT, FavoriteRepository.getInstance().queryFavorites()).sendToTarget()
        }
    }

    /** The local favourites of the group type, to handler as [MSG_QUERY_RESULT]. */
    fun queryFavoriteByType(context: Context?, type: FavoriteType?, handler: Handler) {
        AsyncTaskThreadPool.getInstance().execute {
            handler.obtainMessage(MSG_QUERY_RESULT, queryFavoritesByType(type)).sendToTarget()
        }
    }

    fun queryFavoritesByType(type: FavoriteType?): MutableList<Favorite> {
        val all = FavoriteRepository.getInstance().queryFavorites()
        if (type == FavoriteType.OTHER) {
            val named = typesOf.values.flatten()
            return all.filterTo(ArrayList()) { it.type !in named }
        }
        return FavoriteRepository.getInstance().queryFavoritesByTypes(typesOf[type] ?: return all)
    }

    /** The local favourites whose text holds searchValue (and that carry tag, unless it is empty). */
    fun queryFavorites(searchKey: String?, searchValue: String, tag: String, listener: FavoriteRepository.OnQueryFavoritesListener) {
        AsyncTaskThreadPool.getInstance().execute {
            val found = FavoriteRepository.getInstance().searchFavorites(searchValue, tag)
            android.os.Handler(android.os.Looper.getMainLooper()).post { listener.onQueryResult(searchKey, found) }
        }
    }

    private fun token(context: Context?): String = LoginUserInfo.getInstance().getLoginUserAccessToken(context)

    /** The answer's "result", or null when the request failed. */
    private fun resultOf(httpResult: HttpResult): com.google.gson.JsonElement? {
        if (!httpResult.isNetSuccess) return null
        val json = JsonParser.parseString(httpResult.result).asJsonObject
        return if (json.get("status")?.asInt == 0) json.get("result") ?: JsonObject() else null
    }
}
