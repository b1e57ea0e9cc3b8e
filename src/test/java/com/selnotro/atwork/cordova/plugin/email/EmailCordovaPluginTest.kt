/*
 * Initialises the mail module and sets domain settings with mail on, then drives the Email
 * plug-in's openEmail and writeEmail actions from a Robolectric activity. Domain settings live in
 * a static field on BasicApplication, so tearDown sets it back to null and no test sees another's
 * value. Each call idles the main looper before returning. Results and activity starts posted
 * there are then in place for the assertions.
 */
package com.selnotro.atwork.cordova.plugin.email

import android.app.Application
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.melletix.k9.Account
import com.melletix.k9.Preferences
import com.melletix.k9.activity.MessageCompose
import com.melletix.k9.activity.MessageList
import com.selnotro.atwork.infrastructure.manager.DomainSettings
import com.selnotro.atwork.nextStarted
import com.velbevan.w6s.email.init.EmailInitTask
import com.w6s.base.BasicApplication
import org.apache.cordova.PluginResult
import org.apache.cordova.RecordingCallbackContext
import org.apache.cordova.initIn
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A web page opens the mailbox or writes a mail through the "Email" plug-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EmailCordovaPluginTest {

    private lateinit var activity: AppCompatActivity
    private lateinit var plugin: EmailCordovaPlugin

    @Before
    fun setUp() {
        EmailInitTask().action(RuntimeEnvironment.getApplication())
        // Mail is on by default here. The refusal test switches it off by replacing this static
        // value.
        BasicApplication.sDomainSettings = DomainSettings().apply { emailEnabled = true }
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        plugin = EmailCordovaPlugin().initIn(activity)
    }

    @After
    fun tearDown() {
        BasicApplication.sDomainSettings = null
    }

    private fun call(action: String, args: String): RecordingCallbackContext {
        val callback = RecordingCallbackContext()
        assertTrue(plugin.execute(action, args, callback))
        shadowOf(Looper.getMainLooper()).idle()
        return callback
    }

    /**
     * Fails unless the single recorded result is an error, then parses its message so tests can
     * read its status and message fields.
     */
    private fun error(callback: RecordingCallbackContext): JSONObject {
        val result = callback.results.single()
        assertEquals(PluginResult.Status.ERROR.ordinal, result.status)
        return JSONObject(result.message)
    }

    @Test
    fun openEmailOpensTheMailboxUnlessTheDomainTurnedMailOff() {
        call("openEmail", "[{}]")
        assertEquals(MessageList::class.java.name, activity.nextStarted()!!.component!!.className)

        BasicApplication.sDomainSettings = DomainSettings().apply { emailEnabled = false }
        val refused = call("openEmail", "[{}]")
        assertEquals("域设置邮件已关闭, 请打开后再试!", error(refused).getString("message"))
        // A refused open starts no activity, so nothing is queued as the next started intent.
        assertNull(activity.nextStarted())
    }

    @Test
    fun writeEmailChecksTheAddressesAndTheLoginBeforeOpeningCompose() {
        // The checks run in order. One malformed address in the comma-separated list gives -1.
        // When every address is valid but no mail account is saved, the answer is 10001.
        assertEquals(-1, error(call("writeEmail", """[{"emails":"lina@example.com,not-an-address"}]""")).getInt("status"))
        assertEquals(10001, error(call("writeEmail", """[{"emails":"lina@example.com"}]""")).getInt("status"))

        // Saving an account lets the third call pass. Compose then gets the address list as
        // EXTRA_TO and the content as EXTRA_TEXT.
        Preferences.saveAccount(activity, Account("a1").apply { email = "zhangwei@example.com" })
        val ok = call("writeEmail", """[{"emails":"lina@example.com","content":"明天开会"}]""")
        assertEquals(PluginResult.Status.OK.ordinal, ok.results.single().status)
        val compose = activity.nextStarted()!!
        assertEquals(MessageCompose::class.java.name, compose.component!!.className)
        assertEquals(arrayListOf("lina@example.com"), compose.getStringArrayListExtra(MessageCompose.EXTRA_TO))
        assertEquals("明天开会", compose.getStringExtra(MessageCompose.EXTRA_TEXT))
    }
}
