package com.selnotro.atwork.modules.voip.utils

import android.content.Context
import android.media.AudioManager
import android.media.Ringtone
import android.media.RingtoneManager
import com.selnotro.atwork.infrastructure.manager.CurrentVoipMeetingManager
import com.selnotro.atwork.infrastructure.model.voip.CallState
import com.w6s.ctxApp

/** Whether this device is in a call, for the screens that must not disturb it; the call's ring. */
object VoipHelper {

    private var ringtone: Ringtone? = null

    /** A meeting (call) has been started or joined and not yet left. */
    @JvmStatic
    fun isHandlingVoipCall(): Boolean = CurrentVoipMeetingManager.isCurrentVoipMeetingValid()

    /** A call is already past ringing (being started, going or ending): its screen is not opened again. */
    @JvmStatic
    fun isHandlingCall(): Boolean = isHandlingVoipCall() && CallState.CallState_Init != CurrentVoipMeetingManager.getCallState()

    /** Rings while the current call waits for an answer, unless the phone is silenced. */
    @JvmStatic
    fun checkPlayRing() {
        if (!isHandlingVoipCall() || CallState.CallState_Init != CurrentVoipMeetingManager.getCallState()) {
            return
        }
        val audioManager = ctxApp.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        if (audioManager != null && AudioManager.RINGER_MODE_NORMAL != audioManager.ringerMode) {
            return
        }
        if (isRinging()) {
            return
        }
        ringtone = RingtoneManager.getRingtone(ctxApp, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
        ringtone?.play()
    }

    @JvmStatic
    fun isRinging(): Boolean = ringtone != null

    @JvmStatic
    fun stopRing() {
        ringtone?.stop()
        ringtone = null
    }
}
