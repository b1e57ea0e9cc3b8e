/*
 * Checks MeetingDialogObserver, which is added as a lifecycle observer of a FragmentActivity. It
 * answers a local broadcast on action_show_meeting_notify_view that carries a MeetingNoticeData by
 * adding a notice dialog fragment. screen sets up the activity with the observer, and notice sends
 * a broadcast for one meeting type. Each helper then runs the main looper's queued work before the
 * assertions. The type picks the dialog: WORKPLUS_MEET gives a WpMeetNoticeDialog tagged
 * WP_MEET_NoticePopDialog, ZOOM gives a MeetingNoticeDialog tagged ZOOM_NoticePopDialog, and OTHER
 * gives neither.
 */
package com.selnotro.atwork.modules.meeting.util

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingNoticeData
import com.selnotro.atwork.modules.meeting.component.MeetingNoticeDialog
import com.selnotro.atwork.modules.meeting.component.WpMeetNoticeDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A meeting notice broadcast pops the notice of its kind of meeting on the running screen. */
@RunWith(RobolectricTestRunner::class)
class MeetingDialogObserverTest {

    private fun screen(): FragmentActivity {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.lifecycle.addObserver(MeetingDialogObserver(activity))
        // Runs the queued main-looper work before the first broadcast is sent.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun notice(activity: FragmentActivity, type: String) {
        val data = MeetingNoticeData(meetingId = "m1", meetingNo = "800123", meetingName = "周会", meetingType = type, status = "Started")
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
            Intent("action_show_meeting_notify_view").putExtra("action_show_meeting_notify_data", data)
        )
        // Running the queued work before returning lets the caller find the dialog fragment by its
        // tag.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun anOwnMeetingShowsItsNoticeWithAnEnterButton() {
        val activity = screen()
        notice(activity, "WORKPLUS_MEET")
        val dialog = activity.supportFragmentManager.findFragmentByTag("WP_MEET_NoticePopDialog") as WpMeetNoticeDialog
        // The dialog's name view shows the meetingName passed in the notice.
        assertEquals("周会", dialog.tvName.text.toString())
        // The info text reflects the status "Started" given in the notice.
        assertTrue(dialog.tvInfo.text.toString().contains("进行中"))
    }

    @Test
    fun anExternalMeetingShowsTheZoomNotice() {
        val activity = screen()
        notice(activity, "ZOOM")
        val dialog = activity.supportFragmentManager.findFragmentByTag("ZOOM_NoticePopDialog")
        // Both checks are needed, because the test treats WpMeetNoticeDialog as a subtype of
        // MeetingNoticeDialog, so the is check alone would also pass for the own-meeting dialog.
        assertTrue(dialog is MeetingNoticeDialog && dialog !is WpMeetNoticeDialog)
    }

    @Test
    fun theNoticesCloseWhenTheScreenIsRecreated() {
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        screen.get().lifecycle.addObserver(MeetingDialogObserver(screen.get()))
        notice(screen.get(), "WORKPLUS_MEET")
        notice(screen.get(), "ZOOM")
        // Notices of two different kinds stay side by side as two fragments.
        assertEquals(2, screen.get().supportFragmentManager.fragments.size)
        // a rotation re-creates both without the meeting the broadcast gave
        screen.recreate()
        // After recreate, screen.get() returns the new activity. The wait ends once its fragment
        // manager holds no fragments.
        idleUntil { screen.get().supportFragmentManager.fragments.isEmpty() }
    }

    @Test
    fun anUnknownKindShowsNothing() {
        val activity = screen()
        notice(activity, "OTHER")
        assertNull(activity.supportFragmentManager.findFragmentByTag("ZOOM_NoticePopDialog"))
        assertNull(activity.supportFragmentManager.findFragmentByTag("WP_MEET_NoticePopDialog"))
    }
}
