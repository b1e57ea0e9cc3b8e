/*
 * Drives the more menu of the bing detail screen as the sender and as a receiver. Each test starts
 * a stub server, clears its stored bings and the app's bing cache, and logs in one side. It then
 * sends a bing through the server API and opens the detail. pick opens the menu by its "···" text
 * and taps an item in the latest popup window; edit and delete then need an alert to be confirmed.
 * Results are checked on the server, in its "bing.bings" area, and in the app, through its cache,
 * toasts or stored deleted ids.
 */
package com.selnotro.atwork.modules.bing.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import com.selnotro.atwork.R
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.shared.BingShareInfo
import com.selnotro.atwork.manager.BingManagerV2
import com.selnotro.atwork.modules.appstore.AppsTestSupport
import com.selnotro.atwork.modules.bing.BingTestSupport
import com.selnotro.atwork.modules.bing.activity.BingDetailActivityV2
import com.selnotro.atwork.modules.bing.activity.BingUrgeActivity
import com.selnotro.atwork.modules.bing.vm.BingMainVM
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.nextStarted
import com.selnotro.atwork.visibleTexts
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** The detail's more menu: edit, recall and urge for the sender, delete for everyone. */
@RunWith(RobolectricTestRunner::class)
class BingDetailMoreTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = AppsTestSupport.startServer()
        // Both the server's bings and the app's cache are emptied, so no bing from an earlier test
        // can be found.
        server.store().area<Any>("bing.bings").clear()
        BingManagerV2.INSTANCE.clear()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** Opens the more menu and taps the item titled [title]. */
    private fun pick(activity: BingDetailActivityV2, title: String) {
        // The menu appears as a popup window, read from the application's shadow as the latest one
        // shown.
        AppsTestSupport.findText(activity.window.decorView, "···")!!.performClick()
        val content = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        itemWith(content, title)!!.performClick()
        // Runs the posted work so that the tapped action has taken effect before the caller
        // checks.
        ShadowLooper.idleMainLooper()
    }

    /** The clickable view whose texts hold [title]. */
    private fun itemWith(view: View, title: String): View? {
        // Returns the outermost view, depth first, that has a click listener and whose visible
        // texts include the title, so the whole row is clicked rather than just its label.
        if (view.hasOnClickListeners() && visibleTexts(view).contains(title)) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                itemWith(view.getChildAt(i), title)?.let { return it }
            }
        }
        return null
    }

    private fun confirmAlert() {
        // The cast fails unless the latest dialog is an AtworkAlertDialog; its button is found by
        // the platform's OK string.
        val alert = ShadowDialog.getLatestDialog() as AtworkAlertDialog
        AppsTestSupport.findText(alert.window!!.decorView, alert.context.getString(android.R.string.ok))!!.performClick()
    }

    @Test
    fun theSenderEditsTheText() {
        AppsTestSupport.login(server, "lina")
        // The app's login and the sender are the same user, so the sender's items are offered.
        val bingId = BingTestSupport.send(server, "lina", "zhangwei", "周五下午三点开会")
        val (activity, fragment) = BingTestSupport.openDetail(bingId)

        pick(activity, activity.getString(R.string.bing_edit))
        // The edit dialog is a child fragment of the detail fragment, under the tag "edit_bing".
        val dialog = fragment.childFragmentManager.findFragmentByTag("edit_bing")!!
        dialog.requireView().findViewById<EditText>(R.id.tvContent).setText("改到周六上午十点")
        // The title bar's right text submits the edit; the alert that follows asks for
        // confirmation.
        dialog.requireView().findViewById<View>(R.id.title_bar_common_right_text).performClick()
        confirmAlert()

        // The edit must reach both the server copy and the screen. Each wait's result is ignored.
        idleUntil { BingTestSupport.stored(server, bingId)!!.getAsJsonObject("content").get("content").asString == "改到周六上午十点" }
        idleUntil { AppsTestSupport.findText(activity.window.decorView, "改到周六上午十点") != null }
    }

    @Test
    fun aBlankEditIsRefused() {
        AppsTestSupport.login(server, "lina")
        val bingId = BingTestSupport.send(server, "lina", "zhangwei", "周五下午三点开会")
        val (activity, fragment) = BingTestSupport.openDetail(bingId)

        pick(activity, activity.getString(R.string.bing_edit))
        val dialog = fragment.childFragmentManager.findFragmentByTag("edit_bing")!!
        // Whitespace alone counts as blank: the app toasts bing_content_empty and the server keeps
        // the old text.
        dialog.requireView().findViewById<EditText>(R.id.tvContent).setText("  ")
        dialog.requireView().findViewById<View>(R.id.title_bar_common_right_text).performClick()
        confirmAlert()

        assertEquals(activity.getString(R.string.bing_content_empty), ShadowToast.getTextOfLatestToast())
        assertEquals("周五下午三点开会", BingTestSupport.stored(server, bingId)!!.getAsJsonObject("content").get("content").asString)
    }

    @Test
    fun theSenderRecallsIt() {
        AppsTestSupport.login(server, "lina")
        val bingId = BingTestSupport.send(server, "lina", "zhangwei", "周五下午三点开会")
        val (activity, _) = BingTestSupport.openDetail(bingId)

        // Recall needs no alert. The screen closes, and the bing is gone from both the server and
        // the app's cache.
        pick(activity, activity.getString(R.string.bing_rollback))

        idleUntil { activity.isFinishing }
        assertNull(BingTestSupport.stored(server, bingId))
        assertNull(BingManagerV2.INSTANCE.getBingInCache(bingId))
    }

    @Test
    fun aReceiverDeletesItIntoTheRecycleBin() {
        // The receiver is logged in, while the sender sends through the API with a token of its
        // own.
        AppsTestSupport.login(server, "zhangwei")
        val bingId = BingTestSupport.send(server, "lina", "zhangwei", "周五下午三点开会")
        val (activity, _) = BingTestSupport.openDetail(bingId)

        pick(activity, activity.getString(R.string.bing_delete))
        confirmAlert()

        // Deleting is checked with no wait: the screen is already finishing and the id is already
        // among the locally stored deleted ids.
        assertTrue(activity.isFinishing)
        assertTrue(BingShareInfo.getInstance().getDeletedIds(activity).orEmpty().contains(bingId))
        // the list pages leave it out
        val lists = BingMainVM()
        // loadLocalDataByType gets type 0 and a new RecyclerView, and its all-bings list must
        // leave the deleted id out.
        lists.loadLocalDataByType(activity, 0, RecyclerView(activity), null)
        assertTrue(lists.allBingList.value!!.none { it.bingId == bingId })
    }

    @Test
    fun theSenderUrgesWhoHasNotConfirmed() {
        AppsTestSupport.login(server, "lina")
        val zhangwei = server.store().userByLoginName("zhangwei")
        val bingId = BingTestSupport.send(server, "lina", "zhangwei", "周五下午三点开会")
        val (activity, _) = BingTestSupport.openDetail(bingId)

        pick(activity, activity.getString(R.string.bing_urge))
        // Urge starts BingUrgeActivity; the test builds that activity from the very intent that
        // was asked for.
        val opened = activity.nextStarted()!!
        assertEquals(BingUrgeActivity::class.java.name, opened.component!!.className)

        val urge = Robolectric.buildActivity(BingUrgeActivity::class.java, opened).setup().get()
        // Waits until at least one CheckBox is present on the urge screen before choosing a way to
        // send.
        idleUntil { BingTestSupport.find(urge.window.decorView, CheckBox::class.java) != null }
        // Tapping the bing_sms_notify text sends the urge; the bing_urge_success toast marks that
        // it went through.
        AppsTestSupport.findText(urge.window.decorView, urge.getString(R.string.bing_sms_notify))!!.performClick()

        idleUntil { ShadowToast.getTextOfLatestToast() == urge.getString(R.string.bing_urge_success) }
        // The server records the urge with type "sms" and the receiver's id as its first member.
        val urged = BingTestSupport.stored(server, bingId)!!.getAsJsonArray("urges")[0].asJsonObject
        assertEquals("sms", urged.get("type").asString)
        assertEquals(zhangwei.id, urged.getAsJsonArray("members")[0].asString)
        assertTrue(urge.isFinishing)
    }

    @Test
    fun urgingNobodyIsRefused() {
        AppsTestSupport.login(server, "lina")
        val bingId = BingTestSupport.send(server, "lina", "zhangwei", "周五下午三点开会")
        // The detail is opened first, so the app fetches the bing before the urge screen is built
        // directly with the id extra.
        BingTestSupport.openDetail(bingId)
        val urge = Robolectric.buildActivity(BingUrgeActivity::class.java,
            android.content.Intent(RuntimeEnvironment.getApplication(), BingUrgeActivity::class.java).putExtra(BingUrgeActivity.DATA_BING_ID, bingId)).setup().get()
        val box = BingTestSupport.find(urge.window.decorView, CheckBox::class.java)!!
        // Unchecks the first CheckBox found; the test expects this to leave no member chosen.
        box.isChecked = false

        AppsTestSupport.findText(urge.window.decorView, urge.getString(R.string.bing_internal_notify))!!.performClick()

        // With no member chosen, the screen only toasts bing_urge_no_member, and the server's bing
        // gets no "urges" entry.
        assertEquals(urge.getString(R.string.bing_urge_no_member), ShadowToast.getTextOfLatestToast())
        assertTrue(!BingTestSupport.stored(server, bingId)!!.has("urges"))
    }
}
