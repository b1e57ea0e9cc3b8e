package com.selnotro.atwork.infrastructure.model.ibeacon

import com.google.gson.annotations.SerializedName

/** What a web page asks when it scans for iBeacons: which beacons (uuid) and for how long (seconds). */
class ScanIbeaconResult(
    @SerializedName("uuid")
    val uuid: String? = null,
    @SerializedName("timeout")
    val timeout: Int = 10,
)

/** Scan for nearby Bluetooth devices, optionally only those whose name has this prefix. */
class ScanPeripheralsResult(
    @SerializedName("name_prefix")
    val namePrefix: String? = null,
    @SerializedName("timeout")
    val timeout: Int = 10,
)

/** Read the settings (major, minor, serial number) of a device. */
class SearchCharacteristicsResult(
    @SerializedName("device_id")
    val deviceId: String? = null,
)

/** Write the major value of a device. */
class WriteMajorResult(
    @SerializedName("device_id")
    val deviceId: String? = null,
    @SerializedName("major")
    val major: String? = null,
)

/** Write the minor value of a device. */
class WriteMinorResult(
    @SerializedName("device_id")
    val deviceId: String? = null,
    @SerializedName("minor")
    val minor: String? = null,
)

/** Read or write the serial number of a device. */
class ReadSnResult(
    @SerializedName("device_id")
    val deviceId: String? = null,
    @SerializedName("sn")
    val sn: String? = null,
)

/** Register the beacon found first with these values. */
class RegisterIbeaconResult(
    @SerializedName("uuid")
    val uuid: String? = null,
    @SerializedName("major")
    val major: String? = null,
    @SerializedName("minor")
    val minor: String? = null,
)

/** Which system settings to open: Bluetooth when a type is given, else location. */
class JumpSettingResult(
    @SerializedName("type")
    val type: String? = null,
)
