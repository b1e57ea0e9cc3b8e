/*
 * Robolectric tests cover the tag row beside a sender's name. The first two tests call
 * `refreshTagViews` directly on one `LinearLayout`. They pass either a loader that receives a
 * delivery callback or a ready tag list, and a carrier that ties the row to a message id. The
 * other two start a stub server and sign in. They create a discussion group whose template defines
 * tags and give member "lina" some of them. Then they wait for the tags to load asynchronously
 * into a row or a chat item. `visibleTexts` reads the texts of the visible children.
 */
package com.selnotro.atwork.modules.chat.component.chat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.JsonObject
import com.selnotro.atwork.R
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TfaChatMessage
import com.selnotro.atwork.modules.discussion.util.RefreshMemberTagViewCarrier
import com.selnotro.atwork.modules.discussion.util.UserTagCarrier
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import com.selnotro.atwork.visibleTexts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.DiscussionArea

/** The tag row beside a sender's name in a chat item. */
@RunWith(RobolectricTestRunner::class)
class ChatItemTagUITest {

    private val context: Context get() = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new instance for each test method, so each test starts with a new row.
     */
    private val row = LinearLayout(RuntimeEnvironment.getApplication())

    @Test
    fun tagsLoadedForAnEarlierMessageAreDropped() {
        // The loader only stores the callback, so the test decides when the first message's tags
        // arrive.
        var deliver: ((List<RefreshTag>) -> Unit)? = null
        // This overload takes a function that is handed the delivery callback instead of a ready
        // list.
        refreshTagViews(row, RefreshTagViewCarrier("msg-1", mutableListOf()), { deliver = it })
        // hidden while the tags of a newly shown message load
        assertEquals(View.GONE, row.visibility)

        // the recycled row shows another message before the first one's tags arrive
        refreshTagViews(row, RefreshTagViewCarrier("msg-2", mutableListOf()), listOf(RefreshTag("机器人")))
        // These tags belong to "msg-1" but arrive after the row was bound to "msg-2". They are
        // expected to be dropped, leaving only the tag of "msg-2".
        deliver!!.invoke(listOf(RefreshTag("管理员"), RefreshTag("群主")))

        assertEquals(listOf("机器人"), visibleTexts(row))
    }

    @Test
    fun noTagShowsWithoutRoomForIt() {
        // `widthRemain` of 10 leaves too little room, so even one tag is expected to be left out.
        val carrier = RefreshTagViewCarrier("msg-1", mutableListOf()).apply { widthRemain = 10 }
        refreshTagViews(row, carrier, listOf(RefreshTag("管理员")))
        assertEquals(emptyList<String>(), visibleTexts(row))

        // Reuses the same message id and tag list with no tags, which must hide the whole row.
        refreshTagViews(row, RefreshTagViewCarrier("msg-1", carrier.tvTagList), emptyList())
        assertEquals(View.GONE, row.visibility)
    }

    @Test
    fun aMemberShowsThreeOfTheGroupTagsAndAMoreIconThatAsksForTheRest() {
        val server = startStubServer()
        try {
            val me = signInAs(server)
            val lina = server.store().userByLoginName("lina")
            val group = DiscussionArea.create(server.store(), "项目群", me.id, listOf(lina.id))
            // Four tags with sort 0 to 3 are all given to lina. The row is expected to show the
            // first three in sort order plus one more icon.
            listOf("设计", "前端", "测试", "产品").forEachIndexed { index, name ->
                group.template.getAsJsonArray("tags").add(JsonObject().apply {
                    addProperty("id", "tag-$index"); addProperty("name", name); addProperty("sort", index)
                })
                group.members[lina.id]!!.tags.add("tag-$index")
            }
            var asked: UserTagCarrier? = null
            // The receiver is registered before the refresh. It keeps the carrier that the more
            // icon broadcasts with the show-user-tag action.
            LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    asked = intent.getParcelableExtra("INTENT_DISCUSSION_USER_TAG_CARRIER")
                }
            }, IntentFilter("BROADCAST_ACTION_SHOW_USER_TAG"))

            refreshMemberTagView(row, RefreshMemberTagViewCarrier("msg-1", group.id, lina.id, mutableListOf()))

            // Member tags come from the stub server, so the row stays hidden until they arrive.
            idleUntil { row.visibility == View.VISIBLE }
            assertEquals(listOf("设计", "前端", "测试"), visibleTexts(row))
            (0 until row.childCount).map { row.getChildAt(it) }.filterIsInstance<ImageView>().single().performClick()
            idleUntil { asked != null }
            assertEquals(group.id, asked!!.discussionId)
            assertEquals(lina.id, asked!!.userId)
        } finally {
            // Stopping in `finally` keeps a failed assertion from leaving the server running for
            // later tests.
            server.stop()
        }
    }

    @Test
    fun aMessageFromAGroupMemberShowsTheMemberTagsAndABotMessageItsBotTag() {
        val server = startStubServer()
        try {
            val me = signInAs(server)
            val lina = server.store().userByLoginName("lina")
            val group = DiscussionArea.create(server.store(), "项目群", me.id, listOf(lina.id))
            group.template.getAsJsonArray("tags").add(JsonObject().apply { addProperty("id", "tag-0"); addProperty("name", "设计") })
            group.members[lina.id]!!.tags.add("tag-0")
            // A TFA message sent to the group as a discussion and received from lina, so her
            // member tags apply.
            val protected = TfaChatMessage.newBuilder().setTfaMessage(TextChatMessage.newTextMessage("工资单")).setTo(group.id)
                .setToType(ParticipantType.Discussion).build("tfa-1", 1000).apply {
                    from = lina.id
                    mFromType = ParticipantType.User
                    chatSendType = ChatSendType.RECEIVER
                }
            val item = LeftTfaChatItemView(context)

            item.refreshItemView(protected)

            // `tagLinerLayout` is nullable, and `!!` fails the test if the item never created it.
            idleUntil { item.tagLinerLayout!!.visibility == View.VISIBLE }
            assertEquals(listOf("设计"), visibleTexts(item.tagLinerLayout!!))

            val fromBot = TfaChatMessage.newBuilder().setTfaMessage(TextChatMessage.newTextMessage("日报")).setTo(me.id)
                .setToType(ParticipantType.User).build("tfa-2", 2000).apply {
                    from = "bot-1"
                    mFromType = ParticipantType.Bot
                    chatSendType = ChatSendType.RECEIVER
                }
            // The same item is refreshed with a bot's message. Its bot tag replaces lina's tags
            // without waiting, since no idle loop runs before the check.
            item.refreshItemView(fromBot)
            assertEquals(listOf(context.getString(R.string.bot)), visibleTexts(item.tagLinerLayout!!))
        } finally {
            server.stop()
        }
    }
}
