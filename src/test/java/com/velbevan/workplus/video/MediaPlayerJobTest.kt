/*
 * Tests the media player module under Robolectric: the player activities, routeMediaPlayer, the
 * play event log, control broadcasts and MediaService's session state. Before a player opens a
 * URL, ShadowMediaPlayer.addMediaInfo registers it so the shadow player knows the media and its
 * length. Play events are dispatched either with dispatchMediaEventSuspend, which is awaited
 * inside runBlocking, or with dispatchMediaEvent, which returns at once, so its test polls the log
 * file. MediaService is built from the intent that routeMediaPlayer started, and its private
 * mState is read by reflection.
 */
package com.velbevan.workplus.video

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.os.Parcel
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.db.service.repository.media.MediaEventRepository
import com.velbevan.workplus.video.event.MediaControlEvent
import com.velbevan.workplus.video.event.dispatchMediaEvent
import com.velbevan.workplus.video.event.dispatchMediaEventSuspend
import com.velbevan.workplus.video.event.getMediaControlEventAction
import com.velbevan.workplus.video.model.MediaControlType
import com.velbevan.workplus.video.model.MediaEventType
import com.velbevan.workplus.video.model.MediaPlayConfig
import com.velbevan.workplus.video.model.MediaPlayerType
import com.velbevan.workplus.video.model.MediaRouteAction
import com.velbevan.workplus.video.model.MediaState
import com.velbevan.workplus.video.ui.activity.ConcisePlayerActivity
import com.velbevan.workplus.video.ui.activity.PlentifulPlayerActivity
import com.velbevan.workplus.video.route.routeMediaPlayer
import com.velbevan.workplus.video.service.MediaService
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediaPlayerJobTest {

    /**
     * Read on each access, so it gives the application of the test that is running now.
     */
    private val context: Application get() = RuntimeEnvironment.getApplication()

    @Test
    fun concisePlayerPlaysTheUrlItIsOpenedWith() {
        val url = "file:///sdcard/movie.mp4"
        // MediaInfo(60_000, 0) gives the media a duration of 60 000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(60_000, 0))

        val activity = Robolectric.buildActivity(ConcisePlayerActivity::class.java,
            ConcisePlayerActivity.getIntent(context, url)).setup().get()
        // Lets the prepare and start steps posted to the main looper run before the player's state
        // is read.
        shadowOf(Looper.getMainLooper()).idle()

        // The concise player keeps its back button shown.
        assertEquals(View.VISIBLE, activity.videoPlayer.backButton.visibility)
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_PLAYING, activity.videoPlayer.currentState)
    }

    @Test
    fun theRouteStartsTheMediaServiceAndOpensThePlayerOfTheType() {
        val app = shadowOf(context)
        // A route that gives only a url opens the concise player.
        routeMediaPlayer(context, MediaRouteAction(url = "file:///sdcard/movie.mp4"))
        // The shadow keeps started services and started activities in separate queues, so each is
        // taken from its own queue.
        val service = app.nextStartedService
        assertEquals(MediaService::class.java.name, service.component!!.className)
        // MediaService receives the whole route action as a parcelable under
        // android.intent.data.MEDIA_ROUTER_ACTION.
        assertEquals("file:///sdcard/movie.mp4",
            service.getParcelableExtra<MediaRouteAction>("android.intent.data.MEDIA_ROUTER_ACTION")!!.url)
        val opened = app.nextStartedActivity
        assertEquals(ConcisePlayerActivity::class.java.name, opened.component!!.className)
        // The concise player receives only the url string, under the key url.
        assertEquals("file:///sdcard/movie.mp4", opened.getStringExtra("url"))

        routeMediaPlayer(context, MediaRouteAction(url = "file:///sdcard/talk.mp4", playerType = MediaPlayerType.PLENTIFUL))
        val page = app.nextStartedActivity
        assertEquals(PlentifulPlayerActivity::class.java.name, page.component!!.className)
        val activity = Robolectric.buildActivity(PlentifulPlayerActivity::class.java, page).setup().get()
        // No playId was given, so the play id equals the url.
        assertEquals("file:///sdcard/talk.mp4", activity.videoPlayer.mediaRouteAction!!.playId)
    }

    @Test
    fun playEventsAreRecordedFromStartToEnd() = runBlocking {
        val action = MediaRouteAction(url = "https://media.example/talk.mp3", playId = "play-1")
        val state = MediaState(1_000, 60_000, 1.0f)
        // The log left by an earlier run of play-1 is deleted, so the line count starts at zero.
        File(com.velbevan.workplus.video.event.getMediaEventRecordFilePath("play-1")).delete()

        // Each suspend call is awaited, so the events are written in the order of the calls.
        dispatchMediaEventSuspend(context, action, MediaEventType.START, false, state)
        dispatchMediaEventSuspend(context, action, MediaEventType.PLAYING, false, state)
        dispatchMediaEventSuspend(context, action, MediaEventType.END, false, state)
        // after END the log is closed: a late event is not written
        dispatchMediaEventSuspend(context, action, MediaEventType.PLAYING, false, state)

        val record = MediaEventRepository.queryMediaEventRecord("play-1")
        assertNotNull(record)
        assertEquals("https://media.example/talk.mp3", record!!.playUrl)
        val lines = File(record.logFilePath).readLines()
        // START, PLAYING and END give three lines; the PLAYING sent after END is not written.
        assertEquals(3, lines.size)
        assertTrue(lines[0], lines[0].contains("\"event\":\"START\""))
        assertTrue(lines[2], lines[2].contains("\"event\":\"END\""))
    }

    @Test
    fun eventsDispatchedAtOnceAreRecordedInTheirOrder() {
        val action = MediaRouteAction(url = "https://media.example/talk.mp3", playId = "play-4")
        val state = MediaState(1_000, 60_000, 1.0f)
        val log = File(com.velbevan.workplus.video.event.getMediaEventRecordFilePath("play-4")).apply { delete() }

        listOf(MediaEventType.START, MediaEventType.PLAYING, MediaEventType.END)
            .forEach { dispatchMediaEvent(context, action, it, false, state) }
        // Polls every 20 ms, for at most 5 seconds, until END appears in the log.
        val deadline = System.currentTimeMillis() + 5_000
        while (!(log.exists() && log.readText().contains("\"event\":\"END\"")) && System.currentTimeMillis() < deadline) Thread.sleep(20)

        val lines = log.readLines()
        assertEquals(3, lines.size)
        // PLAYING on the middle line shows that the order held.
        assertTrue(lines[1], lines[1].contains("\"event\":\"PLAYING\""))
    }

    @Test
    fun aPlayOfALongSignedUrlIsRecordedToo() = runBlocking {
        // The token is 16 × 16 = 256 characters long, so the url, which also serves as the play
        // id, is long.
        val url = "https://media.example/talk.mp3?token=" + "0123456789abcdef".repeat(16)
        val action = MediaRouteAction(url = url)
        val state = MediaState(1_000, 60_000, 1.0f)

        dispatchMediaEventSuspend(context, action, MediaEventType.START, false, state)
        dispatchMediaEventSuspend(context, action, MediaEventType.END, false, state)

        // The record is found by the url, since no playId was given.
        val record = MediaEventRepository.queryMediaEventRecord(url)!!
        assertEquals(2, File(record.logFilePath).readLines().size)
    }

    @Test
    fun backgroundPlayerObeysControlEventsOfItsPlayOnly() {
        val url = "file:///sdcard/song.mp3"
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(60_000, 0))
        // A player without UI, tied by setMediaControlAction to the control events for this url.
        val player = EmptyControlVideoPlayer(context)
        player.setMediaControlAction(com.velbevan.workplus.video.model.MediaControlAction(url))
        player.setUp(url, false, "")
        player.startPlayLogic()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_PLAYING, player.currentState)

        val lbm = LocalBroadcastManager.getInstance(context)
        // A PAUSE sent on another play's action must be ignored: the player stays playing.
        lbm.sendBroadcast(Intent(getMediaControlEventAction("other-play"))
            .putExtra(MediaControlEvent::class.java.toString(), MediaControlEvent(MediaControlType.PAUSE, "other-play")))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_PLAYING, player.currentState)

        lbm.sendBroadcast(Intent(getMediaControlEventAction(url))
            .putExtra(MediaControlEvent::class.java.toString(), MediaControlEvent(MediaControlType.PAUSE, url)))
        // LocalBroadcastManager delivers through the main looper, so the looper is idled before
        // the state is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_PAUSE, player.currentState)
    }

    @Test
    fun theMediaSessionOffersPauseOnceAPausedPlayResumes() = runBlocking {
        val action = MediaRouteAction(url = "https://media.example/song.mp3", playId = "play-2")
        routeMediaPlayer(context, action)
        // startCommand(0, 1) passes no flags and a start id of 1.
        val service = Robolectric.buildService(MediaService::class.java, shadowOf(context).nextStartedService)
            .create().startCommand(0, 1).get()
        val state = MediaState(1_000, 60_000, 1.0f)

        dispatchMediaEventSuspend(context, action, MediaEventType.PAUSE, false, state)
        // After PAUSE and then RESUME, the service must end in STATE_PLAYING and offer
        // ACTION_PAUSE.
        dispatchMediaEventSuspend(context, action, MediaEventType.RESUME, false, state)
        shadowOf(Looper.getMainLooper()).idle()

        // mState is private; reflection reads the PlaybackStateCompat the service built last.
        val offered = MediaService::class.java.getDeclaredField("mState").apply { isAccessible = true }
            .get(service) as android.support.v4.media.session.PlaybackStateCompat
        assertEquals(android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING, offered.state)
        // A bitwise and with the actions mask picks out the ACTION_PAUSE bit.
        assertTrue(offered.actions and android.support.v4.media.session.PlaybackStateCompat.ACTION_PAUSE != 0L)
    }

    @Test
    fun theMediaSessionPositionIsThePlayPosition() = runBlocking {
        val action = MediaRouteAction(url = "https://media.example/song.mp3", playId = "play-3")
        routeMediaPlayer(context, action)
        val service = Robolectric.buildService(MediaService::class.java, shadowOf(context).nextStartedService)
            .create().startCommand(0, 1).get()

        // The first MediaState value, 30 000, is the position the session must report.
        dispatchMediaEventSuspend(context, action, MediaEventType.PLAYING, false, MediaState(30_000, 120_000, 1.0f))
        shadowOf(Looper.getMainLooper()).idle()

        val offered = MediaService::class.java.getDeclaredField("mState").apply { isAccessible = true }
            .get(service) as android.support.v4.media.session.PlaybackStateCompat
        assertEquals(30_000L, offered.position)
    }

    @Test
    fun routeActionSurvivesParcelAndRejectsAnUnknownPlayerType() {
        val action = MediaRouteAction(url = "u", config = MediaPlayConfig(autoClose = true),
            header = linkedMapOf("b" to "2", "a" to "1"), playerType = MediaPlayerType.PLENTIFUL)
        val parcel = Parcel.obtain()
        action.writeToParcel(parcel, 0)
        // The parcel is rewound to 0 before reading; otherwise createFromParcel would start
        // reading after the written data.
        parcel.setDataPosition(0)
        val back = MediaRouteAction.createFromParcel(parcel)
        assertEquals(action, back)
        // Insertion order b then a survives the round trip; the keys are not sorted.
        assertEquals(listOf("b", "a"), back.header!!.keys.toList())
        assertEquals("u", back.playId)

        val bad = Parcel.obtain()
        // Written by hand in the field order MediaRouteAction reads, with VR as the player type
        // name.
        bad.writeString("u"); bad.writeInt(0); bad.writeInt(0); bad.writeString(null); bad.writeInt(0)
        bad.writeString("VR")
        bad.setDataPosition(0)
        // createFromParcel must throw IllegalArgumentException here; if it returns normally, the
        // AssertionError fails the test.
        try {
            MediaRouteAction.createFromParcel(bad)
            throw AssertionError("an unknown player type must be refused")
        } catch (expected: IllegalArgumentException) {
        }
    }
}
