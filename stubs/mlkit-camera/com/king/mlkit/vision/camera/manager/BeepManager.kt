// Stand-in for jenly1314's MLKit camera-core (com.king.mlkit.vision.camera.manager.BeepManager): beeps and vibrates on a scan result.
package com.king.mlkit.vision.camera.manager

import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Vibrator

/** Plays a short beep (when [isPlayBeep]) and vibrates (when [vibrate]). */
class BeepManager(context: Context?) {

    private val vibrator: Vibrator? = context?.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
    private var toneGenerator: ToneGenerator? = null

    var vibrate: Boolean = false

    var isPlayBeep: Boolean = false

    @Suppress("DEPRECATION")
    @Synchronized
    fun playBeepSoundAndVibrate() {
        if (isPlayBeep) {
            try {
                val tone = toneGenerator ?: ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME).also { toneGenerator = it }
                tone.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_MS)
            } catch (e: RuntimeException) {
                // no audio output: the beep is skipped
            }
        }
        if (vibrate) {
            vibrator?.vibrate(VIBRATE_MS)
        }
    }

    @Synchronized
    fun close() {
        toneGenerator?.release()
        toneGenerator = null
    }

    private companion object {
        const val BEEP_MS = 150
        const val VIBRATE_MS = 200L
    }
}
