/*
 * When the owner is destroyed, this posts binding = null to the delegate's handler. The binding is
 * therefore cleared after this callback returns, not during it.
 */
package com.velbevan.ktx.viewbinding.nonreflection

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class FragmentInflateBindingObserver(private val delegate: FragmentInflateBindingDelegate): DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        delegate.apply { handler.post { binding = null } }
    }
}
