/*
 * Checks the doc settings entry to the space check and the space check screen against the stub
 * server. setUp signs in by storing a token for the demo user directly and sets "org_1" as the
 * current organisation. It then registers five volumes: the user's own, another user's, two shared
 * ones in org_1, and one in org_2. Only the user's volume gets a file, 2048 bytes long. The lists
 * helper collects every RecyclerView on the screen, and the tests read the first as the user's own
 * list and the second as the shared one.
 */
package com.prirator.ui.setting

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.prirator.R
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.nextStarted
import com.selnotro.atwork.startStubServer
import com.selnotro.atwork.visibleTexts
import com.velbevan.workplus.module.docs_center.activity.DocSettingCheckSpaceActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubserver.DocCollectionsArea
import stubserver.DocsArea
import stubserver.Store
import stubserver.StubServer

/** Doc settings: the entry to the space check, and the space each volume takes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DocSettingsTest {

    private lateinit var server: StubServer
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        val store = server.store()
        val me = store.userByLoginName(Store.DEMO_USERNAME)
        // The token is written straight into the login info rather than through a sign-in flow.
        // Removing it is how the last test simulates having no login.
        LoginUserInfo.getInstance().setLoginUserAccessToken(context, store.issueToken(me, "test-device").accessToken)
        PersonalShareInfo.getInstance().setCurrentOrg(context, "org_1")
        DocCollectionsArea.putVolume(store, "vol_me", "employee", "org_1", "", me.id)
        // A volume of another user in the same organisation; it must not show up under the user's
        // own volumes.
        DocCollectionsArea.putVolume(store, "vol_other", "employee", "org_1", "", "someone_else")
        DocCollectionsArea.putVolume(store, "vol_org", "org", "org_1", "公司文档", null)
        DocCollectionsArea.putVolume(store, "vol_team", "custom", "org_1", "项目组", null)
        // A volume of a different organisation; it must not show up among org_1's shared volumes.
        DocCollectionsArea.putVolume(store, "vol_elsewhere", "org", "org_2", "别家文档", null)
        // The only file, 2048 bytes, gives the user's own volume its used space.
        DocsArea.putFile(store, "vol_me", "a.txt", ByteArray(2048))
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun checkSpaceOpensTheSpaceCheck() {
        // A bare AppCompatActivity hosts the fragment, and commitNow attaches it at once so its
        // views can be clicked.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, DocSettingsFragment()).commitNow()

        host.findViewById<TextView>(R.id.tv_check_space).performClick()

        // The click only records the start, which must name the space check activity.
        assertEquals(DocSettingCheckSpaceActivity::class.java.name, host.nextStarted()!!.component!!.className)
    }

    /**
     * Collects every RecyclerView in depth-first order. It also descends into each RecyclerView,
     * so lists nested inside another list are included.
     */
    private fun lists(activity: AppCompatActivity): List<RecyclerView> {
        val found = ArrayList<RecyclerView>()
        fun walk(view: View) {
            if (view is RecyclerView) found.add(view)
            if (view is android.view.ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return found
    }

    @Test
    fun eachVolumeOfTheOrganisationShowsItsSpace() {
        val activity = Robolectric.buildActivity(DocSettingCheckSpaceActivity::class.java).setup().get()
        // Waits until each list found has rows, then idles the main looper so any work still
        // posted has run before the layout.
        idleUntil { lists(activity).all { (it.adapter?.itemCount ?: 0) > 0 } }
        shadowOf(Looper.getMainLooper()).idle()
        // The destructuring takes the first two lists found: the user's own list first, then the
        // shared list.
        val (mine, shared) = lists(activity)
        for (list in listOf(mine, shared)) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
            // The height is the measured height rather than 1920, so the whole list is laid out.
            list.layout(0, 0, 1080, list.measuredHeight)
        }

        // Only the user's own volume counts, and the other user's volume is left out.
        assertEquals(1, mine.adapter!!.itemCount)
        val myRow = visibleTexts(mine)
        assertEquals(context.getString(R.string.my_docs), myRow[0])
        // The row's second text is the size, which must begin with the digit 2, in line with the
        // 2048 bytes of a.txt.
        assertTrue(myRow[1], myRow[1].startsWith("2"))
        // Each shared row shows a name and then a size, so the even positions are the names. The
        // org_2 volume must be absent.
        assertEquals(setOf("公司文档", "项目组"), visibleTexts(shared).filterIndexed { i, _ -> i % 2 == 0 }.toSet())
    }

    @Test
    fun withoutLoginTheCheckIsRefused() {
        // With an empty token the screen must refuse the check and show a toast.
        LoginUserInfo.getInstance().setLoginUserAccessToken(context, "")
        val activity = Robolectric.buildActivity(DocSettingCheckSpaceActivity::class.java).setup().get()
        idleUntil { ShadowToast.getLatestToast() != null }
        // The lists stay empty, or have no adapter, once the refusal toast has appeared.
        assertTrue(lists(activity).all { (it.adapter?.itemCount ?: 0) == 0 })
    }
}
