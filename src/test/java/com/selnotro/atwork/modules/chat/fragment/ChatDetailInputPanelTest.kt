package com.selnotro.atwork.modules.chat.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.google.gson.JsonObject
import com.selnotro.atwork.R
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.model.SourceInfo
import com.selnotro.atwork.infrastructure.model.location.GetLocationInfo
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.adapter.ChatInputTranslateAdapter
import com.selnotro.atwork.modules.chat.component.ChatVoiceView
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity
import com.selnotro.atwork.modules.richtext.RichEditorPageDialogFragment
import com.selnotro.atwork.modules.wallet_1.activity.GiveRedEnvelopeActivity
import com.selnotro.atwork.nextStarted
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import com.velbevan.db.service.repository.MessageRepository
import com.velbevan.workplus.module.chat.activity.ShareLocationActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubserver.Store
import stubserver.StubServer
import java.io.File

/** The input bar of the chat opened from 李娜's card: the more panel's items, rich text and voice. */
@RunWith(RobolectricTestRunner::class)
class ChatDetailInputPanelTest {

    private lateinit var server: StubServer
    private lateinit var peer: Store.User
    private lateinit var chat: ChatDetailActivity
    private lateinit var fragment: ChatDetailFragment
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        peer = server.store().userByLoginName("lina")
        signInAs(server)
        MessageRepository.getInstance().removeMessages(MessageRepository.getInstance().queryLatestMessages(peer.id, 1000))
        ChatSessionDataWrap.getInstance().clearSessionData()
        val card = Robolectric.buildActivity(PersonalInfoActivity::class.java,
            PersonalInfoActivity.getIntent(context, User().apply { mUserId = peer.id; mName = peer.name })).setup().get()
        val found = ArrayList<View>()
        card.window.decorView.findViewsWithText(found, "发消息", View.FIND_VIEWS_WITH_TEXT)
        found.filterIsInstance<Button>().single().performClick()
        chat = open(Robolectric.buildActivity(ChatDetailActivity::class.java, card.nextStarted()))
        fragment = chat.fragment as ChatDetailFragment
    }

    /** The chats opened here; closed after each test, so their receivers don't hear the next one's broadcasts. */
    private val chats = ArrayList<org.robolectric.android.controller.ActivityController<ChatDetailActivity>>()

    private fun open(controller: org.robolectric.android.controller.ActivityController<ChatDetailActivity>): ChatDetailActivity =
        controller.also { chats.add(it) }.setup().get()

    @After
    fun tearDown() {
        chats.forEach { it.pause().stop().destroy() }
        MessageRepository.getInstance().removeMessages(MessageRepository.getInstance().queryLatestMessages(peer.id, 1000))
        ChatSessionDataWrap.getInstance().clearSessionData()
        server.stop()
    }

    private fun findText(view: View, title: String): View? {
        if (view is TextView && view.text.toString() == title) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), title)?.let { return it }
        return null
    }

    private fun tapMoreItem(title: String) {
        fragment.chatInputView.binding.ivChatMore.performClick()
        findText(fragment.chatInputView.morePanelView, title)!!.performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun serverMessages(): List<JsonObject> = server.store().area<List<JsonObject>>("chat.messages").values.flatten().filter { it.get("to").asString == peer.id }

    @Test
    fun aPlaceChosenFromTheMorePanelIsSentAsALocation() {
        tapMoreItem("位置")

        val started = shadowOf(chat).nextStartedActivityForResult
        assertEquals(ShareLocationActivity::class.java.name, started.intent.component!!.className)
        val place = GetLocationInfo().apply { aoiName = "国贸大厦"; address = "建国门外大街1号"; longitude = 116.46; latitude = 39.91 }
        shadowOf(chat).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("CURRENT_LOCATION", place))

        idleUntil { serverMessages().isNotEmpty() }
        val body = serverMessages().single().getAsJsonObject("body")
        assertEquals("Loc", body.get("share_type").asString)
        assertEquals("国贸大厦", body.getAsJsonObject("share_message").get("name").asString)
    }

    @Test
    fun aPictureChosenFromTheMorePanelIsUploadedAndSent() {
        tapMoreItem("图片")

        val started = shadowOf(chat).nextStartedActivityForResult
        assertEquals(com.selnotro.atwork.modules.image.activity.MediaSelectActivity::class.java.name, started.intent.component!!.className)
        val picture = File(context.cacheDir, "photo.jpg").apply { writeBytes(ByteArray(128) { it.toByte() }) }
        val chosen = com.selnotro.atwork.infrastructure.model.file.ImageItem().apply { filePath = picture.absolutePath }
        shadowOf(chat).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("GET_IMAGE_LIST_FLAG", arrayListOf(chosen)))

        idleUntil { serverMessages().isNotEmpty() }
        val message = serverMessages().single()
        assertEquals("IMAGE", message.get("body_type").asString)
        assertTrue(message.getAsJsonObject("body").get("media_id").asString.isNotEmpty())
    }

    @Test
    fun theRedEnvelopeItemOpensGivingForThisChat() {
        tapMoreItem("红包")

        val started = chat.nextStarted()!!
        assertEquals(GiveRedEnvelopeActivity::class.java.name, started.component!!.className)
        assertEquals(peer.id, started.getParcelableExtra<SourceInfo>("DATA_SOURCE_INFO")!!.mSession!!.identifier)
    }

    @Test
    fun inProtectedModeATextGoesAsAProtectedMessage() {
        tapMoreItem("保密消息")
        assertTrue(ChatDetailFragment.isTfaStatus)

        fragment.chatInputView.editText.setText("工资条")
        fragment.chatInputView.binding.tvChatSend.performClick()

        idleUntil { serverMessages().isNotEmpty() }
        val message = serverMessages().single()
        assertEquals("TFA", message.get("body_type").asString)
    }

    @Test
    fun theRichTextEditorsSendIsSentAsARichTextMessage() {
        fragment.chatInputView.binding.ivChatRichtext.performClick()
        ShadowLooper.idleMainLooper()
        assertNotNull(fragment.childFragmentManager.findFragmentByTag("rich_text_editor") as? RichEditorPageDialogFragment)

        // what the editor broadcasts on its send
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("ACTION_RICH_TEXT").putExtra("DATA_RICH_TEXT", "{\"content\":[{\"type\":\"text\",\"text\":\"周报\"}]}"))

        idleUntil { serverMessages().any { it.get("body_type").asString == "RICH_TEXT" } }
    }

    @Test
    fun aFinishedRecordingIsSentAsAVoiceMessage() {
        fragment.chatInputView.binding.ivChatVoice.performClick()
        ShadowLooper.idleMainLooper()
        val adapter = fragment.chatInputView.voicePagerView.binding.vpMore.adapter as ChatInputTranslateAdapter
        val voicePage = adapter.viewCacheMap[0] as ChatVoiceView
        // the device's recorder leaves a file of the recording
        val recorded = File(context.cacheDir, "voice_test.amr").apply { writeBytes(ByteArray(64) { it.toByte() }) }

        voicePage.onVoiceRecordedListener!!.invoke(recorded, 3)

        idleUntil { serverMessages().isNotEmpty() }
        val body = serverMessages().single().getAsJsonObject("body")
        assertEquals(3, body.get("duration").asInt)
        assertTrue(body.get("media_id").asString.isNotEmpty())
    }
}
