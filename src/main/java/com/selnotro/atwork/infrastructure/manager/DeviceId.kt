package com.selnotro.atwork.infrastructure.manager

import android.content.Context
import com.selnotro.atwork.infrastructure.shared.ShareInfoNames
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Identifier of this installation: a random id made on first use and kept in the device-wide
 * preferences.
 */
object DeviceId {

    private const val KEY_DEVICE_ID = "KEY_DEVICE_ID"

    private val listeners = CopyOnWriteArrayList<(String) -> Unit>()

    @Volatile
    private var cached: String? = null

    @JvmStatic
    fun getDeviceId(context: Context): String {
        cached?.let { return it }
        synchronized(this) {
            cached?.let { return it }
            var id = PreferencesUtils.getString(context, ShareInfoNames.SP_COMMON, KEY_DEVICE_ID)
            val created = id.isNullOrEmpty()
            if (created) {
                id = UUID.randomUUID().toString().replace("-", "")
                PreferencesUtils.putString(context, ShareInfoNames.SP_COMMON, KEY_DEVICE_ID, id)
            }
            cached = id
            if (created) {
                listeners.forEach { it(id!!) }
            }
            return id!!
        }
    }

    /** [listener] is called with the new id whenever the id of this installation is made anew. */
    @JvmStatic
    fun onDeviceIdChanged(context: Context, listener: (String) -> Unit) {
        listeners.add(listener)
    }
}
