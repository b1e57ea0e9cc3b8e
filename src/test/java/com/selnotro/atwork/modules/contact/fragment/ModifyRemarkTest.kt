/*
 * Opens ModifyRemarkActivity for the stub server's lina user while signed in as the demo user. It
 * types a remark, saves it with the title bar's right text and waits until UserRemarkService
 * returns it as lina's remark name. setUp also clears W6sMetadataManager before each test, and
 * tearDown stops the server.
 */
package com.selnotro.atwork.modules.contact.fragment

import android.content.Context
import android.os.Looper
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.contact.activity.ModifyRemarkActivity
import com.selnotro.atwork.modules.contact.service.UserRemarkService
import com.selnotro.atwork.modules.metadata.manager.W6sMetadataManager
import android.widget.EditText
import android.widget.TextView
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
import org.robolectric.Shadows.shadowOf
import com.selnotro.atwork.modules.appstore.AppsTestSupport
import com.selnotro.atwork.startStubServer
import stubserver.Store
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class ModifyRemarkTest {

    private lateinit var server: StubServer
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        AppsTestSupport.login(server, Store.DEMO_USERNAME)
        W6sMetadataManager.clear()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun aRemarkSavedForAColleagueIsTheirRemarkName() {
        val lina = server.store().userByLoginName("lina")
        val screen = Robolectric.buildActivity(ModifyRemarkActivity::class.java,
            ModifyRemarkActivity.getIntent(context, lina.id, server.store().domainId)).setup().get()
        assertFalse(screen.isFinishing)
        screen.findViewById<EditText>(R.id.modify_tel_edit).setText("小李")
        // The title bar's right text is what saves the remark.
        screen.findViewById<TextView>(R.id.title_bar_common_right_text).performClick()
        val end = System.currentTimeMillis() + 10000
        // Polls for up to 10 s: each pass runs the main looper's pending work and sleeps 20 ms for
        // background work, failing with timed out once the deadline passes. The loop stops at the
        // first non-null name, which the assert then checks.
        while (UserRemarkService.getUserRemarkName(lina.id) == null) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("小李", UserRemarkService.getUserRemarkName(lina.id))
    }
}
