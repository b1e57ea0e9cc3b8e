/*
 * Checks the icon lookups of WorkStatusManager and two display rules, signed in as the demo user
 * against a fresh StubServer. Looking up an icon by name returns an entry carrying its resource
 * string, or null for an unknown name. The selectable set lists its common icons in a fixed order.
 * An ImageView reports back the icon name it was told to display. The second test checks that
 * needVariation is true for the signed-in user's own id and false for another id, and that the
 * label wrapper hides its container for the user's own chat.
 */
package com.selnotro.atwork.modules.workStatus.ui

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.loginDemoUser
import com.selnotro.atwork.modules.chat.LabelViewWrapper
import com.selnotro.atwork.modules.file.service.FileTransferService
import com.selnotro.atwork.modules.workStatus.service.WorkStatusManager
import com.selnotro.atwork.startStubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer

/** The work status icons, read from the app's icon mapping, and where no status is shown. */
@RunWith(RobolectricTestRunner::class)
class WorkStatusIconTest {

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

    @Test
    fun iconsComeFromTheMappingAndShowByName() {
        // The lookup is a suspend function, so each call is wrapped in runBlocking; the !! fails
        // the test if "meeting" has no entry.
        val meeting = runBlocking { WorkStatusManager.getWorkStatusIcon("meeting") }!!
        assertEquals("iconfont://w6s_meeting", meeting.iconRes)
        assertNull(runBlocking { WorkStatusManager.getWorkStatusIcon("no_such_icon") })
        val selectable = runBlocking { WorkStatusManager.getWorkStatusIconCanSelect() }
        // The assertion compares whole lists, so a mapping that changes the order or adds a common
        // icon fails it.
        assertEquals(listOf("meeting", "business_trip", "vacation"), selectable.commonUsedItems.map { it.iconName })

        val image = ImageView(context)
        image.displayWorkStatusIconName("vacation")
        assertEquals("vacation", image.getDisplayingWorkStatusIcon())
    }

    @Test
    fun theChatWithOneselfShowsNoWorkStatus() {
        val me = LoginUserInfo.getInstance().getLoginUserId(context)
        assertTrue(FileTransferService.needVariation(me))
        assertFalse(FileTransferService.needVariation("someone_else"))

        val container = FrameLayout(context)
        val label = TextView(context)
        // The same TextView is passed for both of the last two parameters. Refreshing with the
        // user's own id and a null snapshot must leave the container GONE.
        LabelViewWrapper(container, ImageView(context), View(context), TextView(context), label, label)
            .refreshWorkStatusSnapshotUI(me, null)
        assertEquals(View.GONE, container.visibility)
    }
}
