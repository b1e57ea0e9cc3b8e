/*
 * Drives the location screens under Robolectric. setUp grants the location permissions and fakes a
 * GPS fix at 31.23, 121.47, so the share screen has one place to list. The share tests open
 * ShareLocationActivity through its own intent factory and idle the main looper so the place
 * reaches ShareLocationFragment. They then read the result the activity sets. The show test
 * replays the intent ShowLocationActivity.startActivity asked a host to start, and the calibration
 * test checks that the chosen map lands in shared preferences.
 */
package com.velbevan.workplus.module.chat.fragment

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.location.GetLocationInfo
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.modules.location.manager.activity.LocationActivity
import com.velbevan.workplus.module.chat.activity.ShareLocationActivity
import com.velbevan.workplus.module.chat.activity.ShowLocationActivity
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
import org.robolectric.shadows.ShadowToast

/** Sharing, showing and calibrating a location, opened with the intents the app uses. */
@RunWith(RobolectricTestRunner::class)
class LocationScreensTest {

    /**
     * Read on each access, so it gives the application of the test that is running now.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Both permissions are granted before any screen is built, so any permission check a
        // screen runs while starting sees them.
        shadowOf(RuntimeEnvironment.getApplication() as Application).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        )
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The shadow keeps "provider enabled" and "last known fix" apart, so both are set.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 31.23
            longitude = 121.47
            // The fix is stamped with the present time rather than left at 0.
            time = System.currentTimeMillis()
        })
    }

    /**
     * Runs every task queued on the main looper, so anything the screens posted during setup has
     * run before the assertions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun theDeviceLocationIsPickedAndSentBack() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The intent comes from ShareLocationActivity.getIntent with a started host, the way
        // callers open the screen.
        val activity = Robolectric.buildActivity(ShareLocationActivity::class.java, ShareLocationActivity.getIntent(host)).setup().get()
        idle()
        val fragment = activity.fragment as ShareLocationFragment

        // Only the one faked fix is listed and its row is preselected, so send() has a place to
        // return.
        assertEquals(1, fragment.places.size)
        assertEquals(0, fragment.selectedPosition)
        assertTrue(fragment.send())
        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // The picked place comes back as a parcelable GetLocationInfo under CURRENT_LOCATION and
        // carries the faked coordinates; 1e-6 allows for floating-point rounding.
        val place = result.resultIntent.getParcelableExtra<GetLocationInfo>("CURRENT_LOCATION")!!
        assertEquals(31.23, place.latitude, 1e-6)
        assertEquals(121.47, place.longitude, 1e-6)
    }

    @Test
    fun thePickedPlaceShowsBelowTheTitleAndItsSendButtonSendsIt() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // visible() attaches the window so views get laid out; without it the heights checked
        // below would stay 0.
        val activity = Robolectric.buildActivity(ShareLocationActivity::class.java, ShareLocationActivity.getIntent(host)).setup().visible().get()
        idle()
        val list = activity.findViewById<RecyclerView>(R.id.rv_share_location_poi)
        // A nonzero height for the list and for its first row shows that the place row is laid out
        // under the title and not collapsed.
        assertTrue(list.height > 0 && list.getChildAt(0).height > 0)

        // The title bar's right text acts as the send button here.
        activity.findViewById<TextView>(R.id.title_bar_common_right_text).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun nothingIsSentWhenNoPlaceIsFound() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val activity = Robolectric.buildActivity(ShareLocationActivity::class.java, ShareLocationActivity.getIntent(host)).setup().get()
        idle()
        val fragment = activity.fragment as ShareLocationFragment
        // Replacing the list with an empty one leaves no place to select.
        fragment.showPlaces(emptyList())

        assertFalse(fragment.send())
        // With send() refused, no result is set, and an activity's result code stays
        // RESULT_CANCELED by default.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun aSharedPlaceIsShownAndRoutingWithoutMapAppsSaysSo() {
        val body = ShareChatMessage.LocationBody().apply {
            mName = "人民广场"
            mAddress = "上海市黄浦区人民大道"
            mLatitude = 31.23
            mLongitude = 121.47
        }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // startActivity only asks the host to start an intent; the shadow records it, and the
        // screen is built from it.
        ShowLocationActivity.startActivity(host, "session-1", null, body)
        val intent = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(ShowLocationActivity::class.java, intent).setup().get()
        val fragment = activity.fragment as ShowLocationFragment

        assertEquals("人民广场", activity.findViewById<TextView>(R.id.tv_show_location_name).text.toString())
        assertEquals("上海市黄浦区人民大道", activity.findViewById<TextView>(R.id.tv_show_location_address).text.toString())
        // No map app is installed on the test device, so routing ends in the
        // show_location_no_map_app toast.
        fragment.navigate()
        assertEquals(context.getString(R.string.show_location_no_map_app), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theCalibrationScreenSavesTheChosenMap() {
        val activity = Robolectric.buildActivity(LocationActivity::class.java, LocationActivity.getIntent(context)).setup().get()
        // Picks Baidu as the map source; the title bar's right text then saves the choice and
        // closes the screen.
        activity.findViewById<android.view.View>(R.id.location_baidu).performClick()
        activity.findViewById<android.view.View>(R.id.title_bar_common_right_text).performClick()

        // The choice is stored as the string BAIDU under the key source in the mSource preferences
        // file.
        assertEquals("BAIDU", context.getSharedPreferences("mSource", Context.MODE_PRIVATE).getString("source", ""))
        assertTrue(activity.isFinishing)
    }
}
