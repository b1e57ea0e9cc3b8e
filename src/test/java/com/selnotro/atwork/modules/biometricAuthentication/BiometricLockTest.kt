/*
 * Routes a request for a favourites screen through BiometricAuthenticationRouter while the
 * lock-code setting is on, and checks the password fallback screen that the router opens instead
 * of the target. Before each test a stub server is started and a user logged in, the router is
 * cleared and the lock code is switched on. routeToProtectedScreen asserts that the router started
 * the fallback login activity and builds that activity from the started intent, so it gets the
 * extras the router gave it. typePassword then fills the input and taps login: the right password
 * must forward to the target screen, and a wrong one must only show a toast.
 */
package com.selnotro.atwork.modules.biometricAuthentication

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.aboutatwork.activity.AboutAtWorkActivity
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationFallbackLoginActivity
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouteAction
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouter
import com.selnotro.atwork.modules.route.model.ActivityInfo
import com.selnotro.atwork.modules.setting.SettingsAuthTestSupport
import com.selnotro.atwork.modules.setting.SettingsAuthTestSupport.context
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.Store
import stubserver.StubServer
import com.selnotro.atwork.idleUntil

/** A protected screen behind the lock: the password fallback unlocks it. */
@RunWith(RobolectricTestRunner::class)
class BiometricLockTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = SettingsAuthTestSupport.startServer()
        SettingsAuthTestSupport.loginAs(server)
        // Clearing the router keeps routing state from an earlier test out of this one.
        BiometricAuthenticationRouter.clear()
        // With the lock code on, the router intercepts protected routes instead of opening them
        // directly.
        PersonalShareInfo.getInstance().setLockCodeSetting(context, true)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** Asks the router for a favourites screen; gives the lock screen it opened. */
    private fun routeToProtectedScreen(): BiometricAuthenticationFallbackLoginActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The FAVORITE item's activity tag is what marks this route as protected.
        val tags = listOf(BiometricAuthenticationProtectItemType.FAVORITE.transferToActivityTag())
        // The intent for AboutAtWorkActivity is the destination; the right password should lead to
        // it after the lock.
        BiometricAuthenticationRouter.route(host, BiometricAuthenticationRouteAction(ActivityInfo(null, "favorite", tags), Intent(host, AboutAtWorkActivity::class.java)))
        // nextStartedActivity removes the intent from the host's queue, so each call sees it only
        // once.
        val lockIntent = shadowOf(host).nextStartedActivity
        assertEquals(BiometricAuthenticationFallbackLoginActivity::class.java.name, lockIntent.component!!.className)
        return Robolectric.buildActivity(BiometricAuthenticationFallbackLoginActivity::class.java, lockIntent).setup().get()
    }

    private fun typePassword(lock: Activity, password: String) {
        lock.findViewById<EditText>(R.id.et_login_input).setText(password)
        lock.findViewById<View>(R.id.tv_btn_login).performClick()
    }

    @Test
    fun theRightPasswordOpensTheProtectedScreen() {
        val lock = routeToProtectedScreen()
        typePassword(lock, Store.DEMO_PASSWORD)

        // peekNextStartedActivity leaves the intent in the queue, so the nextStartedActivity call
        // below still returns it.
        idleUntil { shadowOf(lock).peekNextStartedActivity() != null }
        assertEquals(AboutAtWorkActivity::class.java.name, shadowOf(lock).nextStartedActivity.component!!.className)
        // The lock screen must finish after forwarding, so that going back does not return to it.
        assertEquals(true, lock.isFinishing)
    }

    @Test
    fun aWrongPasswordKeepsTheScreenLocked() {
        val lock = routeToProtectedScreen()
        typePassword(lock, "not-the-password")

        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(context.getString(R.string.input_password_wrong), ShadowToast.getTextOfLatestToast())
        // Nothing started means the protected screen stayed closed.
        assertNull(shadowOf(lock).peekNextStartedActivity())
    }
}
