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

    @Test
    fun aPresetPickedAndConfirmedBecomesTheCurrentStatus() {
        val screen = Robolectric.buildActivity(WorkStatusActivity::class.java, WorkStatusActivity.getIntent(context)).setup().get()
        val rv = screen.findViewById<RecyclerView>(R.id.rv_work_status)
        val adapter = rv.adapter as BaseQuickAdapter<*, *>
        idleUntil { adapter.data.any { it is DisplayWorkStatus && it.workStatus.i18nTitle == "会议中" } }
        val position = adapter.data.indexOfFirst { it is DisplayWorkStatus && it.workStatus.i18nTitle == "会议中" }

        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        rv.findViewHolderForAdapterPosition(position + adapter.headerLayoutCount)!!.itemView.performClick()
        // the picked preset opens out (the screen scrolls to it 200 ms later) before the user confirms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        screen.findViewById<TextView>(R.id.title_bar_common_right_text).performClick()

        idleUntil { screen.isFinishing }
        val current = runBlocking { remoteQueryUserWorkStatusSnapshotListChunkedSuspend(listOf(me.id)) }
        assertEquals(listOf("会议中"), current.map { it.title })
    }

    @Test
    fun theBlankCellBesideAPickedPresetChangesNothing() {
        val screen = Robolectric.buildActivity(WorkStatusActivity::class.java, WorkStatusActivity.getIntent(context)).setup().get()
        val rv = screen.findViewById<RecyclerView>(R.id.rv_work_status)
        val adapter = rv.adapter as BaseQuickAdapter<*, *>
        idleUntil { adapter.data.any { it is DisplayWorkStatus && it.workStatus.i18nTitle == "会议中" } }
        fun tap(position: Int) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 1080, 4000)
            rv.findViewHolderForAdapterPosition(position + adapter.headerLayoutCount)!!.itemView.performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        }

        tap(adapter.data.indexOfFirst { it is DisplayWorkStatus && it.workStatus.i18nTitle == "会议中" })
        tap(adapter.data.indexOfFirst { it is VoidWorkStatus })

        assertEquals(listOf("会议中"), adapter.data.filterIsInstance<DisplayWorkStatus>().filter { it.selected }.map { it.workStatus.i18nTitle })
    }
}
