/*
 * Checks the start path one screen at a time against a fresh stub server per test. Each test
 * drives a screen through views found by tag or id, waits with `idleUntil`, and then checks the
 * next started Intent, the latest toast, or `LoginUserInfo`. Main screens a test opens are
 * recorded in `opened` and finished in `tearDown`, before the server stops. The helpers at the end
 * fill and submit the login form and read titles from the `ItemHomeTabView` children of the tab
 * bar.
 */
package com.selnotro.atwork

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.selnotro.atwork.component.ItemHomeTabView
import com.velbevan.workplus.apm.W6sAPM
import com.velbevan.workplus.vpn.W6sVpn
import com.velbevan.workplus.vpn.api.IW6sVpnApi
import com.xiaojinzi.component.impl.service.ServiceManager
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.login.activity.SzientLoginActivity
import com.selnotro.atwork.modules.login.activity.SzientPwdLoginActivity
import com.selnotro.atwork.modules.login.fragment.SzientPwdLoginFragment
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.main.fragment.AboutMeTabFragment
import com.selnotro.atwork.modules.main.activity.SplashActivity
import com.selnotro.atwork.modules.main.fragment.ContactTabFragment
import com.selnotro.atwork.modules.contact.activity.EmployeeTreeActivity
import com.velbevan.workplus.module.favorite.activity.FavoriteActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.Store
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class StartFlowTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        // `startStubServer` also clears the view models, user cache and broadcast receivers that
        // earlier tests left behind.
        server = startStubServer()
    }

    @After
    fun tearDown() {
        // A main screen left open would still take the tab answers that arrive after this test.
        opened.forEach { it.finish() }
        server.stop()
    }

    /**
     * Only main screens added through `also { opened.add(it) }` get finished; other screens built
     * here are left open.
     */
    private val opened = ArrayList<MainActivity>()

    @Test
    fun launcherOpensTheLoginScreenWhenNobodyIsLoggedIn() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: android.content.Intent? = null
        // The launcher is expected to choose the login screen, because this test signs nobody in
        // first.
        idleUntil { next = splash.nextStarted(); next != null }
        assertEquals(SzientLoginActivity::class.java.name, next!!.component!!.className)
    }

    @Test
    fun theProtocolWordsOpenTheProtocolPage() {
        val login = Robolectric.buildActivity(SzientLoginActivity::class.java).setup().get()
        val protocol = login.findViewById<TextView>(R.id.tv_login_protocol)
        // The width is measured exactly at 1080 and the height is left unspecified (spec 0), so
        // the text gets a `layout` to read positions from.
        protocol.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), 0)
        protocol.layout(0, 0, 1080, protocol.measuredHeight)
        // The tap point is the x position of character offset 15 plus the left padding. The y
        // position is 2 px above the first line's baseline plus the top padding, which keeps the
        // point inside that line.
        val x = protocol.totalPaddingLeft + protocol.layout.getPrimaryHorizontal(15)
        val y = protocol.totalPaddingTop + protocol.layout.getLineBaseline(0) - 2f
        // A down followed by an up at the same point is handed straight to the TextView's
        // `onTouchEvent` as a tap.
        listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP).forEach {
            protocol.onTouchEvent(android.view.MotionEvent.obtain(0, 0, it, x, y, 0))
        }
        // Idling runs whatever the tap posted, so the started screen is recorded before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(WebViewActivity::class.java.name, login.nextStarted()!!.component!!.className)
    }

    @Test
    fun wrongPasswordShowsThePasswordError() {
        val login = Robolectric.buildActivity(SzientPwdLoginActivity::class.java).setup().get()
        submit(login, Store.DEMO_USERNAME, "not-the-password")
        // This waits for any toast at all; the assertion below then checks that the latest one is
        // the wrong-password text.
        idleUntil { ShadowToast.getTextOfLatestToast() != null }

        val wrong = login.getString(R.string.input_password_wrong)
        assertEquals(wrong, ShadowToast.getTextOfLatestToast())
        // The tip under the form must show the same string as the toast.
        assertEquals(wrong, login.window.decorView.findViewWithTag<TextView>(SzientPwdLoginFragment.TAG_TIP).text.toString())
        // The failed attempt must leave no logged-in user behind.
        assertFalse(LoginUserInfo.getInstance().isLogin(login))
    }

    @Test
    fun rightPasswordReachesTheMainScreenWithItsTabs() {
        val login = Robolectric.buildActivity(SzientPwdLoginActivity::class.java).setup().get()
        submit(login, Store.DEMO_USERNAME, Store.DEMO_PASSWORD)
        var next: android.content.Intent? = null
        idleUntil { next = login.nextStarted(); next != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        assertTrue(LoginUserInfo.getInstance().isLogin(login))

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get().also { opened.add(it) }
        // Only one title is waited for; the other titles are checked right after, so they are
        // expected to be in the bar by then.
        idleUntil { tabTitles(main).contains("消息") }
        // With a workbench (known from an earlier load) a fifth tab comes, and "我" moves under "更多".
        val titles = tabTitles(main)
        // `titles.toString()` is the failure message, so a failure shows the titles the bar
        // actually had.
        assertTrue(titles.toString(), titles.containsAll(listOf("消息", "通讯录", "应用")) && ("我" in titles || "更多" in titles))

        // the "me" tab shows who is logged in
        if ("我" in titles) {
            tabView(main, "我").performClick()
            // The name field exists only once the tab's fragment has been created, which is why
            // the test waits for its tag after the click.
            idleUntil { main.window.decorView.findViewWithTag<TextView>(AboutMeTabFragment.TAG_NAME) != null }
            // The expected text is the seeded name of the demo user.
            assertEquals("张伟", main.window.decorView.findViewWithTag<TextView>(AboutMeTabFragment.TAG_NAME).text.toString())
        }
    }

    @Test
    fun theContactsTabOpensTheOrganisationTreeAndTheMeTabTheFavourites() {
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        // This logs in through the login service, so the main screen is opened without going
        // through the login form.
        loginDemoUser(context)
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.getMainActivityIntent(context, false)).setup().get().also { opened.add(it) }
        idleUntil { tabTitles(main).contains("通讯录") }
        val bar = main.binding.homeTabLayout
        (0 until bar.childCount).map { bar.getChildAt(it) }.first { (it as? ItemHomeTabView)?.tvTitle?.text == "通讯录" }.performClick()
        idleUntil { main.window.decorView.findViewWithTag<TextView>(ContactTabFragment.TAG_ORG) != null }
        main.window.decorView.findViewWithTag<TextView>(ContactTabFragment.TAG_ORG).performClick()
        assertEquals(EmployeeTreeActivity::class.java.name, main.nextStarted()!!.component!!.className)

        // "我" is in the bar, or under "更多" when a workbench tab is there too.
        MainActivity::class.java.getDeclaredMethod("selectTabById", String::class.java).apply { isAccessible = true }.invoke(main, "me")
        idleUntil { main.window.decorView.findViewWithTag<TextView>(AboutMeTabFragment.TAG_FAVORITE) != null }
        main.window.decorView.findViewWithTag<TextView>(AboutMeTabFragment.TAG_FAVORITE).performClick()
        assertEquals(FavoriteActivity::class.java.name, main.nextStarted()!!.component!!.className)
    }

    @Test
    fun theApplicationStartsCrashReportingAndTheVpnModule() {
        // AtworkApplication.onCreate has run: crash reporting found its module (else this throws)
        W6sAPM.getInstance()
        // The VPN service is looked up by its interface and the name "vpn-sxf"; a null means no
        // implementation was registered under that pair.
        assertTrue(ServiceManager.get(IW6sVpnApi::class.java, "vpn-sxf") != null)
        W6sVpn.getInstance()
    }

    /**
     * This only fills in the form and clicks; it returns before the login finishes, so callers
     * wait afterwards.
     */
    private fun submit(login: SzientPwdLoginActivity, username: String, password: String) {
        val root = login.window.decorView
        root.findViewWithTag<EditText>(SzientPwdLoginFragment.TAG_USERNAME).setText(username)
        root.findViewWithTag<EditText>(SzientPwdLoginFragment.TAG_PASSWORD).setText(password)
        root.findViewWithTag<Button>(SzientPwdLoginFragment.TAG_LOGIN).performClick()
    }

    private fun tabView(main: MainActivity, title: String): ItemHomeTabView {
        val bar = main.binding.homeTabLayout
        // `first` throws `NoSuchElementException` when no tab carries the title.
        return (0 until bar.childCount).mapNotNull { bar.getChildAt(it) as? ItemHomeTabView }.first { it.tvTitle.text.toString() == title }
    }

    private fun tabTitles(main: MainActivity): List<String> {
        val bar = main.binding.homeTabLayout
        // Tabs with no title view or no text are left out, so the list can be shorter than
        // `childCount`.
        return (0 until bar.childCount).mapNotNull { (bar.getChildAt(it) as? ItemHomeTabView)?.tvTitle?.text?.toString() }
    }
}
