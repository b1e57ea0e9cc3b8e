package com.selnotro.atwork.infrastructure.model.ibeacon

/** A Bluetooth device (beacon) found by a scan. */
class ScanPeripheralsData(
    val deviceId: String = "",
    val deviceName: String? = null,
    val deviceUuid: String? = null,
    val devicemMajor: String? = null,
    val deviceMinor: String? = null,
    val deviceRssi: Int = 0,
    val devicePlatform: String? = null,
)

/** The settings read from a device. */
class SearchCharacteristicsData(
    val majorId: String? = null,
    val minorId: String? = null,
    val snId: String? = null,
)

/** The outcome of writing to a device. */
class WriteStateData(
    val code: Int = 0,
    val message: String? = null,
)

/** The serial number read from a device. */
class ReadSnData(
    val snValue: String? = null,
)
