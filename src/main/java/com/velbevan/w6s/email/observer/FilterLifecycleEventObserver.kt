/*
 * Wraps another lifecycle observer and forwards an event only when the owner's string form
 * contains one of the given names. All other events are dropped.
 */
package com.velbevan.w6s.email.observer

import android.os.Build
import androidx.annotation.RequiresApi
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

@RequiresApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
class FilterLifecycleEventObserver(private val legalActivityNames: List<String>, _lifecycleEventObserver: LifecycleEventObserver) : LifecycleEventObserver{

    val realLifecycleEventObserver = _lifecycleEventObserver

    private fun isLegal(source: LifecycleOwner) : Boolean {
        // This is a substring match on toString(), so an empty list forwards nothing and a short
        // name can match several owners.
        return legalActivityNames.any {
            return@any source.toString().contains(it)
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (!isLegal(source)) {
            return
        }

        realLifecycleEventObserver.onStateChanged(source, event)
    }
}
