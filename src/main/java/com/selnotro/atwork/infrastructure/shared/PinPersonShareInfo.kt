/*
 * Records a pin refresh time per session ID in the personal store, with one key per session built
 * from a fixed prefix and the ID.
 */
package com.selnotro.atwork.infrastructure.shared

import android.content.Context

import com.selnotro.atwork.infrastructure.utils.PreferencesUtils

object PinPersonShareInfo: PersonalShareInfo() {

    @JvmStatic
    fun setPinRefreshTime(context: Context, sessionId: String, refreshTime: Long) {
        PreferencesUtils.putLong(context, getPersonalSpName(context), getSpKey(sessionId), refreshTime)
    }

    @JvmStatic
    fun getPinRefreshTime(context: Context, sessionId: String): Long {
        // Returns -1 when no time was saved for that session.
        return PreferencesUtils.getLong(context, getPersonalSpName(context), getSpKey(sessionId), -1)
    }

    private fun getSpKey(sessionId: String): String {
        return "SP_KEY_PIN_REFRESH_TIME_${sessionId}"
    }


}
