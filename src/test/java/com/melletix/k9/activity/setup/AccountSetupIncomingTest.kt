/*
 * Drives the incoming-server setup screen under Robolectric and checks what a save leaves behind.
 * Each test builds the activity from one of its two intent factories, fills the fields, and clicks
 * save. The result is read back from the accounts in Preferences, from the latest toast and, for a
 * new account, from the mail module's login check. The edit test depends on order: the account
 * saved by the first screen is passed into the edit intent of the second.
 */
package com.melletix.k9.activity.setup

import android.app.Application
import com.melletix.k9.Preferences
import com.selnotro.atwork.modules.email.v1.isLoginV1
import com.velbevan.w6s.email.init.EmailInitTask
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Adding a mail account and editing its incoming server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountSetupIncomingTest {

    /**
     * A getter rather than a stored value, so each access returns the application Robolectric set
     * up for the test that is running.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * The fields must be set before the click, because save reads whatever they hold at that
     * moment.
     */
    private fun fill(screen: AccountSetupIncoming, email: String, server: String, password: String) {
        screen.emailView.setText(email)
        screen.serverView.setText(server)
        screen.passwordView.setText(password)
        screen.saveButton.performClick()
    }

    @Test
    fun aNewAccountIsStoredAndCountsAsLoggedIn() {
        // the mail module registers its API at start, as the app's init task does
        EmailInitTask().action(context)
        val screen = Robolectric.buildActivity(AccountSetupIncoming::class.java, AccountSetupIncoming.intentNewAccount(context)).setup().get()
        fill(screen, "zhangwei@example.com", "http://mail.example.com/ews/", "Welcome#2024")

        // The screen finishing itself is how a successful save shows here.
        assertTrue(screen.isFinishing)
        val account = Preferences.getAccounts(context).single()
        assertEquals("zhangwei@example.com", account.email)
        // The host holds the whole URL as typed, with scheme and path, not just a hostname.
        assertEquals("http://mail.example.com/ews/", account.incomingServerSettings!!.host)
        // No username field is filled, so the username comes from the email address.
        assertEquals("zhangwei@example.com", account.incomingServerSettings!!.username)
        // Incoming and outgoing settings compare equal, so one server entry serves both
        // directions.
        assertEquals(account.incomingServerSettings, account.outgoingServerSettings)
        // isLoginV1 suspends, and runBlocking waits for it on the test thread. Its answer depends
        // on the mail module registration done by the init task at the start of this test.
        assertTrue(runBlocking { isLoginV1(context) })
    }

    @Test
    fun aWrongAddressIsRefusedAndNothingIsStored() {
        val screen = Robolectric.buildActivity(AccountSetupIncoming::class.java, AccountSetupIncoming.intentNewAccount(context)).setup().get()
        fill(screen, "zhangwei", "http://mail.example.com/ews/", "Welcome#2024")

        // This address has no domain part, so save refuses it: the screen stays open, a toast
        // explains why, and no account is written.
        assertFalse(screen.isFinishing)
        assertEquals("邮箱地址格式有误", ShadowToast.getTextOfLatestToast())
        assertTrue(Preferences.getAccounts(context).isEmpty())
    }

    @Test
    fun editingTheIncomingSettingsKeepsTheAccountAndChangesItsServer() {
        val first = Robolectric.buildActivity(AccountSetupIncoming::class.java, AccountSetupIncoming.intentNewAccount(context)).setup().get()
        fill(first, "zhangwei@example.com", "http://mail.example.com/ews/", "old")
        val account = Preferences.getAccounts(context).single()

        // The edit intent carries the stored account, and the screen fills its fields from it, as
        // the email check below shows.
        val edit = Robolectric.buildActivity(AccountSetupIncoming::class.java, AccountSetupIncoming.intentActionEditIncomingSettings(context, account)).setup().get()
        assertEquals("zhangwei@example.com", edit.emailView.text.toString())
        edit.passwordView.setText("Welcome#2024")
        edit.serverView.setText("https://mail2.example.com/ews/")
        edit.saveButton.performClick()

        val saved = Preferences.getAccounts(context).single()
        // The uuid is unchanged, and single() would fail if a second account had been added, so
        // editing updates the existing account in place.
        assertEquals(account.uuid, saved.uuid)
        assertEquals("https://mail2.example.com/ews/", saved.incomingServerSettings!!.host)
        // The new password appears on the outgoing settings, so an edit rewrites outgoing to match
        // incoming.
        assertEquals("Welcome#2024", saved.outgoingServerSettings!!.password)
    }
}
