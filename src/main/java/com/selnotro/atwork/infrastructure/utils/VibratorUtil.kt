/*
 * Runs one vibration at default amplitude, doing nothing when there is no context, vibrator
 * service or vibration hardware.
 */
package com.selnotro.atwork.infrastructure.utils

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator

object VibratorUtil {

    /** Vibrates for the given milliseconds. */
    @JvmStatic
    fun Vibrate(context: Context?, milliseconds: Long) {
        val vibrator = context?.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        if (!vibrator.hasVibrator()) return
        // createOneShot needs a positive duration.
        vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE))
    }
}
