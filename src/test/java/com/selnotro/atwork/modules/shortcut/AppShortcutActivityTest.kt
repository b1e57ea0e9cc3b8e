/*
 * Makes a launcher shortcut for an app bundle the way the app does and starts AppShortcutActivity
 * with the shortcut's intent. It then checks what the activity does after looking the app up on
 * the stub server. If the bundle is gone, an alert shows; once it is confirmed, the activity
 * finishes and the shortcut is removed. If the bundle exists, the activity opens its page in
 * WebViewActivity and the shortcut stays. The Chinese locale is set so the alert's button and
 * message match the Chinese text searched for.
 */
package com.selnotro.atwork.modules.shortcut

import android.content.Intent
import androidx.core.content.pm.ShortcutManagerCompat
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.appstore.AppsTestSupport
import com.selnotro.atwork.modules.appstore.AppsTestSupport.idleUntil
import com.selnotro.atwork.utils.AtworkUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

/** A launcher shortcut of an app bundle: the shortcut screen looks the app up and opens the bundle, or drops the shortcut. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rCN")
class AppShortcutActivityTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = AppsTestSupport.startServer()
        AppsTestSupport.login(server, "zhangwei")
        // Removes dynamic shortcuts left by earlier tests, so each test sees only its own.
        ShortcutManagerCompat.removeAllDynamicShortcuts(AppsTestSupport.context)
        // The shortcut takes the application's icon; the manifest names none yet.
        AppsTestSupport.context.applicationInfo.icon = AppsTestSupport.context.applicationInfo.icon.takeIf { it != 0 } ?: R.mipmap.ic_launcher_local_0
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** Makes the shortcut the app detail's "add to desktop" makes, and returns the intent the launcher starts. */
    private fun shortcutOf(appId: String, bundleId: String, name: String): Intent {
        // Only the app id, bundle id, organisation and name are set on the bundle passed to the
        // shortcut maker.
        val bundle = AppBundles().apply {
            this.appId = appId
            mBundleId = bundleId
            mOrgId = "org_hq"
            mBundleName = name
        }
        AtworkUtil.createDynamicShortcut2Launcher(AppsTestSupport.context, bundle)
        assertTrue(AtworkUtil.isShortcutExist(bundleId))
        // The shortcut is looked up among dynamic and pinned ones by its bundle id, and its intent
        // is what tapping it would start.
        val shortcuts = ShortcutManagerCompat.getShortcuts(AppsTestSupport.context, ShortcutManagerCompat.FLAG_MATCH_DYNAMIC or ShortcutManagerCompat.FLAG_MATCH_PINNED)
        return shortcuts.first { it.id == bundleId }.intent
    }

    /** The alert that is showing, if any. */
    private fun alert() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && AppsTestSupport.findText(it.window!!.decorView, "确定") != null }

    /**
     * Gives null until an alert with the confirm button is showing, so it also serves as the wait
     * condition.
     */
    private fun confirmButton() = alert()?.let { AppsTestSupport.findText(it.window!!.decorView, "确定") }

    @Test
    fun aShortcutOfABundleTheAppNoLongerHasIsDroppedOnConfirm() {
        val intent = shortcutOf("app-notes", "app-notes-old", "旧笔记")
        val activity = Robolectric.buildActivity(AppShortcutActivity::class.java, intent).setup().get()
        // This idleUntil gives back whether the condition was met, which the assert checks.
        assertTrue(idleUntil { confirmButton() != null })
        val decor = alert()!!.window!!.decorView
        // The message names the bundle twice, once in each half.
        assertNotNull(AppsTestSupport.findText(decor, "你没有 旧笔记 的使用权限，请联系管理员开通 旧笔记"))

        confirmButton()!!.performClick()
        idleUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
        // Removal means the shortcut is gone from the dynamic ones and, if pinned, no longer
        // enabled.
        assertTrue(ShortcutManagerCompat.getDynamicShortcuts(AppsTestSupport.context).none { it.id == "app-notes-old" })
        assertTrue(ShortcutManagerCompat.getShortcuts(AppsTestSupport.context, ShortcutManagerCompat.FLAG_MATCH_PINNED).none { it.id == "app-notes-old" && it.isEnabled })
    }

    @Test
    fun aShortcutOfAnAvailableBundleOpensItsPage() {
        val intent = shortcutOf("app-notes", "app-notes-main", "笔记")
        val activity = Robolectric.buildActivity(AppShortcutActivity::class.java, intent).setup().get()
        var opened: Intent? = null
        // nextStartedActivity takes each intent off the queue, so the first one seen is kept in
        // opened; a later poll would otherwise find the queue empty.
        assertTrue(idleUntil { opened != null || shadowOf(activity).nextStartedActivity?.also { opened = it } != null })

        assertEquals(WebViewActivity::class.java.name, opened!!.component!!.className)
        // The page address comes from the app's data on the server.
        assertEquals("https://apps.example.com/app-notes/index.html", (opened!!.getParcelableExtra<WebViewControlAction>(WebViewActivity.DATA_WEBVIEW_CONTROL_ACTION))!!.url)
        // Opening the page leaves the shortcut in place.
        assertTrue(AtworkUtil.isShortcutExist("app-notes-main"))
    }
}
