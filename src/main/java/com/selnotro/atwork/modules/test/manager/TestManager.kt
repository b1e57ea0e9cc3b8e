/*
 * Test helpers that bulk-fill the local message store with cloned messages and read back a chat's
 * message count. Both methods do their database work on DbThreadPoolExecutor and run their
 * callback on the main thread, so callbacks can update the UI.
 */
package com.selnotro.atwork.modules.test.manager

import com.velbevan.db.service.repository.MessageRepository
import com.velbevan.threadGear.DbThreadPoolExecutor
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.utils.CloneUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.w6s.runOnMainThread
import java.util.UUID

object TestManager {

    fun cloneMessageBatch(messageList: List<ChatPostMessage>, finishDb: () -> Unit) {
        DbThreadPoolExecutor.getInstance().execute {
            val cloneMessageList = arrayListOf<PostTypeMessage>()
            var batchCount = 1
            val cStartTime = System.currentTimeMillis()

            // Whole passes over messageList repeat until at least 10000 clones exist, so the total
            // can overshoot. With 3 messages the loop stops after 3334 passes, at 10002.
            while (cloneMessageList.size < 10000) {

                for (message in messageList) {
                    val cloneMessage = CloneUtil.cloneFrom(message) as PostTypeMessage

                    // A fresh id for each clone keeps it from colliding with its source or with
                    // other clones on insert.
                    cloneMessage.deliveryId = UUID.randomUUID().toString()
                    // Each pass moves its clones one unit further back, so pass 1 subtracts 1 and
                    // pass 2 subtracts 2, which gives every pass a distinct time.
                    cloneMessage.deliveryTime = cloneMessage.deliveryTime - batchCount
                    cloneMessageList.add(cloneMessage)
                }
                batchCount++
            }


            // The log runs before the insert, so the time it reports covers cloning only.
            LogUtil.e("cloneMessageBatch clone time ->>>>> ${System.currentTimeMillis() - cStartTime}")
            MessageRepository.getInstance().batchInsertMessages(cloneMessageList)
            runOnMainThread {
                finishDb()
            }
        }
    }

    fun queryCount(chatId: String, getCount: (count: Int) -> Unit) {
        DbThreadPoolExecutor.getInstance().execute {
            val count = MessageRepository.getInstance().queryMessageCount(chatId)
            runOnMainThread {
                getCount(count)
            }
        }
    }
}
