/*
 * Publishes a version record into the stub server's "app-versions" area, opens the about screen
 * and taps the update check, which it finds by tag. It then collects the text of every view in the
 * dialog that appears. One test publishes a build number one above the installed version code and
 * expects that version's intro text. The other publishes the installed code itself and expects the
 * latest-version tip. ShadowDialog.reset in setUp makes getLatestDialog refer only to a dialog
 * shown in the current test.
 */
package com.selnotro.atwork.manager.updateApp

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonObject
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.modules.aboutatwork.activity.AboutAtWorkActivity
import com.selnotro.atwork.modules.aboutatwork.fragment.AboutAtWorkFragment
import com.selnotro.atwork.modules.setting.SettingsAuthTestSupport
import com.selnotro.atwork.modules.setting.SettingsAuthTestSupport.context
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import com.selnotro.atwork.idleUntil

/** The about screen's check for a newer version against the versions the server publishes. */
@RunWith(RobolectricTestRunner::class)
class AppUpdateCheckTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = SettingsAuthTestSupport.startServer()
        SettingsAuthTestSupport.loginAs(server)
        ShadowDialog.reset()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun publish(buildNo: Int, intro: String) {
        // Keyed "android/<build>"; for example, build 42 is stored with version "9.42", not
        // forced, and the given intro.
        server.store().area<JsonObject>("app-versions")["android/$buildNo"] = JsonObject().apply {
            addProperty("build_no", buildNo)
            addProperty("version", "9.$buildNo")
            addProperty("forced_update", false)
            addProperty("intro", intro)
        }
    }

    /** Opens the about screen, taps the check and gives the texts of the dialog it shows. */
    private fun checkAndReadDialog(): List<String> {
        val about = Robolectric.buildActivity(AboutAtWorkActivity::class.java, AboutAtWorkActivity.getIntent(context)).setup().get()
        about.window.decorView.findViewWithTag<View>(AboutAtWorkFragment.TAG_CHECK_UPDATE).performClick()
        // The check answers asynchronously, so the test waits until the newest dialog is showing
        // before reading it.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val texts = mutableListOf<String>()
        // Walks the tree depth-first; Button extends TextView, so button captions are collected as
        // well.
        fun collect(view: View) {
            if (view is TextView) texts.add(view.text.toString())
            if (view is ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        collect(ShadowDialog.getLatestDialog().window!!.decorView)
        // the app shows one such dialog at a time, until it is closed
        ShadowDialog.getLatestDialog().dismiss()
        return texts
    }

    @Test
    fun aNewerVersionIsOffered() {
        // The installed code plus one makes the published build newer, so the dialog offers it
        // with its intro.
        publish(AppUtil.getVersionCode(context) + 1, "修复了若干问题")
        assertTrue(checkAndReadDialog().contains("修复了若干问题"))
    }

    @Test
    fun withoutANewerVersionTheAppIsLatest() {
        // An equal build number does not count as newer, so the dialog says the app is up to date.
        publish(AppUtil.getVersionCode(context), "当前版本")
        assertTrue(checkAndReadDialog().contains(context.getString(R.string.tip_version_is_latest)))
    }
}
