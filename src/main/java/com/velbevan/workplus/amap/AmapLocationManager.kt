package com.velbevan.workplus.amap

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import com.selnotro.atwork.infrastructure.model.location.GetLocationInfo
import com.selnotro.atwork.infrastructure.model.location.GetLocationRequest
import com.selnotro.atwork.infrastructure.plugin.map.location.OnGetLocationListener

/**
 * One-shot ("flash") location: the device's freshest fix, or the first new one within the
 * request's timeout, with its address from the geocoder. Fails when location is not permitted,
 * when an app of [getLocationFlash]'s illegal list is installed, or when no fix comes in time.
 */
class AmapLocationManager private constructor() {

    private val handler = Handler(Looper.getMainLooper())
    private val listening = HashMap<LocationListener, Runnable>()

    @SuppressLint("MissingPermission")
    fun getLocationFlash(context: Context, getLocationRequest: GetLocationRequest, illegalInstalledList: MutableList<String>?, listener: OnGetLocationListener) {
        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
        if (!granted) {
            listener.onResult(failure(ERROR_NO_PERMISSION, "location permission denied"))
            return
        }
        illegalInstalledList?.firstOrNull { isInstalled(context, it) }?.let {
            listener.onResult(failure(ERROR_ILLEGAL_APP, "illegal app installed: $it"))
            return
        }
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val providers = locationManager.getProviders(true)
        val timeoutMs = getLocationRequest.mTimeout * 1000L
        val last = providers.mapNotNull { locationManager.getLastKnownLocation(it) }
            .filter { System.currentTimeMillis() - it.time <= FRESH_MS }
            .maxByOrNull { it.time }
        if (last != null) {
            listener.onResult(success(context, last))
            return
        }
        val provider = providers.firstOrNull()
        if (provider == null) {
            listener.onResult(failure(ERROR_NO_PROVIDER, "no location provider enabled"))
            return
        }
        val updates = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                stop(locationManager, this)
                listener.onResult(success(context, location))
            }

            @Deprecated("Deprecated in Java")
            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
            override fun onProviderEnabled(provider: String) {}
            override fun onProviderDisabled(provider: String) {}
        }
        val timeout = Runnable {
            stop(locationManager, updates)
            listener.onResult(failure(ERROR_TIMEOUT, "location timeout"))
        }
        listening[updates] = timeout
        locationManager.requestLocationUpdates(provider, 0L, 0f, updates, Looper.getMainLooper())
        handler.postDelayed(timeout, timeoutMs)
    }

    /** Stops every location request still running. */
    fun stopLocation(context: Context) {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        listening.keys.toList().forEach { stop(locationManager, it) }
    }

    private fun stop(locationManager: LocationManager, updates: LocationListener) {
        listening.remove(updates)?.let { handler.removeCallbacks(it) }
        locationManager.removeUpdates(updates)
    }

    private fun isInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    private fun success(context: Context, location: Location): GetLocationInfo = GetLocationInfo().apply {
        errorCode = 0
        errorInfo = ""
        longitude = location.longitude
        latitude = location.latitude
        val found = try {
            @Suppress("DEPRECATION")
            Geocoder(context).getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull()
        } catch (e: Exception) {
            null
        }
        found?.let {
            country = it.countryName ?: ""
            province = it.adminArea ?: ""
            city = it.locality ?: ""
            district = it.subLocality ?: ""
            this.address = it.getAddressLine(0) ?: ""
            aoiName = it.featureName ?: ""
        }
    }

    private fun failure(code: Int, info: String): GetLocationInfo = GetLocationInfo().apply {
        errorCode = code
        errorInfo = info
    }

    companion object {
        const val ERROR_NO_PERMISSION = 12
        const val ERROR_ILLEGAL_APP = 13
        const val ERROR_NO_PROVIDER = 14
        const val ERROR_TIMEOUT = 15

        /** A last known fix younger than this is used as it is. */
        private const val FRESH_MS = 2 * 60 * 1000L

        private val instance = AmapLocationManager()

        @JvmStatic
        fun getInstance(): AmapLocationManager = instance
    }
}
