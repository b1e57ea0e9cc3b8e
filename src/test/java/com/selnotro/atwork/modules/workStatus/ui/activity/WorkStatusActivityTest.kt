/*
 * Drives the work status screen: it opens the activity, waits for its preset list, taps rows of
 * the RecyclerView and checks either the status on the server or the adapter's selection. The
 * helpers must run in order. openWithItsPresets waits until the row titled 会议中 is in the adapter,
 * and tap needs a measured, laid-out list so that view holders exist. setUp clears
 * WorkStatusManager so that nothing cached by an earlier test reaches the screen. The first test
 * confirms a pick through the title bar's right text and reads the status back from the server.
 * The second checks that tapping a VoidWorkStatus cell leaves the picked preset as the only
 * selected one.
 */
package com.selnotro.atwork.modules.workStatus.ui.activity

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selnotro.atwork.R
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.modules.workStatus.data.remote.remoteQueryUserWorkStatusSnapshotListChunkedSuspend
import com.selnotro.atwork.modules.workStatus.service.WorkStatusManager
import com.selnotro.atwork.modules.workStatus.ui.model.DisplayWorkStatus
import com.selnotro.atwork.modules.workStatus.ui.model.VoidWorkStatus
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.Store
import java.time.Duration
import stubserver.StubServer

/** Setting one's work status from the work status screen: a preset picked and confirmed becomes the current status. */
@RunWith(RobolectricTestRunner::class)
class WorkStatusActivityTest {

    private lateinit var server: StubServer
    private lateinit var me: Store.User
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        me = signInAs(server)
        WorkStatusManager.clear()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun openWithItsPresets(): WorkStatusActivity {
        val screen = Robolectric.buildActivity(WorkStatusActivity::class.java, WorkStatusActivity.getIntent(context)).setup().get()
        val rv = screen.findViewById<RecyclerView>(R.id.rv_work_status)
        // idleUntil keeps the main looper running until the preset is in the adapter's data; until
        // then its position is -1.
        idleUntil { positionOfMeeting(rv) >= 0 }
        return screen
    }

    private fun positionOfMeeting(rv: RecyclerView) =
        (rv.adapter as BaseQuickAdapter<*, *>).data.indexOfFirst { it is DisplayWorkStatus && it.workStatus.i18nTitle == "会议中" }

    private fun tap(rv: RecyclerView, position: Int) {
        // The list is measured and laid out by hand at 1080 by 4000 pixels so that view holders
        // are bound; the tall height leaves room for the rows being tapped.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        // Adds headerLayoutCount to turn a data index into an adapter position; with one header,
        // data index 3 becomes adapter position 4.
        rv.findViewHolderForAdapterPosition(position + (rv.adapter as BaseQuickAdapter<*, *>).headerLayoutCount)!!.itemView.performClick()
        // a picked preset opens out (the screen scrolls to it 200 ms later)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    }

    @Test
    fun aPresetPickedAndConfirmedBecomesTheCurrentStatus() {
        val screen = openWithItsPresets()
        val rv = screen.findViewById<RecyclerView>(R.id.rv_work_status)
        tap(rv, positionOfMeeting(rv))
        // The title bar's right text acts as the confirm button, and the test then waits for the
        // screen to finish.
        screen.findViewById<TextView>(R.id.title_bar_common_right_text).performClick()

        idleUntil { screen.isFinishing }
        val current = runBlocking { remoteQueryUserWorkStatusSnapshotListChunkedSuspend(listOf(me.id)) }
        assertEquals(listOf("会议中"), current.map { it.title })
    }

    @Test
    fun theBlankCellBesideAPickedPresetChangesNothing() {
        val rv = openWithItsPresets().findViewById<RecyclerView>(R.id.rv_work_status)
        val adapter = rv.adapter as BaseQuickAdapter<*, *>
        tap(rv, positionOfMeeting(rv))
        // The void cell is found by its type in the adapter data, and tapping it must not move or
        // clear the earlier selection.
        tap(rv, adapter.data.indexOfFirst { it is VoidWorkStatus })

        assertEquals(listOf("会议中"), adapter.data.filterIsInstance<DisplayWorkStatus>().filter { it.selected }.map { it.workStatus.i18nTitle })
    }
}
