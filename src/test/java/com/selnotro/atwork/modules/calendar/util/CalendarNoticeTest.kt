/*
 * Checks that a schedule reminder handed to the process-wide CalendarNotifyManager does three
 * things: it posts a system notification, opens the floating window held in
 * NewCalendarNoticeFloatPopService's static sFloatCallView, and stays queued for
 * CalendarNoticePopDialog. Each test starts from an empty manager queue, with overlay permission
 * granted and the service created. It then calls popNewWindowAndShowNotification and drains the
 * main looper so the posted work has run before anything is asserted. The window is read through
 * the service's companion fields, so the service must exist before a reminder is posted and be
 * destroyed afterwards.
 */
package com.selnotro.atwork.modules.calendar.util

import android.app.NotificationManager
import android.content.Context
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.SchedulesNotifyMessage
import com.selnotro.atwork.modules.calendar.component.CalendarNoticePopDialog
import com.selnotro.atwork.modules.calendar.service.NewCalendarNoticeFloatPopService
import com.selnotro.atwork.modules.appstore.AppsTestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings

/** A schedule's reminder: the system notification, the floating notice window and the notice dialog. */
@RunWith(RobolectricTestRunner::class)
class CalendarNoticeTest {

    /**
     * Created in setUp and destroyed in tearDown; tests read the window through the service's
     * companion, not through this controller.
     */
    private lateinit var service: ServiceController<NewCalendarNoticeFloatPopService>
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // the manager is one per process: notices queued by earlier tests
        CalendarNotifyManager.getInstance().clearNoticeMessage()
        // Granted for every test; the permission test turns it off again before posting, so only
        // that test reaches the notification-only path.
        ShadowSettings.setCanDrawOverlays(true)
        service = Robolectric.buildService(NewCalendarNoticeFloatPopService::class.java).create()
    }

    @After
    fun tearDown() {
        // takes the window (kept in the service's companion) away
        service.destroy()
    }

    /**
     * Builds a reminder for schedule-1, 900 seconds (15 minutes) ahead; callers change
     * ownerScheduleId when two distinct schedules are needed.
     */
    private fun notice(summary: String) = SchedulesNotifyMessage().apply {
        ownerScheduleId = "schedule-1"
        scheduleSummary = summary
        reminder.remindBeforeSeconds = 900
    }

    @Test
    fun aReminderIsNotifiedAndFloats() {
        CalendarNotifyManager.getInstance().popNewWindowAndShowNotification(true, notice("项目评审会"))
        // Runs what the call posted to the main looper, so the notification and window exist
        // before they are checked.
        ShadowLooper.idleMainLooper()

        val posted = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals(1, posted.size)
        assertEquals("日程提醒", shadowOf(posted[0]).contentTitle.toString())
        // Only the ending is checked, so any prefix the notification puts before the summary is
        // allowed.
        assertTrue(shadowOf(posted[0]).contentText.toString().endsWith("项目评审会"))

        val window = NewCalendarNoticeFloatPopService.sFloatCallView
        assertNotNull(window)
        assertEquals("项目评审会", window!!.findViewById<TextView>(R.id.tv_content).text.toString())
        // Showing the notice does not take it off the manager's queue; the dialog test reads that
        // same queue.
        assertEquals(1, CalendarNotifyManager.getInstance().getNoticeMessage().size)
    }

    @Test
    fun anEarlierReminderStillOpensItsOwnSchedule() {
        CalendarNotifyManager.getInstance().popNewWindowAndShowNotification(false, notice("项目评审会"))
        // The second reminder belongs to schedule-2, so each notification has to carry its own
        // schedule id.
        CalendarNotifyManager.getInstance().popNewWindowAndShowNotification(false, notice("周会").apply { ownerScheduleId = "schedule-2" })
        ShadowLooper.idleMainLooper()

        val posted = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
        // single fails when zero or two notifications end with the first summary, so the later
        // post must not have replaced the earlier one's text.
        val first = posted.single { shadowOf(it).contentText.toString().endsWith("项目评审会") }
        // The content PendingIntent's saved intent carries the owner schedule id under
        // SCHEDULES_DATA; getting schedule-1 after schedule-2 was posted shows the earlier intent
        // was not overwritten.
        assertEquals("schedule-1", shadowOf(first.contentIntent).savedIntent.getStringExtra("SCHEDULES_DATA"))
    }

    @Test
    fun cancelTakesTheWindowAway() {
        CalendarNotifyManager.getInstance().popNewWindowAndShowNotification(false, notice("项目评审会"))
        ShadowLooper.idleMainLooper()
        val window = NewCalendarNoticeFloatPopService.sFloatCallView!!

        // The cancel icon must clear both the companion's window reference and the isPopFloating
        // flag.
        window.findViewById<android.view.View>(R.id.iv_cancel).performClick()
        ShadowLooper.idleMainLooper()

        assertNull(NewCalendarNoticeFloatPopService.sFloatCallView)
        assertFalse(NewCalendarNoticeFloatPopService.isPopFloating)
    }

    @Test
    fun withoutTheOverlayPermissionOnlyTheNotificationShows() {
        // Overrides setUp's grant for this test only.
        ShadowSettings.setCanDrawOverlays(false)

        CalendarNotifyManager.getInstance().popNewWindowAndShowNotification(false, notice("项目评审会"))
        ShadowLooper.idleMainLooper()

        assertEquals(1, shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.size)
        // Without the permission the window field stays null while the notification is still
        // posted.
        assertNull(NewCalendarNoticeFloatPopService.sFloatCallView)
    }

    @Test
    fun theNoticeDialogListsTheQueuedNoticesAndClearsThem() {
        CalendarNotifyManager.getInstance().popNewWindowAndShowNotification(true, notice("项目评审会"))
        CalendarNotifyManager.getInstance().popNewWindowAndShowNotification(true, notice("周会"))
        // A set-up FragmentActivity gives the dialog a fragment manager to attach to.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        val dialog = CalendarNoticePopDialog()
        dialog.show(host.supportFragmentManager, "notice")
        ShadowLooper.idleMainLooper()

        // Each summary only has to end one of the dialog's visible texts.
        val texts = com.selnotro.atwork.visibleTexts(dialog.requireView())
        assertTrue(texts.any { it.endsWith("项目评审会") })
        assertTrue(texts.any { it.endsWith("周会") })
        // Found by the resource's OK string; tapping it must leave the manager's queue empty.
        AppsTestSupport.findText(dialog.requireView(), host.getString(R.string.ok))!!.performClick()
        assertTrue(CalendarNotifyManager.getInstance().getNoticeMessage().isEmpty())
    }
}
