/*
 * Runs the preference plug-in inside a Robolectric activity and drives its putData and getData
 * actions with JSON argument arrays, reading back what each call recorded. The call helper fails
 * the test unless execute accepts the action, then returns the recording callback. Each test
 * therefore sees exactly the results that one call produced.
 */
package com.selnotro.atwork.cordova.plugin

import androidx.appcompat.app.AppCompatActivity
import org.apache.cordova.PluginResult
import org.apache.cordova.RecordingCallbackContext
import org.apache.cordova.initIn
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A web app keeps values under its own app id and reads them back; other apps don't see them. */
@RunWith(RobolectricTestRunner::class)
class SharePreferencePluginTest {

    /**
     * JUnit creates a new test-class instance for each test method, so each test gets its own
     * activity and plug-in.
     */
    private val plugin = SharePreferencePlugin().initIn(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get())

    private fun call(action: String, args: String): RecordingCallbackContext {
        val callback = RecordingCallbackContext()
        assertTrue(plugin.execute(action, args, callback))
        return callback
    }

    @Test
    fun putThenGetGivesTheValueBackForTheSameAppOnly() {
        assertEquals(PluginResult.Status.OK.ordinal, call("putData", """[{"app_id":"notes","key":"draft","value":"周报"}]""").results.single().status)

        val got = call("getData", """[{"app_id":"notes","key":"draft"}]""").results.single()
        assertEquals(PluginResult.Status.OK.ordinal, got.status)
        assertEquals("周报", JSONObject(got.message).getString("value"))

        // Reading the same key under another app id answers an empty string, not an error and not
        // the value stored under notes.
        val other = call("getData", """[{"app_id":"mail","key":"draft"}]""").results.single()
        assertEquals("", JSONObject(other.message).getString("value"))
    }

    @Test
    fun aCallWithoutItsKeyIsRefused() {
        val result = call("putData", """[{"app_id":"notes","value":"x"}]""").results.single()
        assertEquals(PluginResult.Status.ERROR.ordinal, result.status)
    }
}
