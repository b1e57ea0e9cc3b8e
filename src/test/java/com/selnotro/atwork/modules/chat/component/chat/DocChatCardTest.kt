/*
 * Robolectric tests cover a document card in a one-to-one chat with lina. `setUp` starts a stub
 * server and signs in. It creates volume "vol_team", where lina is owner and the signed-in user is
 * viewer, and "vol_private", where only lina is a member. It then clears the chat. Each test puts
 * a file into a volume, receives a card for it through `docMessage`, and opens the chat with
 * `openChatShowing`. It taps a part of the card and checks the started activity, the shown
 * fragment, the stored media or the toast. `tearDown` clears the chat before stopping the server,
 * so no message carries into the next test.
 */
package com.selnotro.atwork.modules.chat.component.chat

import android.view.View
import android.widget.TextView
import com.prirator.api.request.DocIntentParams
import com.selnotro.atwork.R
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment
import com.selnotro.atwork.nextStarted
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import com.velbevan.db.service.repository.MessageRepository
import com.velbevan.workplus.module.docs_center.activity.DocDirActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import org.robolectric.Shadows.shadowOf
import com.prirator.DocsCenterConfig
import com.selnotro.atwork.infrastructure.manager.DomainEnvSetting
import com.selnotro.atwork.infrastructure.manager.DomainSettings
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.w6s.base.BasicApplication
import stubserver.DocCollectionsArea
import stubserver.DocVolumesArea
import stubserver.DocsArea
import stubserver.Store
import stubserver.StubServer

/** A document shared in a chat: its card, its folder, and the document opened from it. */
@RunWith(RobolectricTestRunner::class)
class DocChatCardTest {

    /**
     * A getter, so each use reads the application Robolectric made for the current test.
     */
    private val context get() = RuntimeEnvironment.getApplication()
    private lateinit var server: StubServer
    private lateinit var me: Store.User
    private lateinit var lina: Store.User

    @Before
    fun setUp() {
        server = startStubServer()
        me = signInAs(server)
        lina = server.store().userByLoginName("lina")
        val store = server.store()
        DocCollectionsArea.putVolume(store, "vol_team", "custom", "org_hq", "项目组", null)
        DocVolumesArea.putMember(store, "vol_team", lina, "org_hq", "owner")
        DocVolumesArea.putMember(store, "vol_team", me, "org_hq", "viewer")
        // The signed-in user is not added to this volume, which the denial test relies on.
        DocCollectionsArea.putVolume(store, "vol_private", "custom", "org_hq", "私人", null)
        DocVolumesArea.putMember(store, "vol_private", lina, "org_hq", "owner")
        // Clearing here as well removes any messages left in the store before the test starts.
        clearChat()
    }

    @After
    fun tearDown() {
        clearChat()
        server.stop()
    }

    private fun clearChat() {
        // Removes up to the 1000 latest stored messages of the chat with lina.
        MessageRepository.getInstance().removeMessages(MessageRepository.getInstance().queryLatestMessages(lina.id, 1000))
        ChatSessionDataWrap.getInstance().clearSessionData()
    }

    /**
     * Builds a card received from lina for one file. The delivery id is derived from the item id,
     * e.g. item "f1" gives "doc-f1". `parentId` "folder_1" is the folder the folder test expects
     * to open.
     */
    private fun docMessage(volumeId: String, itemId: String, name: String) = DocChatMessage().apply {
        deliveryId = "doc-$itemId"
        id = itemId
        this.name = name
        path = "项目组/$name"
        itemType = "file"
        this.volumeId = volumeId
        volumeType = "custom"
        ownerCode = "org_hq"
        parentId = "folder_1"
        from = lina.id
        to = me.id
        mFromType = ParticipantType.User
        mToType = ParticipantType.User
        chatSendType = ChatSendType.RECEIVER
        chatStatus = ChatStatus.Sended
        deliveryTime = 1000
    }

