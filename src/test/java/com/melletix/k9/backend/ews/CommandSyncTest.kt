/*
 * Runs folder sync against a stub mail server that is started before each test and stopped after
 * it. Messages are seeded by sending them from a second stub account through ExchangeEws.
 * synchronizeMailbox, or CommandSync.sync used directly, then pulls the inbox into LocalStore,
 * whose messages, flags and unread count are asserted. Listeners delegate to NoOpSyncListener and
 * override only the one callback a test needs, to capture flag changes or failures.
 */
package com.melletix.k9.backend.ews

import android.app.Application
import com.melletix.k9.activity.NoOpSyncListener
import com.melletix.k9.addMailAccount
import com.melletix.k9.backend.api.SyncConfig
import com.melletix.k9.backend.api.SyncListener
import com.melletix.k9.backend.ews.api.ExchangeEws
import com.melletix.k9.controller.MessageReference
import com.melletix.k9.controller.MessagingController
import com.melletix.k9.mail.AuthenticationFailedException
import com.melletix.k9.mail.Flag
import com.melletix.k9.mailstore.LocalStore
import com.selnotro.atwork.startStubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubserver.Store
import stubserver.StubServer

/** Syncing a folder: the newest messages within the visible limit, flags following the server, refused logins. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommandSyncTest {

    private lateinit var server: StubServer
    /**
     * The demo user receives the seeded messages and owns the account being synced.
     */
    private lateinit var me: Store.User
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        me = server.store().userByLoginName(Store.DEMO_USERNAME)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun onlyTheNewestMessagesWithinTheLimitAreStoredAndFlagsFollowTheServer() {
        // This second account only sends; it is never synced.
        val lina = addMailAccount(context, server, server.store().userByLoginName("lina"))
        val linaConfig = MessagingController.ewsConfig(lina.incomingServerSettings!!)
        (1..4).forEach { ExchangeEws.sendMessage(linaConfig, listOf(me.email), "第${it}封", "正文$it") }

        // displayCount caps how many messages a sync keeps. Four are sent and three are kept, so
        // only the oldest one, numbered 1, is left out.
        val account = addMailAccount(context, server, me).apply { displayCount = 3 }
        MessagingController.synchronizeMailbox(context, account, LocalStore.INBOX, null)
        val store = LocalStore.getInstance(context)
        assertEquals(setOf("第2封", "第3封", "第4封"), store.getMessages(account.uuid, LocalStore.INBOX).map { it.subject }.toSet())

        val config = MessagingController.ewsConfig(account.incomingServerSettings!!)
        // single() requires that exactly one id comes back for these arguments; the test treats
        // that one as the newest message.
        val newest = ExchangeEws.getRemoteEwsMessagesIdOnly(config, LocalStore.INBOX, 4, 4, 4).single()
        // The message is marked seen on the server only, so the next sync has to carry the change
        // down to the device.
        ExchangeEws.setFlag(config, LocalStore.INBOX, newest.messageServerId, Flag.SEEN, true)
        val changed = ArrayList<String>()
        // Kotlin delegation sends every callback to the no-op listener except the one overridden
        // here.
        MessagingController.synchronizeMailbox(context, account, LocalStore.INBOX, object : SyncListener by NoOpSyncListener {
            override fun syncFlagChanged(folderServerId: String, messageServerId: String) {
                changed.add(messageServerId)
            }
        })
        // Exactly one change is reported, so the messages whose flags did not change raise no
        // callback.
        assertEquals(listOf(newest.messageServerId), changed)
        // Three messages are stored and one is now seen, so 3 - 1 = 2 are unread.
        assertEquals(2, store.unreadCount(account.uuid))
    }

    @Test
    fun aMessageOverTheAutoDownloadSizeKeepsOnlyItsEnvelope() {
        val lina = addMailAccount(context, server, server.store().userByLoginName("lina"))
        // The body is repeated to make the message larger than the auto-download size set in the
        // config below.
        ExchangeEws.sendMessage(MessagingController.ewsConfig(lina.incomingServerSettings!!), listOf(me.email), "大", "正文".repeat(20))
        val account = addMailAccount(context, server, me)
        val store = LocalStore.getInstance(context)
        // The config is built by hand and passed straight to CommandSync, bypassing
        // MessagingController, so the test sets the sync limits itself.
        val syncConfig = SyncConfig(10, null, true, 20, setOf(Flag.SEEN))
        // CommandSync writes through the account's backend storage, which is the same LocalStore
        // read back below.
        CommandSync(MessagingController.ewsConfig(account.incomingServerSettings!!), store.getBackendStorage(account.uuid))
            .sync(LocalStore.INBOX, syncConfig, NoOpSyncListener)

        val uid = store.getMessages(account.uuid, LocalStore.INBOX).single { it.subject == "大" }.messageUid
        val stored = store.loadMessage(MessageReference(account.uuid, LocalStore.INBOX, uid))!!
        // With no body stored and the partial flag set, only the envelope was kept.
        assertNull(stored.body)
        assertTrue(stored.isSet(Flag.X_DOWNLOADED_PARTIAL))
    }

    @Test
    fun aWrongPasswordEndsTheSyncWithAnAuthenticationFailure() {
        val account = addMailAccount(context, server, me, password = "not-my-password")
        // The assertions below rely on synchronizeMailbox calling syncFailed before it returns.
        var failure: Exception? = null
        var reason: String? = null
        MessagingController.synchronizeMailbox(context, account, LocalStore.INBOX, object : SyncListener by NoOpSyncListener {
            override fun syncFailed(folderServerId: String, message: String, exception: Exception?) {
                reason = message
                failure = exception
            }
        })
        assertEquals("Authentication failure", reason)
        assertTrue(failure is AuthenticationFailedException)
        // A refused login stores no messages at all.
        assertTrue(LocalStore.getInstance(context).getMessages(account.uuid, LocalStore.INBOX).isEmpty())
    }
}
