/*
 * Stores three behaviour log records and asks the plug-in's getEventLogs action for a time range.
 * The test expects the records whose begin falls in the range, and an error for a reversed range.
 * The call helper polls the main looper for up to ten seconds because the plug-in answers after
 * execute returns.
 */
package com.selnotro.atwork.cordova.plugin.eventLog

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.selnotro.atwork.infrastructure.model.log.behavior.LogItem
import com.velbevan.db.service.repository.behavior.BehaviorLogRepository
import org.apache.cordova.PluginResult
import org.apache.cordova.RecordingCallbackContext
import org.apache.cordova.initIn
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A web page reads the behaviour records of a time range. */
@RunWith(RobolectricTestRunner::class)
class EventLogPluginTest {

    private val plugin = EventLogPlugin().initIn(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get())

    private fun call(args: String): PluginResult {
        val callback = RecordingCallbackContext()
        assertTrue(plugin.execute("getEventLogs", args, callback))
        val end = System.currentTimeMillis() + 10000
        // Each pass idles the main looper and then sleeps 10 ms so work on other threads can
        // finish. The loop stops as soon as a result arrives. If none arrives within 10 s,
        // single() fails.
        while (callback.results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return callback.results.single()
    }

    @Test
    fun theRecordsOfTheRangeComeBackAndAReversedRangeIsRefused() {
        BehaviorLogRepository.batchInsert(listOf(1_000L, 2_000L, 5_000L).map { begin -> LogItem().apply { mBegin = begin; mEnd = begin + 10 } })

        // Records begin at 1000, 2000 and 5000, and the range is 1000 to 2000. The first two come
        // back, so a record beginning exactly at the range end is included.
        val logs = JSONArray(call("""[{"begin":1000,"end":2000}]""").message)
        assertEquals(listOf(1000L, 2000L), (0 until logs.length()).map { logs.getJSONObject(it).getLong("begin") })

        val refused = call("""[{"begin":3000,"end":2000}]""")
        assertEquals(PluginResult.Status.ERROR.ordinal, refused.status)
        assertEquals(-1, JSONObject(refused.message).getInt("status"))
    }
}
