/*
 * Walks from the main screen's me tab into the top settings and taps each row by its view tag,
 * checking which screen each one starts. The app icon and about screens are then built on their
 * own. The web text size row opens a dialog fragment instead of a screen. Each test gets its own
 * stub server and sign-in. The about screen's update check ends with a dialog that is closed
 * before the test ends.
 */
package com.selnotro.atwork.modules.setting

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.modules.aboutatwork.activity.AboutAtWorkActivity
import com.selnotro.atwork.modules.aboutatwork.fragment.AboutAtWorkFragment
import com.selnotro.atwork.modules.androidLauncherIcon.ui.activity.AppIconSettingActivity
import com.selnotro.atwork.modules.appstore.AppsTestSupport.findText
import com.selnotro.atwork.modules.biometricAuthentication.activity.FaceBioSettingActivity
import com.selnotro.atwork.modules.chat.activity.SyncMessagesSettingActivity
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.modules.main.fragment.AboutMeTabFragment
import com.selnotro.atwork.modules.setting.activity.W6sTopSettingActivity
import com.selnotro.atwork.modules.setting.fragment.W6sTopSettingFragment
import com.selnotro.atwork.modules.setting.fragment.WebviewTextSizeSettingDialogFragment
import com.selnotro.atwork.nextStarted
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

/** 我 → 设置: each settings screen that the first commit has opens from its row. */
@RunWith(RobolectricTestRunner::class)
class SettingsEntriesTest {

    private lateinit var server: StubServer

    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        signInAs(server)
        // Clears dialogs kept from earlier tests, so the latest dialog seen below is one this test
        // opened.
        ShadowDialog.reset()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun theSettingsRowsOpenTheirScreensAndAboutChecksForAnUpdate() {
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.getMainActivityIntent(context, false)).setup().get()
        // selectTabById is private, so reflection is used to switch to the me tab.
        MainActivity::class.java.getDeclaredMethod("selectTabById", String::class.java).apply { isAccessible = true }.invoke(main, "me")
        // The favorite row shows once the me tab has been built, and only then can the settings
        // row be found.
        idleUntil { main.window.decorView.findViewWithTag<TextView>(AboutMeTabFragment.TAG_FAVORITE) != null }
        findText(main.window.decorView, main.getString(R.string.setting))!!.performClick()
        val settingsIntent = main.nextStarted()!!
        assertEquals(W6sTopSettingActivity::class.java.name, settingsIntent.component!!.className)
        val settings = Robolectric.buildActivity(W6sTopSettingActivity::class.java, settingsIntent).setup().get()
        val root = settings.window.decorView

        // Clicks the row with that tag and returns the class of the screen it started. Taking that
        // intent off the queue means the next call sees only its own.
        fun open(tag: String): String {
            root.findViewWithTag<View>(tag).performClick()
            return settings.nextStarted()!!.component!!.className
        }
        assertEquals(SyncMessagesSettingActivity::class.java.name, open(W6sTopSettingFragment.TAG_SYNC_MESSAGES))
        assertEquals(FaceBioSettingActivity::class.java.name, open(W6sTopSettingFragment.TAG_FACE_BIO))
        assertEquals(AppIconSettingActivity::class.java.name, open(W6sTopSettingFragment.TAG_APP_ICON))
        // Built without the settings intent; the icon list is only checked to be non-empty.
        val icons = Robolectric.buildActivity(AppIconSettingActivity::class.java).setup().get()
        assertTrue(icons.findViewById<RecyclerView>(R.id.rvAppIcons).adapter!!.itemCount > 0)

        root.findViewWithTag<View>(W6sTopSettingFragment.TAG_WEB_TEXT_SIZE).performClick()
        // The dialog is added under the row's tag to the child fragment manager of the settings
        // screen's first fragment, so it is looked up there.
        idleUntil { settings.supportFragmentManager.fragments.first().childFragmentManager.findFragmentByTag(W6sTopSettingFragment.TAG_WEB_TEXT_SIZE) is WebviewTextSizeSettingDialogFragment }

        // about: the manual update check runs there and says there is no newer version
        assertEquals(AboutAtWorkActivity::class.java.name, open(W6sTopSettingFragment.TAG_ABOUT))
        val about = Robolectric.buildActivity(AboutAtWorkActivity::class.java).setup().get()
        about.window.decorView.findViewWithTag<View>(AboutAtWorkFragment.TAG_CHECK_UPDATE).performClick()
        // The dialog shows some time after the click, so the test waits until it is showing.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // the app shows one such dialog at a time, until it is closed
        ShadowDialog.getLatestDialog().dismiss()
        main.finish()
    }
}
