/*
 * Runs the mail module's init task before each test and checks that it registers the router and
 * the API implementations. The routes are then driven from a host activity, and the intents they
 * start are read back with nextStarted. The main route opens the message list. With no saved
 * account the list finishes at once and hands over to incoming-account setup. The compose route is
 * checked by building the compose screen from its intent and reading its fields.
 */
package com.velbevan.w6s.email

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import com.melletix.k9.Account
import com.melletix.k9.Preferences
import com.melletix.k9.activity.MessageCompose
import com.melletix.k9.activity.MessageList
import com.melletix.k9.activity.setup.AccountSetupIncoming
import com.selnotro.atwork.modules.email.v1.isW6sEmailApiLegal
import com.selnotro.atwork.modules.email.v1.routeComposeV1
import com.selnotro.atwork.modules.email.v1.routeMainV1
import com.selnotro.atwork.nextStarted
import com.velbevan.w6s.email.api.IW6sEmailApi
import com.velbevan.w6s.email.api.route.IW6sEmailRouter
import com.velbevan.w6s.email.init.EmailInitTask
import com.velbevan.w6s.email.route.W6sEmailRouter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The mail module's init task registers its router and API; the routes open the mail screens. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EmailModuleRoutesTest {

    /**
     * A getter, so each test reads the application Robolectric made for it.
     */
    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * A fully set-up activity that the routes start screens from; nextStarted returns the intent
     * it launched.
     */
    private lateinit var host: AppCompatActivity

    @Before
    fun setUp() {
        // Registration happens here, so the checks below depend on it running first.
        EmailInitTask().action(context)
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    @Test
    fun theInitTaskRegistersTheRouterAndTheApi() {
        assertTrue(IW6sEmailRouter.instance is W6sEmailRouter)
        assertTrue(IW6sEmailApi.getInstance() is W6sEmailApi)
        // isW6sEmailApiLegal is true once the init task has registered the API.
        assertTrue(isW6sEmailApiLegal())
    }

    @Test
    fun theMainRouteOpensTheListWhichAsksForAnAccountFirst() {
        routeMainV1(host, null)
        val listIntent = host.nextStarted()!!
        assertEquals(MessageList::class.java.name, listIntent.component!!.className)

        // The list screen is built from the route's own intent so that its account check really
        // runs.
        val list = Robolectric.buildActivity(MessageList::class.java, listIntent).setup().get()
        assertTrue(list.isFinishing)
        assertEquals(AccountSetupIncoming::class.java.name, list.nextStarted()!!.component!!.className)
        // Both calls run inside runBlocking. With no account, isLogin is false and the unread
        // count is null rather than zero.
        runBlocking {
            assertFalse(IW6sEmailApi.getInstance()!!.isLogin(context))
            assertNull(IW6sEmailApi.getInstance()!!.queryAllUnreadCount(context))
        }
    }

    @Test
    fun theComposeRouteFillsInRecipientsSubjectAndText() {
        // The account is saved before routing, so the compose screen opens with an account in
        // place.
        Preferences.saveAccount(context, Account("a1").apply { email = "zhangwei@example.com" })
        routeComposeV1(host, listOf("lina@example.com", "wangfang@example.com"), "会议纪要", "见附件")

        val compose = Robolectric.buildActivity(MessageCompose::class.java, host.nextStarted()).setup().get()
        // The two recipients come back in the To field joined by a comma and a space.
        assertEquals("lina@example.com, wangfang@example.com", compose.toView.text.toString())
        assertEquals("会议纪要", compose.subjectView.text.toString())
        assertEquals("见附件", compose.bodyView.text.toString())
    }
}
