/*
 * Keeps pinned chat messages in step across an in-memory PinCache, the local PinRepository
 * database and the remote pin service. Remote loads fetch from the server 100 items at a time and
 * collect every page first. One background pass then writes the whole set to the database and
 * cache and reports it newest first. Local reads run on AsyncTaskThreadPool and report on the main
 * thread. Pin and unpin notifications rebuild the pin record from the stored chat message, update
 * the database and cache directly on the calling thread, and broadcast a refresh event. A listener
 * may be called more than once per request: first with local data (isFromNet false), later with
 * network data (true).
 */
package com.selnotro.atwork.modules.pin.manager

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import android.text.TextUtils
import com.velbevan.cache.PinCache
import com.velbevan.db.service.repository.MessageRepository
import com.velbevan.db.service.repository.pin.PinRepository
import com.velbevan.threadGear.AsyncTaskThreadPool
import com.velbevan.workplus.encryption.base64.Base64Util
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.pin.PinAsyncNetService
import com.selnotro.atwork.api.sdk.pin.model.PinDataResponseItem
import com.selnotro.atwork.infrastructure.model.pin.PinMessageData
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.infrastructure.newmessage.post.notify.pin.PinNotifyMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PinPersonShareInfo
import com.selnotro.atwork.infrastructure.utils.ImageShowHelper
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.modules.pin.dispatcher.sendRefreshEvent
import com.selnotro.atwork.modules.pin.util.PinHelper
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.w6s.ctxApp

/**
 * Holds no state of its own; all shared state lives in PinCache, PinRepository and
 * PinPersonShareInfo.
 */
object PinMessageManager {
    /**
     * Checks the cache first and falls back to a database query only on a miss, so a miss costs a
     * synchronous query on the calling thread.
     */
    @SuppressLint("StaticFieldLeak")
    fun isMessagePinned(sessionId: String, messageId: String): Boolean {
        val isExisting = PinCache.getInstance().getPinMessageCache(sessionId, messageId) != null

        return if (isExisting) {
            true
        } else {
            PinRepository.getInstance().queryPinByMsgId(sessionId, messageId) != null
        }
    }

    /**
     * Cache-only lookup: a pin that is in the database but not yet cached reads as not pinned.
     */
    fun isMessagePinnedFast(sessionId: String, messageId: String): Boolean {
        return PinCache.getInstance().getPinMessageCache(sessionId, messageId) != null
    }

    /**
     * Delivers the cached pins synchronously when the cache holds any, then, if dbQuery is true,
     * also starts the asynchronous database load, so the listener can fire twice, both times with
     * isFromNet false. With an empty or missing cache and dbQuery false, the listener is never
     * called.
     */
    fun queryAllPinsByLocal(identifier: String, dbQuery: Boolean, listener: PinDataListener<ArrayList<PinMessageData>>) {
        val cacheData = ArrayList<PinMessageData>()

        PinCache.getInstance().getPinMessageCache(identifier)?.let {
            if (it.isNotEmpty()) {
                cacheData.addAll(it)
                listener.onResult(cacheData, false)
            }
        }

        if (dbQuery) {
            queryAllPinsByLocal(identifier, listener)
        }
    }

    /**
     * Reports database pins first, then fetches changes since the stored refresh time for this
     * identifier, starting at offset skip. The wrapper only forwards results; network results
     * arrive later with isFromNet true, and on network failure only the local result ever arrives.
     */
    fun queryPinsByRemote(context: Context, pinType: String, identifier: String, skip: Int, listener: PinDataListener<ArrayList<PinMessageData>>) {

        queryAllPinsByLocal(identifier, listener)

        val pinRemoteAccumulateDataList = ArrayList<PinDataResponseItem>()

        val beginTime = PinPersonShareInfo.getPinRefreshTime(context, identifier)

        doQueryPinsByRemote(context, pinType, identifier, beginTime, skip, pinRemoteAccumulateDataList, object : PinDataListener<ArrayList<PinMessageData>>() {
            override fun onResult(result: ArrayList<PinMessageData>, isFromNet: Boolean) {
                listener.onResult(result, isFromNet)
            }
        })
    }


