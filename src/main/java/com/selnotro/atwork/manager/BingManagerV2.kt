package com.selnotro.atwork.manager

import android.content.Context
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.manager.model.SetReadableNameParams
import com.selnotro.atwork.modules.bing.api.BingSyncNetService
import com.selnotro.atwork.modules.bing.util.BingBoradcastHelper
import com.selnotro.atwork.modules.calendar.service.NewCalendarNoticeFloatPopService
import com.selnotro.atwork.utils.ContactShowNameHelper
import com.w6s.model.bing.Bing
import java.util.concurrent.ConcurrentHashMap

/** The urgent messages ("bing") the app has seen, by id, and their server calls. */
class BingManagerV2 private constructor() {

    companion object {
        @JvmField
        val INSTANCE = BingManagerV2()

        @JvmStatic
        fun getInstance(): BingManagerV2 = INSTANCE
    }

    private val bingCache = ConcurrentHashMap<String, Bing>()

    fun getBingInCache(bingId: String?): Bing? = bingId?.let { bingCache[it] }

    fun saveOrUpdateBingCache(bing: Bing) {
        bingCache[bing.bingId] = bing
    }

    fun removeBingCache(bingId: String) {
        bingCache.remove(bingId)
    }

    /** Forgets every cached bing. */
    fun clear() {
        bingCache.clear()
    }

    /** Closes the floating windows that announce a new bing or a schedule notice. */
    fun removeBingNewWindow() {
        BingBoradcastHelper.sendRemoveFloatingWindow(null)
        NewCalendarNoticeFloatPopService.sendRemoveFloatingWindow()
    }

    /** Shows the readable name of the params' user (its remark or name) in the params' text view. */
    fun setReadableTitle(params: SetReadableNameParams) {
        ContactShowNameHelper.setReadableNames(params)
    }

    /** The bings in the cache the login user has not confirmed yet. */
    fun unconfirmedCount(): Int = bingCache.values.count { !it.isConfirmed && !it.isBingCreator }

    /** Tells the bing screens that the counts of unconfirmed bings may have changed. */
    fun refreshBingCount(context: Context) {
        BingBoradcastHelper.sendRefreshBingBroadcast(context, null, unconfirmedCount())
    }

    /** A page of the login user's bings whose text holds [kw]; they go into the cache. Throws on failure. */
    fun searchBingsSync(context: Context, kw: String, skip: Int, limit: Int): List<Bing> {
        val result = BingSyncNetService.searchBings(context, kw, skip, limit)
        val response = result.resultResponse as? BingSyncNetService.BingListResponse
        if (!result.isRequestSuccess || response == null) {
            throw NetworkHttpResultErrorHandler.toException(result)
        }
        val bings = response.result?.records.orEmpty()
        bings.forEach { saveOrUpdateBingCache(it) }
        return bings
    }

    /** The cached bings of a list page type (see BingMainVM), newest first. */
    fun cachedBings(type: Int): List<Bing> = bingCache.values.filter { isOfType(it, type) }.sortedByDescending { it.createTime }

    private fun isOfType(bing: Bing, type: Int): Boolean = when (type) {
        0 -> true
        1 -> !bing.isConfirmed && !bing.isBingCreator
        2 -> bing.isBingCreator
        3 -> bing.newReply()
        else -> bing.isStarred
    }

    /** A page of a list type from the server, older than [before] unless it is -1; into the cache. Throws on failure. */
    fun queryBingListSync(context: Context, type: Int, before: Long, limit: Int): List<Bing> {
        val result = BingSyncNetService.listBings(context, type, before, limit)
        val response = result.resultResponse as? BingSyncNetService.BingListResponse
        if (!result.isRequestSuccess || response == null) {
            throw NetworkHttpResultErrorHandler.toException(result)
        }
        val bings = response.result?.records.orEmpty()
        bings.forEach { saveOrUpdateBingCache(it) }
        return bings
    }

    /** The bing from the server, kept in the cache. Throws on failure. */
    fun queryBingSync(context: Context, bingId: String): Bing {
        val result = BingSyncNetService.queryBing(context, bingId)
        val bing = (result.resultResponse as? BingSyncNetService.BingResponse)?.result
        if (!result.isRequestSuccess || bing == null) {
            throw NetworkHttpResultErrorHandler.toException(result)
        }
        saveOrUpdateBingCache(bing)
        return bing
    }
}
