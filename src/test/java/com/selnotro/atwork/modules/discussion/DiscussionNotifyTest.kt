/*
 * Checks how DISCUSSION notify messages become system chat lines, and how the latest stored
 * discussion notice is found. notify builds the raw JSON of one notify message for a given
 * operation and operator and parses it with PostTypeMessageParser. Every message it builds carries
 * the same two members and the same new group name, so one helper serves both invitations and
 * renames.
 */
package com.selnotro.atwork.modules.discussion

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessageParser
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.DiscussionNoticeMessage
import com.selnotro.atwork.infrastructure.newmessage.post.notify.DiscussionNotifyMessage
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.modules.discussion.manager.DiscussionNoticeManager
import com.velbevan.db.service.repository.MessageRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Discussion notifications become system lines; the latest notice is found among the stored messages. */
@RunWith(RobolectricTestRunner::class)
class DiscussionNotifyTest {

    private val support = DiscussionTestSupport()

    @After
    fun tearDown() = support.server.stop()

    private fun notify(operation: String, operatorId: String, operatorName: String): DiscussionNotifyMessage {
        // The body holds the operation, the operator, the member list and a new name;
        // MEMBER_INVITED reads the members and NAME_CHANGED reads the name.
        val json = """{"type":"NOTIFY","body_type":"DISCUSSION","id":"n-$operation","delivery_time":1000,
            "from":"$operatorId","to":"${support.discussion.id}","to_type":"DISCUSSION",
            "body":{"operation":"$operation","operator":{"user_id":"$operatorId","name":"$operatorName"},
            "members":[{"user_id":"${support.wang.id}","name":"王芳"},{"user_id":"${support.me.id}","name":"张伟"}],"name":"新群名"}}"""
        return PostTypeMessageParser.parse(json) as DiscussionNotifyMessage
    }

    @Test
    fun invitationsAndRenamesBecomeSystemLines() {
        // The signed-in user is shown as 你 in place of their own name, and invited members are
        // joined with 、.
        assertEquals("李娜 邀请 王芳、你 加入了群聊", notify("MEMBER_INVITED", support.lina.id, "李娜").toDiscussionNotifySystemChatMessage().content)
        val rename = notify("NAME_CHANGED", support.me.id, "张伟").toDiscussionNotifySystemChatMessage()
        // The same replacement applies when the signed-in user is the operator.
        assertEquals("你 将群名称改为 新群名", rename.content)
        assertEquals(support.discussion.id, rename.to)
        // memberUserIds keeps the order in which the members appear in the JSON.
        assertEquals(listOf(support.wang.id, support.me.id), rename.memberUserIds)
    }

    @Test
    fun theLatestNoticeIsTheNewestStoredOne() {
        val id = support.discussion.id
        // With nothing stored yet, the lookup returns null.
        assertNull(DiscussionNoticeManager.getLatestDiscussionNotice(support.context, id))
        // Two notices are stored, with delivery times 1000 and 3000, and each one's content is set
        // to its delivery id.
        val messages = listOf(1000L to "n1", 3000L to "n2").map { (time, deliveryId) ->
            DiscussionNoticeMessage().apply { this.deliveryId = deliveryId; deliveryTime = time; to = id; mToType = ParticipantType.Discussion; content = deliveryId }
        }
        MessageRepository.getInstance().batchInsertMessages(messages)
        // The notice with the later delivery time, 3000, is returned.
        assertEquals("n2", DiscussionNoticeManager.getLatestDiscussionNotice(support.context, id)!!.deliveryId)
    }
}
