/*
 * Sets face login on for the logged-in user held by the stub server, opens the face settings
 * screen and checks that its list shows the switch on. Turning the switch off must open the
 * sign-agreement screen for a result, rather than simply turning the setting off.
 */
package com.selnotro.atwork.modules.biometricAuthentication

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.biometricAuthentication.activity.FaceBioSettingActivity
import com.selnotro.atwork.modules.common.component.CommonItemView
import com.selnotro.atwork.modules.login.activity.LoginSignAgreementActivity
import com.selnotro.atwork.modules.setting.SettingsAuthTestSupport
import com.selnotro.atwork.modules.setting.SettingsAuthTestSupport.context
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import com.selnotro.atwork.idleUntil

/** The face login settings, drawn from the user the server holds. */
@RunWith(RobolectricTestRunner::class)
class FaceBioSettingTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = SettingsAuthTestSupport.startServer()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun faceLoginIsShownOnAndTurningItOffAsksForTheAgreementFirst() {
        val user = SettingsAuthTestSupport.loginAs(server)
        // The flags go on the user object returned by the login and are set before the screen is
        // built, so the screen reads them when it loads.
        user.cloudAuthEnabled = true
        user.cloudAuthAvatar = "film-1"

        val screen = Robolectric.buildActivity(FaceBioSettingActivity::class.java, Intent(context, FaceBioSettingActivity::class.java)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_setting_list)
        // The list is measured and laid out again on every check, so that its child views exist
        // once the adapter holds two rows and getChildAt(0) below finds the face-login row.
        idleUntil {
            list.measure(0, 0); list.layout(0, 0, 1000, 2000)
            list.adapter?.itemCount == 2
        }
        val faceLogin = list.getChildAt(0) as CommonItemView
        assertTrue(faceLogin.switchBtn.isChecked)

        faceLogin.switchBtn.performClick()
        // The agreement is started for a result, so this waits on the for-result queue and not on
        // the plain started-activity queue.
        idleUntil { shadowOf(screen).peekNextStartedActivityForResult() != null }
        assertEquals(LoginSignAgreementActivity::class.java.name, shadowOf(screen).nextStartedActivityForResult.intent.component!!.className)
    }
}
