package com.selnotro.atwork.modules.boss.service

import android.widget.Button
import android.widget.EditText
import com.google.gson.JsonObject
import com.selnotro.atwork.AtworkApplication
import com.selnotro.atwork.R
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.login.activity.SzientPwdLoginActivity
import com.selnotro.atwork.modules.login.fragment.SzientPwdLoginFragment
import com.selnotro.atwork.modules.login.spi.LoginFlowOwner
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.nextStarted
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import com.selnotro.atwork.visibleTexts
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubserver.Store
import stubserver.StubServer

/** The application of a lite build (the build's "lite" setting on). */
class LiteBuildApplication : AtworkApplication() {
    override fun onCreate() {
        BeeWorks.getInstance().config.isLite = true
        super.onCreate()
    }
}

/**
 * A lite build started as Android starts it: the application start puts the domain and licence
 * check into the login chain and the main screen checks them again; the stand-in's licence
 * endpoint refuses, so nothing passes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LiteBuildApplication::class)
class LiteBuildStartTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = startStubServer()
        ShadowDialog.reset()
        setAlertIpIllegalWarnTriggered(false)
    }

    @After
    fun tearDown() {
        // the build setting and the login step it registered stay in this JVM: undo them
        BeeWorks.getInstance().config.isLite = false
        @Suppress("UNCHECKED_CAST")
        (LoginFlowOwner::class.java.getDeclaredField("loginFlowProviderMap").apply { isAccessible = true }
            .get(LoginFlowOwner) as MutableMap<String, *>).remove("boss")
        server.stop()
    }

    private fun refusal() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { visibleTexts(it.window!!.decorView) }.orEmpty()

    @Test
    fun aLiteLoginIsRefusedByTheLicenceCheck() {
        val login = Robolectric.buildActivity(SzientPwdLoginActivity::class.java).setup().get()
        val root = login.window.decorView
        root.findViewWithTag<EditText>(SzientPwdLoginFragment.TAG_USERNAME).setText(Store.DEMO_USERNAME)
        root.findViewWithTag<EditText>(SzientPwdLoginFragment.TAG_PASSWORD).setText(Store.DEMO_PASSWORD)
        root.findViewWithTag<Button>(SzientPwdLoginFragment.TAG_LOGIN).performClick()

        idleUntil { login.getString(R.string.license_warn_ip_illegal) in refusal() }
        // the domain was verified, the licence refused (and reported): no token, no main screen
        assertTrue(server.store().area<JsonObject>("boss-verify-domain").isNotEmpty())
        idleUntil { server.store().area<String>("boss-logs").values.any { "illegal_host" in it } }
        assertTrue(server.store().tokens.isEmpty())
        assertFalse(LoginUserInfo.getInstance().isLogin(login))
        assertNull(login.nextStarted())
    }

    @Test
    fun theMainScreenOfALiteBuildChecksTheLicenceAgain() {
        signInAs(server)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        idleUntil { main.getString(R.string.license_warn_ip_illegal) in refusal() }
        assertTrue(server.store().area<JsonObject>("boss-verify-domain").isNotEmpty())
        main.finish()
    }
}
