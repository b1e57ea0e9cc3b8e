package com.selnotro.atwork.modules.login.lifecycle

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.velbevan.workplus.api.login.lifecycle.ILoginLifecycleObserver
import java.util.concurrent.ConcurrentHashMap

/**
 * The observers of login and logout, by key. An observer registered with a lifecycle owner (an
 * activity) is dropped when that owner is destroyed; without one it stays for the app's life.
 */
object LoginLifecycleOwner {

    private val observers = ConcurrentHashMap<String, ILoginLifecycleObserver>()

    /** A second observer under the same key replaces the first. */
    fun registerObserver(lifecycleOwner: Context?, key: String, observer: ILoginLifecycleObserver) {
        observers[key] = observer

        (lifecycleOwner as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY && observers[key] === observer) {
                observers.remove(key)
            }
        })
    }

    fun unregisterObserver(key: String) {
        observers.remove(key)
    }

    fun notifyLogin(context: Context) {
        observers.values.toList().forEach { it.onLogin(context) }
    }

    fun notifyLogout(context: Context) {
        observers.values.toList().forEach { it.onLogout(context) }
    }
}
