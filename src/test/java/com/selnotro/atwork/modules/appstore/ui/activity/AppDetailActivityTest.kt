/*
 * Drives the app detail screen through an install and then a removal, against a stub server that
 * is started fresh for each test and stopped afterwards. The test opens the screen with an
 * AppBundles extra and clicks the operations label. It then polls the main looper until the
 * label's text flips. Finally it reads the server's per-organisation store by reflection to see
 * which bundle ids are recorded as installed for the logged-in user.
 */
package com.selnotro.atwork.modules.appstore.ui.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.modules.appstore.AppsTestSupport
import com.selnotro.atwork.modules.appstore.AppsTestSupport.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** The app detail screen: install an app of the store, then remove it. */
@RunWith(RobolectricTestRunner::class)
class AppDetailActivityTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = AppsTestSupport.startServer()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Reads the "installed" field of the "org_hq" store by reflection, cast to user id → (map of
     * sets of bundle ids), and flattens every inner set into one. With no "org_hq" store or no
     * entry for the user the result is empty, so the empty check after removal also passes in
     * those cases.
     */
    private fun installedEntries(userId: String): Set<String> {
        val stores: Map<String, Any> = server.store().area("appstore.stores")
        val store = stores["org_hq"] ?: return emptySet()
        val field = store.javaClass.getDeclaredField("installed").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        val installed = field.get(store) as Map<String, Map<String, Set<String>>>
        return installed[userId].orEmpty().values.flatten().toSet()
    }

    @Test
    fun installsAndRemovesTheApp() {
        val user = AppsTestSupport.login(server, "zhangwei")
        val bundle = AppBundles().apply {
            appId = "app-notes"
            mBundleId = "app-notes-main"
            mOrgId = "org_hq"
            mBundleName = "笔记"
            mIntro = "记录工作笔记"
        }
        // The extra is keyed by Class.toString(), which is "class " followed by the qualified
        // name, not the bare class name.
        val intent = Intent(AppsTestSupport.context, AppDetailActivity::class.java).putExtra(AppBundles::class.java.toString(), bundle)
        // setup() takes the activity through create, start and resume, so its views are bound
        // before the first assertions read them.
        val activity = Robolectric.buildActivity(AppDetailActivity::class.java, intent).setup().get()
        val ops = activity.findViewById<TextView>(R.id.tvAppOps)
        assertEquals("笔记", activity.findViewById<TextView>(R.id.tvAppName).text.toString())
        assertEquals("安装", ops.text.toString())

        // The click starts background work; idleUntil runs the main looper until the label reads
        // "打开", and returns false after about 5 seconds, which fails the assertion.
        ops.performClick()
        assertTrue(idleUntil { ops.text.toString() == "打开" })
        assertEquals(setOf("app-notes-main"), installedEntries(user.id))
        // The remove control must be visible after the install, because the next step clicks it.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.vDeleteApp).visibility)

        activity.findViewById<View>(R.id.vDeleteApp).performClick()
        // Removal is seen in two places: the label returns to "安装" and the user's installed set on
        // the server is empty.
        assertTrue(idleUntil { ops.text.toString() == "安装" })
        assertTrue(installedEntries(user.id).isEmpty())
    }
}
