/*
 * Checks the migration of stored mail accounts to the version 20 layout for the signed-in user.
 * setUp starts the server, signs in, and stores the demo username as the login input. The first
 * test writes accounts in an older JSON form into shared preferences and lets W6sAppEmail.init
 * migrate them. The second test calls the migration provider directly. tearDown clears the static
 * MigrationTo20.provider, so a provider set during one test does not carry over into later ones.
 */
package com.selnotro.atwork.modules.email

import android.app.Application
import android.content.Context
import com.melletix.k9.Preferences
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.email.v1.EmailMigrationTo20Account
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import com.velbevan.w6s.email.migration.ProxyMigrationTo20AccountProvider
import com.melletix.k9.preferences.migrations.migration20.MigrationTo20
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubserver.Store
import stubserver.StubServer

/** Settings from before version 20: the login user's old address becomes the one the server knows. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EmailAccountMigrationTest {

    private lateinit var server: StubServer
    /**
     * This is a getter, so each use reads the current Robolectric application.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        signInAs(server)
        // Only the account tied to this demo login is expected to change in the first test.
        LoginUserInfo.getInstance().setLoginUserUserNameInput(context, Store.DEMO_USERNAME)
    }

    @After
    fun tearDown() {
        MigrationTo20.provider = null
        server.stop()
    }

    @Test
    fun oldAccountsOfTheLoginUserGetTheirNewAddress() {
        // This writes two accounts in the old format. In the first, both name and email are an old
        // address of the login user. The second belongs to someone else and has a name that is not
        // an address. commit() writes synchronously, so init reads both accounts.
        context.getSharedPreferences("k9_preferences", Context.MODE_PRIVATE).edit().putString(
            "accounts",
            """[{"uuid":"old-1","name":"ZhangWei@mail.old.example.org","email":"ZhangWei@mail.old.example.org"},
               {"uuid":"old-2","name":"李娜","email":"lina@mail.old.example.org"}]"""
        ).commit()
        // Initialising mail runs the migration over the stored accounts.
        W6sAppEmail.init(context)

        // Keyed by uuid, so each account is checked whatever its stored order.
        val accounts = Preferences.getAccounts(context).associateBy { it.uuid }
        // Both the email and the name of the login user's account become the address the server
        // knows.
        assertEquals("zhangwei@example.com", accounts.getValue("old-1").email)
        assertEquals("zhangwei@example.com", accounts.getValue("old-1").name)
        // The other account keeps its email and its non-address name.
        assertEquals("lina@mail.old.example.org", accounts.getValue("old-2").email)
        assertEquals("李娜", accounts.getValue("old-2").name)
    }

    @Test
    fun namesThatAreNotAddressesGiveNoNewValue() {
        // Each migrate method returns null when it has no new value.
        val provider = ProxyMigrationTo20AccountProvider(EmailMigrationTo20Account())
        // A plain name is not an address, so there is no new display name.
        assertNull(provider.migrateDisplayName("张伟"))
        assertNull(provider.migrateSenderName(null))
        // An address under another domain is replaced by the signed-in user's current address.
        assertEquals("zhangwei@example.com", provider.migrateSenderName("zhangwei@old.example.org"))
    }
}
