/*
 * Tests the location manager on Robolectric's shadowed LocationManager. In the success case,
 * permission is granted, the GPS provider is enabled and a fix is simulated before the suspend
 * call runs. It must then return that fix's coordinates. The failure case uses the callback form
 * twice: first with no permission, then with permission but no fix. In the second run the main
 * looper is advanced past the request timeout, which must produce ERROR_TIMEOUT.
 */
package com.velbevan.workplus.amap

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.selnotro.atwork.infrastructure.model.location.GetLocationInfo
import com.selnotro.atwork.infrastructure.model.location.GetLocationRequest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AmapLocationManagerTest {

    private val context: Application = RuntimeEnvironment.getApplication()
    /**
     * The shadowed system service, which the shadows below control.
     */
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * Stamped with the current time, so the fix counts as fresh when it is read.
     */
    private fun fix(lat: Double, lng: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat; longitude = lng; time = System.currentTimeMillis()
    }

    @Test
    fun aFreshFixIsTheLocation() {
        // Permission, provider and fix are all set before the request, so the fix is already
        // waiting.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager).simulateLocation(fix(31.23, 121.47))

        val info = runBlocking { AmapLocationManager.getInstance().getLocationFlash(context, GetLocationRequest.newRequest()) }

        assertTrue(info.isSuccess)
        // The tolerance of 1e-9 means the coordinates must pass through unchanged.
        assertEquals(31.23, info.latitude, 1e-9)
        assertEquals(121.47, info.longitude, 1e-9)
    }

    @Test
    fun withoutPermissionOrWithoutAFixInTimeTheLocationFails() {
        var denied: GetLocationInfo? = null
        // No permission has been granted yet. The result is asserted without idling the looper, so
        // the callback has already run when the call returns.
        AmapLocationManager.getInstance().getLocationFlash(context, GetLocationRequest.newRequest(), null) { denied = it }
        assertFalse(denied!!.isSuccess)

        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        var late: GetLocationInfo? = null
        // No fix is simulated this time. The timeout is 3 and the looper is advanced 4 seconds, so
        // the request runs out.
        AmapLocationManager.getInstance().getLocationFlash(context, GetLocationRequest.newRequest().setTimeout(3), null) { late = it }
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS)
        assertEquals(AmapLocationManager.ERROR_TIMEOUT, late!!.errorCode)
    }
}
