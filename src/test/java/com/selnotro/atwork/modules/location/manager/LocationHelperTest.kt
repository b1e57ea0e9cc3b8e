/*
 * Checks getOneShotLocation, which chooses a lookup by the request's source string and passes a
 * GetLocationInfo to its callback. There are three cases: a fix read from a granted, enabled GPS
 * provider, a permission error when permission is missing, and no callback at all for a source it
 * does not know. Device location state is set up through Robolectric's shadow LocationManager.
 */
package com.selnotro.atwork.modules.location.manager

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.selnotro.atwork.infrastructure.model.location.GetLocationInfo
import com.selnotro.atwork.infrastructure.model.location.GetLocationRequest
import com.velbevan.workplus.amap.AmapLocationManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A plain Application replaces the app's own, so none of the app's own start-up code runs in these
 * tests.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocationHelperTest {

    private val context: Context get() = RuntimeEnvironment.getApplication()

    /**
     * The source is passed as its enum's toString, the same string form the third test uses for a
     * source outside the enum. The timeout is 5.
     */
    private fun request(source: GetLocationRequest.Source) =
        GetLocationRequest.newRequest().setSource(source.toString()).setTimeout(5)

    @Test
    fun googleSourceGivesTheDevicesFreshFix() {
        // Fine-location permission and an enabled GPS provider are set up before the call; the
        // second test shows the lookup fails without the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 31.23
            longitude = 121.47
            // Stamped with the current time, so the stored fix is a fresh one.
            time = System.currentTimeMillis()
        })
        var result: GetLocationInfo? = null

        // The callback has run by the time the call returns, because the result is read right
        // after with no idling.
        getOneShotLocation(request(GetLocationRequest.Source.GOOGLE)) { result = it }

        // An error code of 0 goes with a good fix. Coordinates are compared to within 0.0001
        // degrees.
        assertEquals(0, result!!.errorCode)
        assertEquals(31.23, result!!.latitude, 0.0001)
        assertEquals(121.47, result!!.longitude, 0.0001)
    }

    @Test
    fun withoutPermissionTheLookupFails() {
        var result: GetLocationInfo? = null

        // No permission was granted in this test, so the lookup ends with the permission error
        // code.
        getOneShotLocation(request(GetLocationRequest.Source.AMAP)) { result = it }

        assertEquals(AmapLocationManager.ERROR_NO_PERMISSION, result!!.errorCode)
    }

    @Test
    fun anUnknownSourceStartsNoLookup() {
        var result: GetLocationInfo? = null

        // The source string is not one of the enum's values, so the callback is never called and
        // result stays null.
        getOneShotLocation(GetLocationRequest.newRequest().setSource("BAIDU")) { result = it }

        assertNull(result)
    }
}
