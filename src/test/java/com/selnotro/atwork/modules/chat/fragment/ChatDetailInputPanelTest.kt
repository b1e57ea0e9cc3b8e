/*
 * Drives the chat input bar of a chat opened from the peer's card in @Before. tapMoreItem opens
 * the more panel and taps an entry by its displayed title. Results of the pickers that get
 * launched are fed back with receiveResult. Success is judged by what the test server stored in
 * its "chat.messages" area addressed to the peer. Sending is asynchronous, so each check waits
 * with idleUntil before reading. The classified test logs in through MainActivity so the user's
 * level is loaded, then reads the same message as the peer.
 */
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
import com.selnotro.atwork.loginDemoUser
import com.selnotro.atwork.visibleTexts
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.main.activity.MainActivity
import org.robolectric.shadows.ShadowDialog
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
class ChatDetailInputPanelTest : ChatTestBase() {

    private lateinit var chat: ChatDetailActivity
    private lateinit var fragment: ChatDetailFragment

    @Before
    fun openChat() {
        chat = openFromLinasCard()
        fragment = chat.fragment as ChatDetailFragment
    }

    /**
     * Entries are found by their visible text, so these tests depend on the panel's displayed
     * titles. findText yields null for a missing title and the !! then fails the test.
     */
    private fun tapMoreItem(title: String) {
        fragment.chatInputView.binding.ivChatMore.performClick()
        findText(fragment.chatInputView.morePanelView, title)!!.performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * All conversations' messages are flattened, and only those whose "to" is the peer are kept.
     * Each single() on the result below also asserts that the message went out exactly once.
     */
    private fun serverMessages(): List<JsonObject> = server.store().area<List<JsonObject>>("chat.messages").values.flatten().filter { it.get("to").asString == lina.id }

    @Test
    fun aPlaceChosenFromTheMorePanelIsSentAsALocation() {
        tapMoreItem("位置")

        // Taking the recorded start-for-result gives receiveResult the Intent it needs to answer
        // that request.
        val started = shadowOf(chat).nextStartedActivityForResult
        assertEquals(ShareLocationActivity::class.java.name, started.intent.component!!.className)
        // The place's aoiName is what the server body must show as share_message.name.
        val place = GetLocationInfo().apply { aoiName = "国贸大厦"; address = "建国门外大街1号"; longitude = 116.46; latitude = 39.91 }
        shadowOf(chat).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("CURRENT_LOCATION", place))

        idleUntil { serverMessages().isNotEmpty() }
        val body = serverMessages().single().getAsJsonObject("body")
        // A location goes out as a share message whose share_type is "Loc".
        assertEquals("Loc", body.get("share_type").asString)
        assertEquals("国贸大厦", body.getAsJsonObject("share_message").get("name").asString)
    }

    @Test
    fun aPictureChosenFromTheMorePanelIsUploadedAndSent() {
        tapMoreItem("图片")

        val started = shadowOf(chat).nextStartedActivityForResult
        assertEquals(com.selnotro.atwork.modules.image.activity.MediaSelectActivity::class.java.name, started.intent.component!!.className)
        // The file holds the 128 bytes 0 to 127. The checks below look only at body_type and a
        // non-empty media_id, never at the picture's content.
        val picture = File(context.cacheDir, "photo.jpg").apply { writeBytes(ByteArray(128) { it.toByte() }) }
        val chosen = com.selnotro.atwork.infrastructure.model.file.ImageItem().apply { filePath = picture.absolutePath }
        // The picked images go back as a list under GET_IMAGE_LIST_FLAG, as the media picker's
        // result would carry them.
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
        // The SourceInfo handed to the giving screen carries this chat's session, identified by
        // the peer's id.
        assertEquals(lina.id, started.getParcelableExtra<SourceInfo>("DATA_SOURCE_INFO")!!.mSession!!.identifier)
    }

    @Test
    fun inProtectedModeATextGoesAsAProtectedMessage() {
        tapMoreItem("保密消息")
        // Choosing the protected entry sets the class-level isTfaStatus flag, and the text sent
        // next reaches the server with body_type TFA.
        assertTrue(ChatDetailFragment.isTfaStatus)

        fragment.chatInputView.editText.setText("工资条")
        fragment.chatInputView.binding.tvChatSend.performClick()

        idleUntil { serverMessages().isNotEmpty() }
        val message = serverMessages().single()
        assertEquals("TFA", message.get("body_type").asString)
    }

