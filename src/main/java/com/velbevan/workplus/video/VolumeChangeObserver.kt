/*
 * Turns the system volume broadcast into a callback for the music stream. setVolumeChangeListener
 * stores the callback, registerReceiver attaches the single receiver to the context, and
 * unregisterReceiver detaches it. The registered flag makes both calls idempotent, so a repeated
 * register or unregister does nothing.
 */
package com.velbevan.workplus.video

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager

/** Hears the system's music volume change, with the new volume, while registered. */
class VolumeChangeObserver(private val context: Context?) {

    private var listener: ((volume: Int) -> Unit)? = null
    private var registered = false

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts for other streams, such as ring or alarm, are dropped. A missing type
            // reads as -1 and is dropped too.
            if (intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1) == AudioManager.STREAM_MUSIC) {
                // A missing value reads as 0.
                listener?.invoke(intent.getIntExtra(EXTRA_VOLUME_STREAM_VALUE, 0))
            }
        }
    }

    fun setVolumeChangeListener(listener: (volume: Int) -> Unit) {
        this.listener = listener
    }

    fun registerReceiver() {
        if (registered) return
        context?.registerReceiver(receiver, IntentFilter(VOLUME_CHANGED_ACTION))
        registered = true
    }

    fun unregisterReceiver() {
        if (!registered) return
        context?.unregisterReceiver(receiver)
        registered = false
    }

    private companion object {
        // The system's sticky volume broadcast and its extras (hidden constants of AudioManager).
        const val VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION"
        const val EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE"
        const val EXTRA_VOLUME_STREAM_VALUE = "android.media.EXTRA_VOLUME_STREAM_VALUE"
    }
}
