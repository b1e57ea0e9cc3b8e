/*
 * Exercises the emblem screens and emblem calls under Robolectric. A StubServer is started and the
 * demo user logged in before each test, and the server is stopped after it. Each screen test opens
 * an activity or fragment, waits with idleUntil for the server's answers and taps the wear button.
 * It then reads the emblem back from the server through wearOf, so the check does not rest on the
 * button text alone. tapCell forces layout on every poll so list cells appear once data arrives.
 * The last test checks that the server refuses an emblem the user has not gained.
 */
package com.selnotro.atwork.modules.emblem

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.loginDemoUser
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.emblem.activity.EmblemDetailActivity
import com.selnotro.atwork.modules.emblem.activity.MyEmblemActivity
import com.selnotro.atwork.modules.emblem.api.fetchEmblemDetailSync
import com.selnotro.atwork.modules.emblem.api.fetchMyEmblemsSync
import com.selnotro.atwork.modules.emblem.api.postEmblemWearSync
import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.startStubServer
import com.selnotro.atwork.visibleTexts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer

/** Emblems: the detail page, the user's emblems and the avatar portraits, worn against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class EmblemScreensTest {

    private lateinit var server: StubServer
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        loginDemoUser(context)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Fetches the emblem's detail from the server synchronously, so assertions see the server's
     * state rather than the screen's.
     */
    private fun wearOf(id: String) = fetchEmblemDetailSync(context, id)

    /** Lays the list out and taps the cell showing [name]. */
    private fun tapCell(list: RecyclerView, name: String) {
        // Measure and layout run on every poll. The adapter's data arrives asynchronously and a
        // RecyclerView creates cells only during layout, so a single pass could run before there
        // is any data.
        idleUntil {
            // Exact specs of 1080 by 1920 px fix the list's size, whatever its host does.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            name in visibleTexts(list)
        }
        // A depth-first search for the first TextView whose text equals name. It returns that
        // view's parent, so the click goes to the enclosing view rather than to the label.
        fun find(view: View): View? {
            if (view is TextView && view.text.toString() == name) return view.parent as View
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))?.let { return it }
            return null
        }
        find(list)!!.performClick()
    }

    @Test
    fun theDetailShowsTheEmblemAndWearsIt() {
        val activity = Robolectric.buildActivity(EmblemDetailActivity::class.java,
            EmblemDetailActivity.getIntent(context, "emb_newcomer")).setup().get()
        val name = activity.findViewById<TextView>(R.id.tv_emblem_name)
        // Also waits for the login user data, which the last assertion reads after wearing.
        idleUntil { name.text.isNotEmpty() && ApplicationHelper.getLoginUserData().value != null }
        assertEquals("新人徽章", name.text.toString())
        val ops = activity.findViewById<TextView>(R.id.tv_emblem_ops_btn)
        // Before wearing, the button offers to wear.
        assertEquals(context.getString(R.string.emblem_wear), ops.text.toString())

        ops.performClick()
        // The label turns to unwear once the wear request has gone through.
        idleUntil { ops.text.toString() == context.getString(R.string.emblem_unwear) }
        assertTrue(wearOf("emb_newcomer").emblemWear)
        // Besides the server, the local login user's emblem info now names the worn emblem.
        assertEquals("emb_newcomer", ApplicationHelper.getLoginUserData().value!!.mUserEmblemInfo.emblemId)
    }

    @Test
    fun myEmblemsListTheGainedOnesToWear() {
        // Opened without the portrait flag, so the emblem list is used. The portrait test passes
        // true and uses rvMyPortrait.
        val activity: Activity = Robolectric.buildActivity(MyEmblemActivity::class.java, MyEmblemActivity.getIntent(context)).setup().get()
        tapCell(activity.findViewById(R.id.rvMyEmblem), "新人徽章")
        val ops = activity.findViewById<TextView>(R.id.tvEmblemOps)
        // Waits for the ops row to show after the tap before its button is used.
        idleUntil { activity.findViewById<View>(R.id.llEmblemOps).visibility == View.VISIBLE }
        ops.performClick()
        idleUntil { ops.text.toString() == context.getString(R.string.emblem_unwear) }
        assertTrue(wearOf("emb_newcomer").emblemWear)
        // The user's gained emblems of type "emblem" are just this one.
        assertEquals(listOf("新人徽章"), fetchMyEmblemsSync(context, "emblem").map { it.showName })
    }

    @Test
    fun aPortraitOfAGainedEmblemIsWorn() {
        val activity: Activity = Robolectric.buildActivity(MyEmblemActivity::class.java, MyEmblemActivity.getIntent(context, true)).setup().get()
        tapCell(activity.findViewById(R.id.rvMyPortrait), "新人徽章")
        val ops = activity.findViewById<TextView>(R.id.tvEmblemOps)
        idleUntil { activity.findViewById<View>(R.id.llPortraitOps).visibility == View.VISIBLE }
        // The portrait statement shows the portrait frame's own text, not the emblem's name.
        assertEquals("新人头像框", activity.findViewById<TextView>(R.id.tvPortraitStatement).text.toString())
        ops.performClick()
        idleUntil { ops.text.toString() == context.getString(R.string.emblem_unwear) }
        // Wearing a portrait sets isPortraitWore, a separate flag from emblemWear.
        assertTrue(wearOf("emb_newcomer").isPortraitWore)
    }

    @Test
    fun anEmblemGroupListsItsSectionsAndReportsTheTappedEmblem() {
        // A wall with two sections: one holds a single emblem and the other holds none.
        val group = com.w6s.model.emblem.Emblem("wall_1", "成长", arrayListOf(
            com.w6s.model.emblem.Emblem.ChildEmblem("入门", arrayListOf(com.w6s.model.emblem.Emblem.EmblemAttr("emb_newcomer", "新人徽章"))),
            com.w6s.model.emblem.Emblem.ChildEmblem("空的", arrayListOf())))
        var tapped: com.w6s.model.emblem.EmblemShowItem? = null
        // The listener goes in through the constructor. The wall is passed as a serializable
        // argument under the key ARGUMENT_EMBLEM.
        val fragment = com.selnotro.atwork.modules.emblem.fragment.EmblemListFragment(object : com.selnotro.atwork.modules.emblem.inter.OnEmblemSelectedListener {
            override fun onEmblemSelected(item: com.w6s.model.emblem.EmblemShowItem) { tapped = item }
        }).apply { arguments = android.os.Bundle().apply { putSerializable("ARGUMENT_EMBLEM", group) } }
        val host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so requireView works on the next line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rv_emblem_list)
        tapCell(list, "新人徽章")
        // Only the first section's title and its emblem show; the empty section adds no visible
        // text.
        assertEquals(listOf("入门", "新人徽章"), visibleTexts(list))
        // The item handed to the listener carries the tapped emblem's id.
        assertEquals("emb_newcomer", tapped!!.id)
    }

    @Test
    fun anEmblemNotGainedCannotBeWorn() {
        try {
            // The demo user has not gained emb_helper. The sync call throws HttpResultException
            // instead of returning.
            postEmblemWearSync(context, "emb_helper", false, "wear")
            // Reached only if the server accepted the wear.
            fail("worn without gaining it")
        } catch (e: HttpResultException) {
            // The server refuses with 403.
            assertEquals(403, e.errorCode)
        }
    }
}
