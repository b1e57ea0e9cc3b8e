// Stand-in for the iBeacon configuration SDK (Bluetooth beacons): there is no beacon hardware here,
// so a scan finds none and every action on a device answers that the device was not found.
package com.selnotro.atwork.modules.ibeacon

import android.app.Activity
import com.selnotro.atwork.infrastructure.model.ibeacon.ReadSnData
import com.selnotro.atwork.infrastructure.model.ibeacon.ReadSnResult
import com.selnotro.atwork.infrastructure.model.ibeacon.RegisterIbeaconResult
import com.selnotro.atwork.infrastructure.model.ibeacon.ScanPeripheralsData
import com.selnotro.atwork.infrastructure.model.ibeacon.ScanPeripheralsResult
import com.selnotro.atwork.infrastructure.model.ibeacon.SearchCharacteristicsData
import com.selnotro.atwork.infrastructure.model.ibeacon.SearchCharacteristicsResult
import com.selnotro.atwork.infrastructure.model.ibeacon.WriteMajorResult
import com.selnotro.atwork.infrastructure.model.ibeacon.WriteMinorResult
import com.selnotro.atwork.infrastructure.model.ibeacon.WriteStateData
import com.selnotro.atwork.infrastructure.plugin.ibeacon.IBeaconDataCallBack

/**
 * Each call answers at once, on the calling thread, by calling the callback's onResult with
 * CODE_NOT_FOUND. No scan or connection is started and nothing is kept between calls.
 */
object IBeaconManager {

    /**
     * Callers tell "nothing found" apart from a real answer by comparing the result code with this
     * constant, not by looking at the payload.
     */
    const val CODE_NOT_FOUND = 404

    /**
     * Scan answers carry an empty list rather than null, so a caller can iterate the data without
     * a null check.
     */
    fun startScan(activity: Activity, callback: IBeaconDataCallBack<List<ScanPeripheralsData>>) =
        callback.onResult(CODE_NOT_FOUND, "no beacon in reach", emptyList())

    /**
     * startScan leaves nothing running, so calling this any number of times, or before any scan,
     * has no effect.
     */
    fun stopScan() {}

    fun scanPeripherals(activity: Activity, request: ScanPeripheralsResult, callback: IBeaconDataCallBack<List<ScanPeripheralsData>>) =
        callback.onResult(CODE_NOT_FOUND, "no device in reach", emptyList())

    /**
     * Per-device answers pass null as the data, so the callback's data parameter must accept null.
     * The message names the requested device through notFound.
     */
    fun searchCharacteristics(activity: Activity, request: SearchCharacteristicsResult, callback: IBeaconDataCallBack<SearchCharacteristicsData>) =
        callback.onResult(CODE_NOT_FOUND, notFound(request.deviceId), null)

    fun writeMajor(activity: Activity, request: WriteMajorResult, callback: IBeaconDataCallBack<WriteStateData>) =
        callback.onResult(CODE_NOT_FOUND, notFound(request.deviceId), null)

    fun writeMinor(activity: Activity, request: WriteMinorResult, callback: IBeaconDataCallBack<WriteStateData>) =
        callback.onResult(CODE_NOT_FOUND, notFound(request.deviceId), null)

    /**
     * The request has the same type as readSNValue's request, and only its deviceId is read here.
     */
    fun writeSn(activity: Activity, request: ReadSnResult, callback: IBeaconDataCallBack<WriteStateData>) =
        callback.onResult(CODE_NOT_FOUND, notFound(request.deviceId), null)

    fun readSNValue(activity: Activity, request: ReadSnResult, callback: IBeaconDataCallBack<ReadSnData>) =
        callback.onResult(CODE_NOT_FOUND, notFound(request.deviceId), null)

    /** Registers the first beacon found within the scan (timeout -1: the default). */
    fun registerIBeacon(activity: Activity, timeout: Int, request: RegisterIbeaconResult, callback: IBeaconDataCallBack<List<ScanPeripheralsData>>) =
        callback.onResult(CODE_NOT_FOUND, "no beacon in reach", emptyList())

    /**
     * A null deviceId is written as nothing, so the message keeps both spaces. For example, "A1"
     * gives "device A1 not found" and null gives "device  not found".
     */
    private fun notFound(deviceId: String?) = "device ${deviceId ?: ""} not found"
}
