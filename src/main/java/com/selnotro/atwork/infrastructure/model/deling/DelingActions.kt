package com.selnotro.atwork.infrastructure.model.deling

import com.google.gson.annotations.SerializedName

/**
 * Arguments of the Deling smart-lock Cordova calls (CedarPlugin), parsed from the page's JSON.
 */
open class DelingDeviceAction {

    /** The lock's device id (as returned by the device scan). */
    @SerializedName("device_id")
    var deviceId: String = ""

    /** The lock's access key, when the lock needs one. */
    @SerializedName("key")
    var key: String? = null

    fun isLegal(): Boolean = deviceId.isNotEmpty()
}

/** Opens the door of one lock. */
class DelingOpenDoorAction : DelingDeviceAction() {

    /** How long to wait for the lock, in milliseconds. */
    @SerializedName("timeout")
    var timeout: Long = 10_000
}

/** Reads the open records kept on one lock. */
class DelingReadRecordsAction : DelingDeviceAction() {

    /** How many records to read at most; -1 reads all. */
    @SerializedName("limit")
    var limit: Int = -1
}

/** Deletes the open records kept on one lock. */
class DelingDeleteRecordsAction : DelingDeviceAction() {

    /** Ids of the records to delete; empty deletes all. */
    @SerializedName("record_ids")
    var recordIds: List<String> = emptyList()
}
