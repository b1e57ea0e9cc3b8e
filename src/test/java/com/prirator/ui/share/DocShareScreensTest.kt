/*
 * Checks two share lists against the stub server: one file's share history and the user's list of
 * their own shares. setUp signs the demo user in and puts two files in a volume, with one share of
 * each made by the user. The open helper hands a fragment the item and volume through its
 * arguments and attaches it. It picks the list view by fragment type and waits for rows. The rows
 * helper lays the list out at its measured height and reads its visible texts.
 */
package com.prirator.ui.share

import android.app.Application
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.prirator.R
import com.prirator.api.request.DocIntentParams
import com.prirator.ui.setting.DocShareListFragment
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.startStubServer
import com.selnotro.atwork.visibleTexts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubserver.DocsArea
import stubserver.Store
import stubserver.StubServer

/** The share lists: a file's share history (ending a link from it) and the user's own shares. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DocShareScreensTest {

    private lateinit var server: StubServer
    private lateinit var host: AppCompatActivity
    private lateinit var me: Store.User
    private lateinit var plan: String
    private val volumeId = "vol_zhangwei"

    @Before
    fun setUp() {
        server = startStubServer()
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        me = server.store().userByLoginName(Store.DEMO_USERNAME)
        LoginUserInfo.getInstance().setLoginUserAccessToken(host, server.store().issueToken(me, "test-device").accessToken)
        plan = DocsArea.putFile(server.store(), volumeId, "项目计划.docx", "计划".toByteArray())
        val report = DocsArea.putFile(server.store(), volumeId, "周报.docx", "周报".toByteArray())
        // The last argument, 0, is passed as is for both shares.
        DocsArea.putShare(server.store(), plan, me.id, 0)
        DocsArea.putShare(server.store(), report, me.id, 0)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Serves both fragment types. The history fragment's list is rv_history_list and any other
     * fragment's is rv_doc_shares, and the helper returns once at least one row is there.
     */
    private fun open(fragment: Fragment, itemId: String): RecyclerView {
        fragment.arguments = Bundle().apply {
            putSerializable(DocShareBaseFragment.KEY_DOC_INTENT_PARAMS, DocIntentParams(itemId = itemId, volumeId = volumeId, volumeType = "personal"))
        }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(if (fragment is DocShareHistoryFragment) R.id.rv_history_list else R.id.rv_doc_shares)
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        return list
    }

    private fun rows(list: RecyclerView): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return visibleTexts(list)
    }

    @Test
    fun aFilesHistoryListsItsLinkAndEndingItMarksItEnded() {
        val list = open(DocShareHistoryFragment(), plan)
        // The history of plan lists only plan's link, although the report has a share as well.
        assertEquals(listOf("项目计划.docx"), rows(list))

        // The more button of the first row opens a dialog that asks to end the link.
        list.getChildAt(0).findViewById<View>(R.id.iv_more).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Depth-first search that returns the first TextView whose whole text matches, or null.
        fun find(view: View, text: String): View? = when {
            view is TextView && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
            else -> null
        }
        find(dialog.window!!.decorView, host.getString(R.string.ok))!!.performClick()

        // After confirming, the wait continues until a row shows the overdue text, since the
        // change arrives from the server.
        idleUntil { rows(list).contains(host.getString(R.string.doc_share_overdue)) }
        // The store still holds share records after the link is ended.
        assertTrue(server.store().area<Any>("docs.shares").isNotEmpty())
    }

    @Test
    fun myShareListShowsEveryLinkOfMine() {
        // The own-shares list is passed an empty item id.
        val list = open(DocShareListFragment(), "")
        idleUntil { list.adapter!!.itemCount == 2 }
        // Both shares made in setUp appear, compared as a set so the row order does not matter.
        assertEquals(setOf("项目计划.docx", "周报.docx"), rows(list).toSet())
    }
}
