/*
 * Runs the lite build's domain and licence check directly from a plain activity against the stub
 * server and expects it to return false. The test then walks the latest dialog's view tree for the
 * licence warning text. Before each test the dialog record is reset and the illegal-IP warning
 * flag cleared, so this test looks at its own dialog and warning.
 */
package com.selnotro.atwork.modules.boss.service

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.setting.SettingsAuthTestSupport
import com.selnotro.atwork.modules.setting.SettingsAuthTestSupport.context
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

/**
 * The domain and licence check of the lite build at login: the stand-in verifies no domain and
 * refuses every licence, so the login chain is stopped and the user is told why.
 */
@RunWith(RobolectricTestRunner::class)
class BossVerifyTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = SettingsAuthTestSupport.startServer()
        ShadowDialog.reset()
        // Clearing the triggered flag keeps an earlier test's warning from standing in for this
        // one.
        setAlertIpIllegalWarnTriggered(false)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun theLoginChainStopsWhenTheLicenceIsRefused() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        // runBlocking runs the suspend check to completion, and false is the result that stops the
        // login chain.
        assertFalse(runBlocking { verifyDomainSuspend(activity, true) })

        val texts = mutableListOf<String>()
        // The texts are collected depth-first through every nested ViewGroup, so the warning is
        // found wherever the dialog's layout puts it.
        fun collect(view: View) {
            if (view is TextView) texts.add(view.text.toString())
            if (view is ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        collect(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(texts.contains(context.getString(R.string.license_warn_ip_illegal)))
    }
}
