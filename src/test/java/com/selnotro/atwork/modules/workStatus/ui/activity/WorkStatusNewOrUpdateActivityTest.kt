/*
 * Tests the screen for a new or edited custom status, opened with a plain intent that carries no
 * status so that it acts as new. The first test types a title, confirms, waits for the screen to
 * finish and then asks the server for the user's own statuses. The second test checks that the
 * confirm text stays disabled until the title input holds text. setUp signs in against a fresh
 * StubServer and clears WorkStatusManager.
 */
package com.selnotro.atwork.modules.workStatus.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.modules.workStatus.data.remote.remoteQueryWorkStatusListDisplaySuspend
import com.selnotro.atwork.modules.workStatus.service.WorkStatusManager
import com.selnotro.atwork.modules.workStatus.ui.component.WorkStatusTitleInputView
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer

/** A custom work status: typed on the new status screen, saved on the server; no title, no save. */
@RunWith(RobolectricTestRunner::class)
class WorkStatusNewOrUpdateActivityTest {

    private lateinit var server: StubServer
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        signInAs(server)
        WorkStatusManager.clear()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * No extras are added to the intent, so the screen has no existing status to edit.
     */
    private fun openNew() = Robolectric.buildActivity(WorkStatusNewOrUpdateActivity::class.java,
        Intent(context, WorkStatusNewOrUpdateActivity::class.java)).setup().get()

    @Test
    fun aTypedStatusIsSaved() {
        val screen = openNew()
        // The text is set on the inner etInput of the custom input view, not on the view itself.
        screen.findViewById<WorkStatusTitleInputView>(R.id.et_work_status_title).etInput.setText("出差中")
        screen.findViewById<TextView>(R.id.title_bar_common_right_text).performClick()

        idleUntil { screen.isFinishing }
        val (mine, _) = runBlocking { remoteQueryWorkStatusListDisplaySuspend(context) }
        // The saved status must be the only one the user has, since a fresh server held none.
        assertEquals(listOf("出差中"), mine.map { it.title })
    }

    @Test
    fun anEmptyTitleCannotBeSaved() {
        val screen = openNew()
        val ok = screen.findViewById<TextView>(R.id.title_bar_common_right_text)
        // With the title empty, confirm starts disabled; setting the text alone must enable it,
        // without any click.
        assertFalse(ok.isEnabled)
        screen.findViewById<WorkStatusTitleInputView>(R.id.et_work_status_title).etInput.setText("出差中")
        assertTrue(ok.isEnabled)
    }
}
