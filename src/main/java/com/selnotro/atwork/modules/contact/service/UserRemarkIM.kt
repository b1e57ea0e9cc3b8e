/*
 * Handles "metadata_user_remark" notify messages. Online messages of the user category are written
 * to the local metadata database and cache, and then the session list is refreshed. Offline
 * messages are held in a shared list until the manager reports that the offline batch has ended.
 * At that point the newest delivery time goes to UserRemarkService for a remote sync check.
 * registerUserRemarkNotifyObservable has to run before any messages arrive, or none of this is
 * triggered.
 */
package com.selnotro.atwork.modules.contact.service

import android.content.Context

import com.selnotro.atwork.api.sdk.metadata.model.NoticeMessageMetadataRequest
import com.selnotro.atwork.infrastructure.model.contact.UserRemark
import com.selnotro.atwork.infrastructure.model.metadata.data.toW6sMetadataAttributes
import com.selnotro.atwork.infrastructure.newmessage.post.notify.MetadataNotifyMessage
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.chat.util.SessionRefreshHelper
import com.selnotro.atwork.modules.contact.model.toW6sMetadata
import com.selnotro.atwork.modules.metadata.manager.W6sMetadataManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object UserRemarkIM {

    /**
     * The receive path adds offline messages here, the offline-finish handler drains the list, and
     * clear() empties it.
     */
    private val offlineBatchUserRemarkNotifyMessages = arrayListOf<MetadataNotifyMessage>()

    fun clear() {
        offlineBatchUserRemarkNotifyMessages.clear()
    }

    fun registerUserRemarkNotifyObservable() {
        // runCatching discards exceptions, such as those thrown by the !! casts on a malformed
        // body, so they never reach the manager.
        W6sMetadataManager.registerMetadataNotifyReceiveObservable("metadata_user_remark") { message, online ->
            runCatching {
                receiveUserRemarkNotifyMessage(message, online)
            }
        }
        W6sMetadataManager.registerMetadataNotifyOfflineTimingObservable("metadata_user_remark") {
            handleUserRemarkOnOfflineMessagesFinish()
        }
    }

    /**
     * Moves the blocking send onto the IO dispatcher.
     */
    suspend fun notifyUserRemarkSuspend(context: Context, metadataFlatten: Map<String, String>) = withContext(Dispatchers.IO) {
        notifyUserRemarkSync(context, metadataFlatten)
    }

    fun notifyUserRemarkSync(context: Context, metadataFlatten: Map<String, String>) {
        // Sends the flattened map, converted to metadata attributes, under the user-remark type
        // with the target list ["pc"].
        W6sMetadataManager.notifyMessageMetadataSync(context, NoticeMessageMetadataRequest(
            "metadata_user_remark",
            metadataFlatten.toW6sMetadataAttributes(),
            arrayListOf("pc")
        ))
    }

    /**
     * 接收用户备注通知消息
     */
    fun receiveUserRemarkNotifyMessage(message: MetadataNotifyMessage, online: Boolean) {
        // Offline messages are not applied one at a time; they are handled together when the batch
        // ends.
        if (!online) {
            offlineBatchUserRemarkNotifyMessages.add(message)
            return
        }
        // A missing or non-string category throws here, and the observer's runCatching absorbs it.
        val category = (message.bodyMap?.get("category") as? String)!!

        // The match ignores case, so "USER" passes and any other category is dropped.
        if (!category.equals("user", true)) {
            return
        }

        val categoryId = (message.bodyMap?.get("category_id") as? String)!!
        val name = (message.bodyMap?.get("name") as? String)!!
        val pinyin = message.bodyMap?.get("pinyin") as? String
        val initial = message.bodyMap?.get("initial") as? String


        /**
         * 转换成 w6sMetadata, 并结合 messageNotifyTime, 统一更新到数据库
         */
        val w6sMetadata = UserRemark(categoryId, name, pinyin, initial).toW6sMetadata().apply {
            // The delivery time becomes refreshTime, so the stored record carries the message's
            // own time.
            refreshTime = message.deliveryTime
        }
        LogUtil.v("[metadata][appFolded] receiveUserRemarkNotifyMessage and get w6sMetadata: $w6sMetadata")
        W6sMetadataManager.localUpdateMetadataDbAndCacheSync(w6sMetadata)

        // The refresh comes after the database update so sessions show the new name.
        SessionRefreshHelper.notifyRefreshSession()

    }

    /**
     * 离线消息结束后的处理
     */
    private fun handleUserRemarkOnOfflineMessagesFinish() {
        // Nothing was buffered, so no remote check is needed.
        if (offlineBatchUserRemarkNotifyMessages.isEmpty()) {
            return
        }

        /**
         * 拿到消息集合里面的最晚状态消息, 用作检测状态接口的刷新时间
         */
        val lastMessageNotifyMessageTime = offlineBatchUserRemarkNotifyMessages.maxOf { it.deliveryTime }

        UserRemarkService.activeAndCheckSyncRemote(lastMessageNotifyMessageTime)

        // Cleared only after the hand-off, so the next offline batch starts empty.
        offlineBatchUserRemarkNotifyMessages.clear()
    }



}
