package com.selnotro.atwork.modules.discussion.manager

import android.content.Context
import com.velbevan.db.service.repository.MessageRepository
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.DiscussionNoticeMessage

/** The notices posted in group discussions, as stored among their messages. */
object DiscussionNoticeManager {

    /** The discussion's newest stored notice message; null when none is stored. */
    @JvmStatic
    fun getLatestDiscussionNotice(context: Context, discussionId: String): DiscussionNoticeMessage? {
        val repository = MessageRepository.getInstance()
        val count = repository.queryMessageCount(discussionId)
        if (0 == count) return null
        return repository.queryLatestMessages(discussionId, count).lastOrNull { it is DiscussionNoticeMessage } as DiscussionNoticeMessage?
    }
}
