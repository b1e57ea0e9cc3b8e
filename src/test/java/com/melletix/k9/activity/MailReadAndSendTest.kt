/*
 * Drives the mail screens under Robolectric against a fresh StubServer for each test. One user
 * sends through MessageCompose; the recipient syncs the inbox into LocalStore and opens the
 * message in MessageViewer, which must mark it read both locally and on the server. Other cases
 * check that compose stays open and sends nothing for an invalid recipient, and that a refused
 * password brings up a confirmation dialog whose positive button opens the incoming settings
 * editor. Each test adds the accounts it needs through addMailAccount.
 */
package com.melletix.k9.activity

import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.melletix.k9.Preferences
import com.melletix.k9.activity.setup.AccountSetupIncoming
import com.melletix.k9.addMailAccount
import com.melletix.k9.backend.ews.api.ExchangeEws
import com.melletix.k9.controller.MessageReference
import com.melletix.k9.controller.MessagingController
import com.melletix.k9.fragment.ConfirmationDialogFragment
import com.melletix.k9.mail.Flag
import com.melletix.k9.mailstore.LocalStore
import com.melletix.k9.ui.messageview.MessageViewFragment
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.nextStarted
import com.selnotro.atwork.startStubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubserver.Store
import stubserver.StubServer

/** Send a mail, sync the inbox of the recipient, read it; a refused password asks to edit the settings. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MailReadAndSendTest {

    private lateinit var server: StubServer
    private lateinit var me: Store.User
    private lateinit var lina: Store.User
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        me = server.store().userByLoginName(Store.DEMO_USERNAME)
        lina = server.store().userByLoginName("lina")
        // Clears the flag before each test, so no value left by an earlier test carries over.
        hadShowAuthErrorDialog = false
    }

    @After
    fun tearDown() {
        // Stops the server after every test, so the next setUp starts its own.
        server.stop()
    }

    private fun sendFromLina(subject: String, body: String) {
        // Adds lina's account only for this send and deletes it at the end, so it is gone before
        // the recipient's account is added.
        val account = addMailAccount(context, server, lina)
        val compose = Robolectric.buildActivity(
            MessageCompose::class.java, MessageCompose.intent(context, listOf(me.email), subject, null)
        ).setup().get()
        compose.bodyView.setText(body)
        compose.sendButton.performClick()
        // Waits until the compose screen finishes, which follows the send, before the sender's
        // account is removed.
        idleUntil { compose.isFinishing }
        Preferences.deleteAccount(context, account.uuid)
    }

    @Test
    fun aSentMailIsSyncedIntoTheInboxAndReadInTheViewer() {
        sendFromLina("周报", "本周完成了邮件模块")
        val account = addMailAccount(context, server, me)

        MessagingController.synchronizeMailbox(context, account, LocalStore.INBOX, null)
        val items = LocalStore.getInstance(context).getMessages(account.uuid, LocalStore.INBOX)
        assertEquals(listOf("周报"), items.map { it.subject })
        assertFalse(items.single().isRead)
        // Exactly one unread message after the sync: the one just sent.
        assertEquals(1, LocalStore.getInstance(context).unreadCount(null))

        val reference = MessageReference(account.uuid, LocalStore.INBOX, items.single().messageUid)
        // A plain host activity launches the viewer; nextStarted() then yields the intent it
        // started, from which the real MessageViewer is built.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        MessageViewer.launch(host, reference, false)
        val viewer = Robolectric.buildActivity(MessageViewer::class.java, host.nextStarted()).setup().get()
        val fragment = viewer.supportFragmentManager.findFragmentById(com.melletix.k9.api.R.id.fragment_container) as MessageViewFragment
        assertEquals("周报", fragment.subjectView!!.text.toString())
        assertEquals("本周完成了邮件模块", fragment.bodyView!!.text.toString())
        assertTrue(fragment.senderView!!.text.toString().startsWith(lina.email))

        // opening marks it read, here and on the server
        idleUntil { LocalStore.getInstance(context).unreadCount(null) == 0 }
        // Builds the EWS config from the account's incoming settings, so the server is queried
        // directly rather than through LocalStore.
        val config = MessagingController.ewsConfig(account.incomingServerSettings!!)
        // remote is fetched once for its id; the SEEN flag is polled on fresh fetches in the next
        // line, because this copy may predate the flag.
        val remote = ExchangeEws.getRemoteEwsMessagesIdOnly(config, LocalStore.INBOX, 1, 1, 1).single()
        idleUntil { ExchangeEws.getRemoteEwsMessagesIdOnly(config, LocalStore.INBOX, 1, 1, 1).single().isSet(Flag.SEEN) }
        assertEquals(items.single().messageUid, remote.messageServerId)
    }

    @Test
    fun composeRefusesAWrongRecipientAndSendsNothing() {
        addMailAccount(context, server, lina)
        val compose = Robolectric.buildActivity(
            MessageCompose::class.java, MessageCompose.intent(context, listOf("not-an-address"), "你好", "x")
        ).setup().get()
        compose.sendButton.performClick()
        assertFalse(compose.isFinishing)
        assertEquals("收件人地址有误", ShadowToast.getTextOfLatestToast())
        // The recipient's account is added only after the failed send, solely to count its inbox
        // on the server, where 0 shows nothing was delivered.
        val mine = addMailAccount(context, server, me)
        assertEquals(0, ExchangeEws.getMessageCount(MessagingController.ewsConfig(mine.incomingServerSettings!!), LocalStore.INBOX))
    }

    @Test
    fun aRefusedPasswordShowsTheAuthErrorDialogThatLeadsToTheIncomingSettings() {
        // A password other than the user's makes the server refuse sign-in once MessageList loads
        // the account.
        val account = addMailAccount(context, server, me, password = "wrong")
        val list = Robolectric.buildActivity(MessageList::class.java, MessageList.intent(context, account.uuid)).setup().get()

        // The dialog appears asynchronously, so the test waits for the fragment before taking it;
        // single() then fails if more than one such fragment is shown.
        idleUntil { list.supportFragmentManager.fragments.any { it is ConfirmationDialogFragment } }
        val dialog = (list.supportFragmentManager.fragments.single { it is ConfirmationDialogFragment } as ConfirmationDialogFragment)
            .dialog as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper lets the launch triggered by the click run before nextStarted()
        // is read.
        shadowOf(Looper.getMainLooper()).idle()

        val edit = list.nextStarted()!!
        assertEquals(AccountSetupIncoming::class.java.name, edit.component!!.className)
        assertEquals(AccountSetupIncoming.ACTION_EDIT_INCOMING_SETTINGS, edit.action)
        assertTrue(edit.getBooleanExtra("continueSetupOutgoing", false))
        assertEquals(account.uuid, edit.getStringExtra(AccountSetupIncoming.EXTRA_ACCOUNT))
    }
}
