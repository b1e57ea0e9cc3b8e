/*
 * Opens the main screen as the demo user, switches to the tab titled "应用", and installs an app
 * from the store page. The stores area of a fresh stub server is cleared first. The logged-in user
 * is looked up through the access token the app holds. Installs are read back from the server
 * store by reflection. The main activity is kept in a field so that tearDown can finish it before
 * the server stops.
 */
package com.selnotro.atwork.modules.appstore.ui.fragment

import android.view.View
import com.selnotro.atwork.component.ItemHomeTabView
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.loginDemoUser
import com.selnotro.atwork.modules.appstore.AppsTestSupport
import com.selnotro.atwork.modules.appstore.ui.component.AppInfoItemView
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.startStubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** The "应用" tab of the main screen: the store's categories, their apps, and installing one. */
@RunWith(RobolectricTestRunner::class)
class AppStoreTabTest {

    private lateinit var server: StubServer
    /**
     * Null until the test builds the activity; tearDown finishes it only when it was set.
     */
    private var main: MainActivity? = null

    @Before
    fun setUp() {
        server = startStubServer()
        // Emptying the stores area means the installed set at the end holds only the install made
        // by this test.
        server.store().area<Any>("appstore.stores").clear()
    }

    @After
    fun tearDown() {
        main?.finish()
        server.stop()
    }

    /**
     * The same reflective read of the "org_hq" store's "installed" field, flattened over every
     * inner set for the user. It returns an empty set when the store or the user's entry is
     * missing.
     */
    private fun installedEntries(userId: String): Set<String> {
        val store = server.store().area<Any>("appstore.stores")["org_hq"] ?: return emptySet()
        val field = store.javaClass.getDeclaredField("installed").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        val installed = field.get(store) as Map<String, Map<String, Set<String>>>
        return installed[userId].orEmpty().values.flatten().toSet()
    }

    /**
     * Climbs parents from a view to its enclosing AppInfoItemView. A view with no such ancestor
     * ends in a failed cast once a parent is not a View.
     */
    private fun itemOf(view: View): AppInfoItemView {
        var current: View = view
        while (current !is AppInfoItemView) {
            current = current.parent as View
        }
        return current
    }

    @Test
    fun theAppsTabListsTheStoreAndInstallsAnApp() {
        val context = AppsTestSupport.context
        loginDemoUser(context)
        // The user is found through the token the app stored at login, so its id is the key the
        // server files that user's installs under.
        val user = server.store().userOfToken(LoginUserInfo.getInstance().getLoginUserAccessToken(context))!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, MainActivity.getMainActivityIntent(context, false)).setup().get()
        main = activity
        val root = activity.window.decorView
        val bar = activity.binding.homeTabLayout
        // The tab bar fills in asynchronously, so the test waits for a tab titled "应用" before
        // clicking the first one with that title.
        idleUntil { (0 until bar.childCount).any { (bar.getChildAt(it) as? ItemHomeTabView)?.tvTitle?.text == "应用" } }
        (0 until bar.childCount).map { bar.getChildAt(it) }.first { (it as? ItemHomeTabView)?.tvTitle?.text == "应用" }.performClick()

        // the categories become the store's tabs, the first one's apps its first page
        idleUntil { AppsTestSupport.findText(root, "工具") != null && AppsTestSupport.findText(root, "考勤") != null }
        // All three category titles must show. "考勤" must also be an app on the first page, because
        // itemOf climbs from that text to its row.
        assertNotNull(AppsTestSupport.findText(root, "办公"))
        val item = itemOf(AppsTestSupport.findText(root, "考勤")!!)
        // The row's status label doubles as its install button: "安装" before the install, "打开"
        // after it.
        assertEquals("安装", item.binding.tvStatus.text.toString())

        item.binding.tvStatus.performClick()
        idleUntil { item.binding.tvStatus.text.toString() == "打开" }
        // Exactly the attendance bundle is installed, since the area was emptied before the test.
        assertEquals(setOf("app-attendance-main"), installedEntries(user.id))
    }
}
