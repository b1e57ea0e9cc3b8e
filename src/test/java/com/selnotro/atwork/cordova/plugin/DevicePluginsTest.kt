/*
 * Runs three device plug-ins through Cordova's execute path with no hardware nearby. `setUp`
 * grants location and Bluetooth-admin permissions and turns location on, so checks for them find
 * them granted. `call` prepares a plug-in on the activity, executes one action with JSON arguments
 * and polls for the first result it records. The tests then read the status and the JSON in the
 * message.
 */
package com.selnotro.atwork.cordova.plugin

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.LocationManager
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.selnotro.atwork.cordova.plugin.ibeacon.IBeaconPlugin
import com.selnotro.atwork.cordova.plugin.zebra.ZebraCordovaPlugin
import org.apache.cordova.CordovaPlugin
import org.apache.cordova.PluginResult
import org.apache.cordova.RecordingCallbackContext
import org.apache.cordova.initIn
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The device plug-ins (door lock, beacons, barcode scanner) with no device in reach, as here. */
@RunWith(RobolectricTestRunner::class)
class DevicePluginsTest {

    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication() as Application
        // These are granted on the shadow of the application, so permission checks made through
        // that application find them granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_ADMIN)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(true)
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    private fun CordovaPlugin.call(action: String, args: String): PluginResult {
        val callback = RecordingCallbackContext()
        // `execute` must return true, meaning the action name was accepted.
        assertTrue(initIn(activity).execute(action, args, callback))
        val end = System.currentTimeMillis() + 5000
        // This polls for up to 5 s of real time, running the main looper in 100 ms steps, until
        // the plug-in reports a result.
        while (callback.results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(10)
        }
        // If no result came in time, `first()` throws `NoSuchElementException`.
        return callback.results.first()
    }

    @Test
    fun doorLockFindsNoLockAndRefusesAnOpenWithoutDevice() {
        val ids = CedarPlugin().call("getDeviceIds", "[]")
        // With no lock in reach, `device_ids` is an empty array.
        assertEquals(0, JSONObject(ids.message).getJSONArray("device_ids").length())

        val noDevice = CedarPlugin().call("openDoor", """[{"timeout":100}]""")
        // `status` holds an int, so it is compared with the enum's ordinal.
        assertEquals(PluginResult.Status.ERROR.ordinal, noDevice.status)
        // An open with only a timeout, and no `device_id`, ends with code 1.
        assertEquals(1, JSONObject(noDevice.message).getInt("code"))

        val unknown = CedarPlugin().call("openDoor", """[{"device_id":"lock-1"}]""")
        // An open naming a device that was not found ends with code 2.
        assertEquals(2, JSONObject(unknown.message).getInt("code"))
    }

    @Test
    fun beaconScanAnswersThatNoBeaconIsInReach() {
        // The timeout is 1, so the scan ends quickly with nothing found.
        val scan = IBeaconPlugin().call("startScanIbeacon", JSONArray("""[{"uuid":"fda50693","timeout":1}]""").toString())
        assertEquals(PluginResult.Status.ERROR.ordinal, scan.status)
        assertEquals(404, JSONObject(scan.message).getInt("code"))
    }

    @Test
    fun scannerPairBarcodeIsMadeFromABluetoothAddressOnly() {
        val pair = JSONObject(ZebraCordovaPlugin().call("generatePairBarcode", """[{"bluetooth_address":"00:11:22:aa:bb:cc"}]""").message)
        // The colons are dropped and the letters upper-cased: "00:11:22:aa:bb:cc" becomes
        // "001122AABBCC".
        assertEquals("001122AABBCC", pair.getString("data"))
        assertTrue(pair.getString("image").startsWith("base64://iVBOR"))

        val bad = JSONObject(ZebraCordovaPlugin().call("generatePairBarcode", """[{"bluetooth_address":"nearby"}]""").message)
        // A value that is not a Bluetooth address gives null `data`.
        assertTrue(bad.isNull("data"))
        // With no scanner paired, the list is empty.
        assertEquals(0, JSONObject(ZebraCordovaPlugin().call("getScannerList", "[]").message).getJSONArray("scanners").length())
    }
}
