package com.prirator.ui.protal

import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import com.selnotro.atwork.visibleTexts
import com.velbevan.db.service.w6s.W6sBaseRepository
import org.junit.After
import org.junit.Before
import stubserver.StubServer

/** The docs screens' tests start with the demo user signed in, no docs kept on the device, and the user's own volume. */
abstract class DocsTestBase {

    protected lateinit var server: StubServer
    protected lateinit var volumeId: String

    @Before
    fun setUp() {
        server = startStubServer()
        val me = signInAs(server)
        volumeId = "org_hq_" + me.id
        W6sBaseRepository.getWritableDatabase().execSQL("delete from doc_center_")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** The texts of the list's rows, laid out on a phone's screen. */
    protected fun rowTexts(recyclerView: RecyclerView): List<String> {
        recyclerView.measure(0, 0)
        recyclerView.layout(0, 0, 1080, 1920)
        return (0 until recyclerView.childCount).flatMap { visibleTexts(recyclerView.getChildAt(it)) }
    }
}