    /** Logs [login] in and opens the main screen, which keeps the user's classified level in the organisation. */
    private fun loginThroughTheMainScreen(login: String, level: Int) {
        // loginDemoUser switches the login. Starting MainActivity loads the user's classified
        // level, and idleUntil waits until PersonalShareInfo reports the expected level. The
        // activity is then paused, stopped and destroyed so it does not stay alive for the rest of
        // the test.
        loginDemoUser(context, login)
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.getMainActivityIntent(context, false)).setup()
        idleUntil { PersonalShareInfo.getInstance().getUserClassifiedLevel(context) == level }
        main.pause().stop().destroy()
    }

    @Test
    fun aClassifiedMessageIsSentAtALevelAndAColleagueBelowItCantReadIt() {
        // 张伟 reads up to 机密: the level dialog offers each level up to it
        loginThroughTheMainScreen("zhangwei", 3)
        tapMoreItem("密级消息")
        val levels = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.ll_classified_level_root)
        // For a level 3 user the dialog lists exactly the three levels up to that one, in order.
        assertEquals(listOf("内部", "秘密", "机密"), visibleTexts(levels))
        // Picking the second level makes the sent message carry classified_level 2 on the server.
        findText(levels, "秘密")!!.performClick()
        fragment.chatInputView.editText.setText("并购方案")
        fragment.chatInputView.binding.tvChatSend.performClick()

        idleUntil { serverMessages().isNotEmpty() }
        assertEquals("CLASSIFIED", serverMessages().single().get("body_type").asString)
        assertEquals(2, serverMessages().single().get("classified_level").asInt)
        // The sender's own chat still shows the plain text.
        assertEquals("并购方案", fragment.textOf(fragment.messages.single()))

        // 李娜 reads up to 内部 only: her chat with 张伟 shows the message as classified, not its text
        loginThroughTheMainScreen("lina", 1)
        // openFromCardOf(me) opens the reader's chat with the sender. Its messages arrive
        // asynchronously, hence the wait.
        val hers = openFromCardOf(me).fragment as ChatDetailFragment
        idleUntil { hers.messages.isNotEmpty() }
        // A reader whose level is below the message's sees the placeholder text instead of the
        // content.
        assertEquals("[密级消息]", hers.textOf(hers.messages.single()))
    }

    @Test
    fun theRichTextEditorsSendIsSentAsARichTextMessage() {
        fragment.chatInputView.binding.ivChatRichtext.performClick()
        ShadowLooper.idleMainLooper()
        // as? yields null for both a missing fragment and one of another type, so assertNotNull
        // covers both cases.
        assertNotNull(fragment.childFragmentManager.findFragmentByTag("rich_text_editor") as? RichEditorPageDialogFragment)

        // what the editor broadcasts on its send
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("ACTION_RICH_TEXT").putExtra("DATA_RICH_TEXT", "{\"content\":[{\"type\":\"text\",\"text\":\"周报\"}]}"))

        // There is no later assert: a RICH_TEXT message reaching the server is the check.
        idleUntil { serverMessages().any { it.get("body_type").asString == "RICH_TEXT" } }
    }

    @Test
    fun aFinishedRecordingIsSentAsAVoiceMessage() {
        fragment.chatInputView.binding.ivChatVoice.performClick()
        ShadowLooper.idleMainLooper()
        val adapter = fragment.chatInputView.voicePagerView.binding.vpMore.adapter as ChatInputTranslateAdapter
        // Cache slot 0 holds the voice page, matching tab 0 of the pager.
        val voicePage = adapter.viewCacheMap[0] as ChatVoiceView
        // the device's recorder leaves a file of the recording
        val recorded = File(context.cacheDir, "voice_test.amr").apply { writeBytes(ByteArray(64) { it.toByte() }) }

        // The recorded callback is invoked directly with the file and a duration of 3, skipping
        // the device recorder. That 3 must come back as the body's duration.
        voicePage.onVoiceRecordedListener!!.invoke(recorded, 3)

        idleUntil { serverMessages().isNotEmpty() }
        val body = serverMessages().single().getAsJsonObject("body")
        assertEquals(3, body.get("duration").asInt)
        assertTrue(body.get("media_id").asString.isNotEmpty())
    }
}