    private fun openChatShowing(message: DocChatMessage): Pair<ChatDetailActivity, LeftDocChatItemView> {
        // The message is put into the session before the activity is built, so the chat loads it.
        ChatSessionDataWrap.getInstance().receiveChatMessage(message, false)
        val activity = Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.getIntent(context, lina.id)).setup().get()
        val fragment = activity.fragment as ChatDetailFragment
        // Waits for the async load to hold exactly the one message.
        idleUntil { fragment.messages.size == 1 }
        // Without a real layout pass no row is bound. Measuring and laying out at 1080×4000 makes
        // position 0 bound, and the `!!` on the next line throws if it is not.
        fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        fragment.recyclerView.layout(0, 0, 1080, 4000)
        // The cast assumes a received message, which is drawn as the left card view.
        return activity to fragment.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView as LeftDocChatItemView
    }

    @Test
    fun theCardShowsTheDocumentAndOpensItsFolder() {
        // `putFile` returns the stored file's id, which becomes the message's item id.
        val file = DocsArea.putFile(server.store(), "vol_team", "计划.docx", "v1".toByteArray())
        val (activity, card) = openChatShowing(docMessage("vol_team", file, "计划.docx"))

        assertEquals("计划.docx", card.findViewById<TextView>(R.id.tv_file_name).text.toString())
        card.findViewById<View>(R.id.tv_open_dir).performClick()

        val started = activity.nextStarted()!!
        assertEquals(DocDirActivity::class.java.name, started.component!!.className)
        // The folder screen gets a `DocIntentParams` whose volume and parent come from the card's
        // message.
        val params = started.getSerializableExtra("INTENT_PARAMS") as DocIntentParams
        assertEquals("vol_team", params.volumeId)
        assertEquals("folder_1", params.parentId)
    }

    @Test
    fun myOwnDocumentIsShownOnMySide() {
        val file = DocsArea.putFile(server.store(), "vol_team", "周报.xlsx", "v1".toByteArray())
        val mine = docMessage("vol_team", file, "周报.xlsx").apply {
            from = me.id
            to = lina.id
            chatSendType = ChatSendType.SENDER
        }
        ChatSessionDataWrap.getInstance().receiveChatMessage(mine, false)
        // The steps of `openChatShowing` are repeated here because that helper casts the row to
        // the left view. An own message is drawn as `RightDocChatItemView`.
        val activity = Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.getIntent(context, lina.id)).setup().get()
        val fragment = activity.fragment as ChatDetailFragment
        idleUntil { fragment.messages.size == 1 }
        fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        fragment.recyclerView.layout(0, 0, 1080, 4000)

        val card = fragment.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView as RightDocChatItemView
        assertEquals("周报.xlsx", card.findViewById<TextView>(R.id.tv_file_name).text.toString())
    }

    @Test
    fun aMemberOpensTheDocumentFromTheCard() {
        val file = DocsArea.putFile(server.store(), "vol_team", "计划.docx", "v1".toByteArray())
        val (activity, card) = openChatShowing(docMessage("vol_team", file, "计划.docx"))

        card.findViewById<View>(R.id.view_doc_info).performClick()

        idleUntil { activity.supportFragmentManager.findFragmentByTag("DocFile") != null }
        // Once the "DocFile" fragment is shown, the stub store must hold media under "docmedia_"
        // plus the file id.
        assertTrue(server.store().area<ByteArray>("medias").containsKey("docmedia_$file"))
    }

    @Test
    fun anEditorEditsAnOfficeDocumentOnline() {
        // A global domain setting that supplies the online-edit base URL. It is reset to null in
        // `finally` so no other test sees it.
        BasicApplication.sDomainSettings = DomainSettings().apply {
            envsSettings = listOf(DomainEnvSetting(DocsCenterConfig.ENV_ONLY_OFFICE_ONLINE_EDIT_URL, "https://docs.example.com/only-office"))
        }
        try {
            // Registers the signed-in user as editor of "vol_team" before the file and the card
            // are created.
            DocVolumesArea.putMember(server.store(), "vol_team", me, "org_hq", "editor")
            val file = DocsArea.putFile(server.store(), "vol_team", "计划.docx", "v1".toByteArray())
            val (activity, card) = openChatShowing(docMessage("vol_team", file, "计划.docx"))
            val edit = card.findViewById<TextView>(R.id.tv_edit_online)
            assertEquals(context.getString(com.prirator.R.string.doc_edit_online), edit.text.toString())

            edit.performClick()

            // Starting the editor waits on a server call, so the test polls for a started activity
            // first.
            idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
            val started = activity.nextStarted()!!
            assertEquals(WebViewActivity::class.java.name, started.component!!.className)
            val url = (started.extras!!.get(WebViewActivity.DATA_WEBVIEW_CONTROL_ACTION) as WebViewControlAction).url
            // The URL must begin with the configured base plus the `volume_id` query and carry an
            // `edit_id` starting with "edit_". The URL is passed as the failure message.
            assertTrue(url, url.startsWith("https://docs.example.com/only-office?volume_id=vol_team") && url.contains("&edit_id=edit_"))
        } finally {
            BasicApplication.sDomainSettings = null
        }
    }

    @Test
    fun aDocumentOfAnotherSpaceIsNotOpened() {
        val file = DocsArea.putFile(server.store(), "vol_private", "私密.docx", "v1".toByteArray())
        val (activity, card) = openChatShowing(docMessage("vol_private", file, "私密.docx"))

        card.findViewById<View>(R.id.view_doc_info).performClick()

        // The user is not a member of "vol_private", so the tap must end in the no-permission
        // toast.
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(context.getString(com.prirator.R.string.doc_ops_no_auth), ShadowToast.getTextOfLatestToast())
        // The document fragment must not have been shown.
        assertTrue(activity.supportFragmentManager.findFragmentByTag("DocFile") == null)
    }
}
