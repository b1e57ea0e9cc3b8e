package com.selnotro.atwork.modules.discussion

import com.selnotro.atwork.infrastructure.newmessage.model.ReadStatus
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.DiscussionNoticeMessage
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager
import com.w6s.ctxApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Switches to the IO dispatcher because shouldNoticeSync queries the discussion store
 * synchronously.
 */
suspend fun DiscussionNoticeMessage.shouldNotice(discussionNoticeReadStatus: ReadStatus?) :Boolean = withContext(Dispatchers.IO) {
   shouldNoticeSync(discussionNoticeReadStatus)
}


@JvmOverloads
fun DiscussionNoticeMessage.shouldNoticeInSessionSync(discussionNoticeReadStatus: ReadStatus? = null) :Boolean {

    // Notices the current user triggered are never flagged in the session.
    if (isSelf(operator.userId, operator.domainId)) {
        return false
    }

    return shouldNoticeSync(discussionNoticeReadStatus)
}


/**
 * True only when the status is Unread and the notice is not older than the discussion's notice
 * time. A null status falls back to the message's own read flag.
 */
fun DiscussionNoticeMessage.shouldNoticeSync(discussionNoticeReadStatus: ReadStatus?) :Boolean {

    // 打印日志以供分析
    Logger.d("[discussionTodo]", """[discussionTodo] read -> $read  discussionNoticeReadStatus -> $discussionNoticeReadStatus isNewNotice() -> ${isNewNotice()}   discussion noticeTime -> ${DiscussionManager.getInstance().queryDiscussionSync(ctxApp, discussionId)?.mNoticeTime ?: -1}   deliveryTime -> $deliveryTime 
currentStackTrace -> ${AppUtil.getCurrentStackTrace()}""")


    // 如果为空, 取message中 detail 的 read 最为依据显示

    val status = discussionNoticeReadStatus ?: read

    return ReadStatus.Unread == status && isNewNotice()

}

fun DiscussionNoticeMessage.isNewNotice(): Boolean {
    // 找不到群时, noticeTime 按 -1 处理
    val noticeTime = DiscussionManager.getInstance().queryDiscussionSync(ctxApp, discussionId)?.mNoticeTime ?: -1L

    // Equal times count as new. A missing discussion gives -1, so the check then depends on
    // deliveryTime alone.
    return noticeTime <= deliveryTime
}