    /**
     * Recursive pager: each call asks for up to 100 items at skip; a full page is appended to the
     * shared accumulator and the next offset is requested, while a shorter page ends the chain.
     * For 250 pins, skip 0 gives 100, skip 100 gives 100 and skip 200 gives 50, then all 250 go to
     * addDataToSql in one batch. Failures go to ErrorHandleUtil, the listener is not called and
     * pages already collected are dropped.
     */
    fun doQueryPinsByRemote(context: Context
                            , pinType: String
                            , identifierId: String
                            , beginTime: Long
                            , skip: Int
                            , pinRemoteAccumulateDataList: ArrayList<PinDataResponseItem>
                            , listener: PinDataListener<ArrayList<PinMessageData>>) {

        var skipHandling = skip

        PinAsyncNetService.getPinList(context, pinType, identifierId, beginTime, skip, 100, object : BaseNetWorkListener<ArrayList<PinDataResponseItem>?> {
            override fun onSuccess(dataList: ArrayList<PinDataResponseItem>?) {
                // An empty or null page with nothing accumulated reports an empty result as from
                // the network and stops here, and the refresh time is not stored.
                if ((null == dataList || dataList.isEmpty()) && pinRemoteAccumulateDataList.isEmpty()) {
                    listener.onResult(ArrayList(), true)
                    return
                }

                dataList?.let { pinRemoteAccumulateDataList.addAll(it) }

                // A page of exactly 100 counts as full, so a total that is a multiple of 100 costs
                // one more request that comes back empty; that empty page passes the check above
                // because the accumulator is no longer empty.
                if ((dataList?.size ?: 0) >= 100) {
                    skipHandling += 100
                    doQueryPinsByRemote(context, pinType, identifierId, beginTime, skipHandling, pinRemoteAccumulateDataList, listener)
                    return
                }

                //更新时间戳
                PinPersonShareInfo.setPinRefreshTime(context, identifierId, beginTime)

                if (pinRemoteAccumulateDataList.isNotEmpty()) {
                    addDataToSql(identifierId, pinRemoteAccumulateDataList, listener)
                }


            }

            override fun networkFail(reason: NetWorkFailReason) {
                ErrorHandleUtil.handleError(reason)
            }
        })
    }

    /**
     * Loads every pin for id from the database on the pool thread and reports it on the main
     * thread with isFromNet false; an empty result is still reported, as an empty list.
     */
    @SuppressLint("StaticFieldLeak")
    fun queryAllPinsByLocal(id: String, listener: PinDataListener<ArrayList<PinMessageData>>) {
        object : AsyncTask<Void, Void, ArrayList<PinMessageData>>() {
            override fun doInBackground(vararg params: Void?): ArrayList<PinMessageData> {
                val list = ArrayList<PinMessageData>()
                val data = PinRepository.getInstance().queryAllPins(id)

                if (data.isEmpty()) {
                    return list
                }

                list.addAll(data)

                return list
            }

            override fun onPostExecute(result: ArrayList<PinMessageData>) {
                listener.onResult(result, false)
            }

        }.executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }

    /**
     * 根据 id 搜索相应的 pin 数据
     *
     */
    @SuppressLint("StaticFieldLeak")
    fun searchPinsByLocal(id: String, searchValue : String, listener:  PinDataListener<ArrayList<PinMessageData>>) {
        // Same flow as queryAllPinsByLocal, with the matching against searchValue left to
        // PinRepository.searchPinsByValue; no match is reported as an empty list with isFromNet
        // false.
        object : AsyncTask<Void, Void, ArrayList<PinMessageData>>() {
            override fun doInBackground(vararg params: Void?): ArrayList<PinMessageData> {
                val list = ArrayList<PinMessageData>()
                val data = PinRepository.getInstance().searchPinsByValue(id, searchValue)

                if (data.isEmpty()) {
                    return list
                }

                list.addAll(data)

                return list

            }

            override fun onPostExecute(result: ArrayList<PinMessageData>) {
                listener.onResult(result, false)
            }

        }.executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }



