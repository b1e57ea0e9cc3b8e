/*
 * Opens BingMainActivity under Robolectric against a server whose bings are posted straight to its
 * HTTP API. It checks which bings each type page of the main fragment's pager lists, and what the
 * more menu offers and opens, including the denoise setting screen. send posts as one user with a
 * token issued for that user. page finds a page's RecyclerView by going from the fragment's root
 * view to its pager and matching BingContentPagerView.type, and shown reads the bing texts out of
 * that page's adapter. itemWith searches a popup's views depth first for the clickable one holding
 * a given title. setUp empties the server's "bing.bings" area, so only the bings a test sends are
 * listed.
 */
package com.selnotro.atwork.modules.bing.fragment

import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.modules.appstore.AppsTestSupport
import com.selnotro.atwork.modules.bing.activity.BingMainActivity
import com.selnotro.atwork.modules.bing.adapter.BingMainListAdapter
import com.selnotro.atwork.modules.bing.component.BingContentPagerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.selnotro.atwork.modules.bing.activity.BingRecycleActivity
import com.selnotro.atwork.infrastructure.shared.BingShareInfo
import com.selnotro.atwork.modules.bing.activity.BingDenoiseSettingActivity
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat
import com.selnotro.atwork.visibleTexts
import stubserver.StubServer

/** The bing list: its pages by type, filled from the server, and its more menu (with the denoise setting). */
@RunWith(RobolectricTestRunner::class)
class BingMainListTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = AppsTestSupport.startServer()
        server.store().area<Any>("bing.bings").clear()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * The token is issued for the sender, so the server records the bing as sent by that login;
     * members holds the single receiver's id.
     */
    private fun send(from: String, to: String, text: String): String {
        val sender = server.store().userByLoginName(from)
        val token = server.store().issueToken(sender, "test-device").accessToken
        val body = """{"content": {"content": "$text"}, "members": ["${server.store().userByLoginName(to).id}"]}"""
        val result = HttpURLConnectionComponent.getInstance().postHttp(server.apiUrl() + "bings?access_token=" + token, body)
        // Returns the new bing's id, read from result.id of the server's JSON answer.
        return JsonParser.parseString(result.result).asJsonObject.getAsJsonObject("result").get("id").asString
    }

    private fun page(activity: BingMainActivity, type: Int): RecyclerView {
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<BingMainFragment>().single()
        // The pager is taken to be the root view's third child (index 2), and its id is then
        // looked up, so this helper depends on that layout order and on the root being a
        // ViewGroup.
        val pager = fragment.view!!.findViewById<androidx.viewpager.widget.ViewPager>(fragment.view!!.let { v ->
            (v as android.view.ViewGroup).getChildAt(2).id
        })
        // single with a predicate throws when no page, or more than one page, has the type, so
        // each type asked for must be a page attached to the pager.
        val view = (0 until pager.childCount).map { pager.getChildAt(it) }.filterIsInstance<BingContentPagerView>().single { it.type == type }
        return view.findViewById(R.id.rv_bing_content)
    }

    /** The texts of the bings a page holds. */
    private fun shown(activity: BingMainActivity, type: Int): List<String> =
        (page(activity, type).adapter as BingMainListAdapter).data.map { it.content.content }

    @Test
    fun thePagesShowTheReceivedUnconfirmedAndSentBings() {
        AppsTestSupport.login(server, "zhangwei")
        send("lina", "zhangwei", "周五下午三点开会")
        // Sleeping 5 ms gives the first bing an earlier time than the next two, so the
        // newest-first order checked below is fixed and not a tie.
        Thread.sleep(5)
        send("zhangwei", "wangfang", "请提交周报")
        // This bing is between two other users, so it must appear on none of the logged-in user's
        // pages.
        send("lina", "wangfang", "与我无关")

        val activity = Robolectric.buildActivity(BingMainActivity::class.java, BingMainActivity.getIntent(AppsTestSupport.context)).setup().get()
        // Page 0 lists both the bing sent by the user and the one received, newest first: the sent
        // one, posted after the sleep, comes before the received one.
        idleUntil { shown(activity, 0) == listOf("请提交周报", "周五下午三点开会") }
        // Page 1 lists only the received bing and page 2 only the sent one.
        idleUntil { shown(activity, 1) == listOf("周五下午三点开会") && shown(activity, 2) == listOf("请提交周报") }
        // Read once the other pages have loaded, page 4 holds nothing.
        assertEquals(emptyList<String>(), shown(activity, 4))
    }

    @Test
    fun theMoreMenuOffersSearchRecycleAndBatchAndOpensTheRecycleBin() {
        AppsTestSupport.login(server, "zhangwei")
        val activity = Robolectric.buildActivity(BingMainActivity::class.java, BingMainActivity.getIntent(AppsTestSupport.context)).setup().get()
        // The more button shows a popup window, which is read back through the application's
        // shadow as the latest popup.
        activity.findViewById<android.view.View>(R.id.tv_bing_main_more).performClick()
        val content = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        val titles = listOf(R.string.bing_search, R.string.bing_recycle_item, R.string.bing_batch_manager).map { activity.getString(it) }
        // The title itself is the assertion message, so a failure names the missing entry.
        titles.forEach { assertEquals(it, true, visibleTexts(content).contains(it)) }

        itemWith(content, activity.getString(R.string.bing_recycle_item))!!.performClick()
        // Clicking the recycle entry starts BingRecycleActivity.
        assertEquals(BingRecycleActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun theMoreMenusSettingOpensTheNamedDenoiseSwitchUnderItsTitle() {
        AppsTestSupport.login(server, "zhangwei")
        // Denoise is set off first, so that the switch click later can be seen turning it on.
        BingShareInfo.getInstance().setDenoise(AppsTestSupport.context, false)
        val activity = Robolectric.buildActivity(BingMainActivity::class.java, BingMainActivity.getIntent(AppsTestSupport.context)).setup().get()
        activity.findViewById<android.view.View>(R.id.tv_bing_main_more).performClick()
        val content = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        itemWith(content, activity.getString(R.string.setting))!!.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(BingDenoiseSettingActivity::class.java.name, started.component!!.className)

        // The setting screen is built from the very intent the menu started.
        val setting = Robolectric.buildActivity(BingDenoiseSettingActivity::class.java, started).setup().get()
        // the title bar comes first, then the named switch
        val names = listOf(activity.getString(R.string.setting), activity.getString(R.string.bing_denoise))
        // Filtering keeps only the two names, in screen order, so the equality checks that the
        // setting title comes before the denoise label.
        assertEquals(names, visibleTexts(setting.findViewById(android.R.id.content)).filter { it in names })
        setting.findViewById<WorkplusSwitchCompat>(R.id.denoise_switcher).performClick()
        // One click on the switch must turn the stored denoise flag on.
        idleUntil { BingShareInfo.getInstance().getDenoise(AppsTestSupport.context) }
    }

    /** The clickable view whose texts hold [title]. */
    private fun itemWith(view: android.view.View, title: String): android.view.View? {
        // A clickable view matches if any text in its subtree equals the title; the view is
        // checked before its children, so the outermost clickable match wins.
        if (view.hasOnClickListeners() && visibleTexts(view).contains(title)) return view
        if (view is android.view.ViewGroup) {
            for (i in 0 until view.childCount) {
                // Children are searched in order and the first match is returned; null means no
                // view in the tree matched.
                itemWith(view.getChildAt(i), title)?.let { return it }
            }
        }
        return null
    }
}
