/*
 * Checks DocSearchFragment hosted in a bare activity, with a DocIntentParams argument naming the
 * user's volume. setUp puts two files in that volume, empties the search history, and adds the
 * fragment with commitNow so its search field exists at once. search types a word and sends an
 * ENTER press and release. The tests check the results shown, the no-result view, and the
 * comma-joined history string that LoginUserInfo stores.
 */
package com.prirator.ui.protal

import android.app.Application
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.prirator.R
import com.prirator.api.request.DocIntentParams
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import com.velbevan.workplus.ui.component.R as ComponentR
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubserver.DocsArea
import stubserver.StubServer

/** Searching the documents of a volume by name (DocSearchFragment), and the words searched before. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DocSearchFragmentTest {

    private lateinit var server: StubServer
    private lateinit var volumeId: String
    private lateinit var activity: AppCompatActivity
    private lateinit var fragment: DocSearchFragment

    @Before
    fun setUp() {
        server = startStubServer()
        val me = signInAs(server)
        volumeId = "org_hq_" + me.id
        LoginUserInfo.getInstance().setDocSearchHistory(RuntimeEnvironment.getApplication(), "")
        DocsArea.putFile(server.store(), volumeId, "季度报告.docx", "q".toByteArray())
        // Only the first name contains the word searched in the first test, so exactly one result
        // comes back.
        DocsArea.putFile(server.store(), volumeId, "会议纪要.txt", "m".toByteArray())
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        fragment = DocSearchFragment().apply {
            arguments = Bundle().apply {
                putSerializable("INTENT_DOC_PARAMS", DocIntentParams(volumeId, volumeType = "employee", ownerCode = "org_hq"))
            }
        }
        // The fragment's layout holds the search field, so the activity can find it by id only
        // after this commit.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun search(text: String) {
        val input = activity.findViewById<EditText>(ComponentR.id.title_bar_chat_search_key)
        input.setText(text)
        input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
    }

    @Test
    fun aWordFindsTheDocumentsNamedSo() {
        search("报告")
        // The same RecyclerView shows the results, and it is VISIBLE once they arrive.
        val results = activity.findViewById<RecyclerView>(R.id.rv_doc_search_history)
        idleUntil { (results.adapter?.itemCount ?: 0) > 0 }
        assertEquals(View.VISIBLE, results.visibility)
        assertEquals(listOf("季度报告.docx"), fragment.docList.map { it.docDisplayName })
    }

    @Test
    fun anUnknownWordShowsNoResultAndIsKeptInTheHistory() {
        search("预算")
        idleUntil { activity.findViewById<View>(R.id.tv_no_docs).visibility == View.VISIBLE }
        search("报告")
        idleUntil { fragment.docList.isNotEmpty() }
        // Newest first when the history is shown again; a word searched again moves to the front.
        search("预算")
        // Searching the unknown word, then the matching one, then the unknown word again stores
        // the two words with the repeated one last, not listed twice.
        assertEquals("报告,预算", LoginUserInfo.getInstance().getDocSearchHistory(activity))
    }

    @Test
    fun aWordSearchedAfterTheHistoryIsShownAgainComesNewest() {
        search("预算")
        search("报告")
        // After this click the two earlier words are still stored and the new word is added at the
        // end, so three words end up in search order.
        fragment.clearBtn!!.performClick()
        search("会议")
        assertEquals("预算,报告,会议", LoginUserInfo.getInstance().getDocSearchHistory(activity))
    }

    @Test
    fun anEmptySearchSendsNothing() {
        search("")
        assertTrue(fragment.docList.isEmpty())
        // An empty word starts no search and the stored history stays empty.
        assertEquals("", LoginUserInfo.getInstance().getDocSearchHistory(activity))
    }
}