    /**
     * Merges a network batch: enabled items become pins that are batch inserted into the database
     * and added to the cache, while disabled items are not stored and, if currently pinned in
     * cache or database, are removed from both. The listener gets only the enabled items, on the
     * main thread, with isFromNet true.
     */
    @SuppressLint("StaticFieldLeak")
    fun addDataToSql(ownerId: String, netPinDataList: ArrayList<PinDataResponseItem>, listener: PinDataListener<ArrayList<PinMessageData>>) {
        object: AsyncTask<Void, Void, ArrayList<PinMessageData>>() {
            override fun doInBackground(vararg params: Void?): ArrayList<PinMessageData> {
                val list = ArrayList<PinMessageData>()
                if (netPinDataList.isEmpty()) {
                    return list
                }

                netPinDataList.forEach {
                    val pinMessageData = it.toPinMessageData(ownerId)

                    if (!it.disabled) {
                        list.add(pinMessageData)
                    } else if (isMessagePinned(pinMessageData.chatId, pinMessageData.msgId)){
                        removePinMessage(pinMessageData.chatId, pinMessageData.msgId)
                    }
                }

                PinRepository.getInstance().batchInsertPinListData(list)

                PinCache.getInstance().addPinMessagesToCache(ownerId, list)

                // Sorting happens after the cache insert, so only the listener's list is newest
                // first: comparing pinTimes 5 and 9 returns 1, placing 9 before 5, and equal times
                // keep their order because the sort is stable.
                list.sortWith { a, b ->
                    when {
                        b.pinTime > a.pinTime -> 1
                        b.pinTime < a.pinTime -> -1
                        else -> 0
                    }
                }

                return list
            }

            override fun onPostExecute(result: ArrayList<PinMessageData>) {
                listener.onResult(result, true)
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }


    /**
     * Only the "PIN" and "UNPIN" body types are acted on; any other value, null included, is
     * ignored.
     */
    fun pinFromNotify(pinNotifyMessage: PinNotifyMessage) {

        if ("PIN" == pinNotifyMessage.bodyType) {
            addDataToSqlByNotify(pinNotifyMessage)

        } else if ("UNPIN" == pinNotifyMessage.bodyType) {
            unPinDataByNotify(pinNotifyMessage)
        }
    }

    /**
     * Picks the session the pin belongs to: a USER notify addressed to the logged-in user is keyed
     * by its sender, every other notify by its to field.
     */
    private fun checkUserType(pinNotifyMessage: PinNotifyMessage): String {
        return if ("USER" == pinNotifyMessage.toType && pinNotifyMessage.to == LoginUserInfo.getInstance().getLoginUserId(ctxApp)) {
            pinNotifyMessage.from
        } else {
            pinNotifyMessage.to
        }
    }

    /**
     * Runs synchronously on the calling thread, and nothing happens if the pinned message is not
     * stored locally or has no chatBody. The body map is filled in place before PinHelper builds
     * the pin, so the stored record carries thumbnails and local file data.
     */
    @SuppressLint("StaticFieldLeak")
    fun addDataToSqlByNotify(pinNotifyMessage: PinNotifyMessage) {
        val context = ctxApp

        val identifier = checkUserType(pinNotifyMessage)

        MessageRepository.getInstance().queryMessage(context, identifier, pinNotifyMessage.pinnedMsgId)?.run {

            // This return sits inside the inline run, so it leaves addDataToSqlByNotify itself.
            val bodyData = chatBody ?: return
            val chatPostMessage = this

            //修复消息资源
            feedModelBody(context, chatPostMessage, bodyData)

            val pinData = PinHelper.producePinMessageData(identifier, pinNotifyMessage, chatPostMessage, bodyData)

            PinRepository.getInstance().insertPinData(pinData)

            PinCache.getInstance().addPinMessagesToCache(identifier, ListUtil.makeSingleList(pinData))

            sendRefreshEvent(pinData, true)
        }
    }

    /**
     * Removes the pin from cache and database and broadcasts a refresh event with false. When the
     * chat message is stored, the event carries a pin record rebuilt from it; otherwise it carries
     * the stored pin record, and if neither exists nothing happens.
     */
    @SuppressLint("StaticFieldLeak")
    fun unPinDataByNotify(pinNotifyMessage: PinNotifyMessage) {
        val context = ctxApp

        val identifier = checkUserType(pinNotifyMessage)

        MessageRepository.getInstance().queryMessage(context, identifier, pinNotifyMessage.pinnedMsgId)?.run {

            // This return leaves the whole function, so a stored message without a body also skips
            // the fallback below and nothing is unpinned.
            val bodyData = chatBody ?: return
            val chatPostMessage = this

            //修复消息资源
            feedModelBody(context, chatPostMessage, bodyData)

            val pinData = PinHelper.producePinMessageData(identifier, pinNotifyMessage, chatPostMessage, chatBody!!)

            removePinMessage(pinData.chatId, pinData.msgId)

            //发送取消置顶广播
            sendRefreshEvent(pinData, false)
        } ?: PinRepository.getInstance().queryPinByMsgId(identifier, pinNotifyMessage.pinnedMsgId)?.let {
            // The pinned message is no longer stored here: its stored pin is removed all the same.
            removePinMessage(identifier, pinNotifyMessage.pinnedMsgId)
            sendRefreshEvent(it, false)
        }
    }

    /**
     * Clears the cache first, then the database; the Boolean is only the repository's result, and
     * the cache removal is not reported.
     */
    fun removePinMessage(sessionId: String, messageId: String): Boolean {
        PinCache.getInstance().removePinMessageCache(sessionId, messageId)

        return PinRepository.getInstance().removePin(sessionId, messageId)
    }

    /**
     * Mutates bodyData in place before it becomes pin content. Video and image messages get a
     * Base64 thumbnail under "content". File messages gain local path and status when a path
     * exists and lose "expired_time". A reference message recurses into quote.body with the
     * referenced message, so quotes nested inside quotes are filled at every level. For video,
     * image and reference messages the map must be non-null, since !! throws otherwise.
     */
    private fun feedModelBody(context: Context
                              , chatPostMessage: ChatPostMessage
                              , bodyData: MutableMap<String, Any?>?) {
        // 视频制作封面
        if (chatPostMessage is MicroVideoChatMessage) {
            bodyData!!["content"] = Base64Util.encode(chatPostMessage.thumbnails)
        }

        // 图片的话从本地获取缩略图
        if (chatPostMessage is ImageChatMessage) {
            bodyData!!["content"] = Base64Util.encode(ImageShowHelper.getThumbnailImage(context, chatPostMessage.deliveryId))
        }

        //文件消息
        if (chatPostMessage is FileTransferChatMessage) {

            if (!TextUtils.isEmpty(chatPostMessage.filePath)) {
                bodyData!!["local_file_path"] = chatPostMessage.filePath
                bodyData["local_file_status"] = chatPostMessage.fileStatus
            }

            //移除失效时间
            bodyData?.remove("expired_time")
        }

        //引用消息
        if (chatPostMessage is ReferenceMessage) {

            val quoteMessageDataBody = bodyData!!["quote"] as Map<*, *>?

            feedModelBody(context, chatPostMessage.referencingChatMessage, quoteMessageDataBody!!["body"] as MutableMap<String, Any?>?)
        }
    }
}
