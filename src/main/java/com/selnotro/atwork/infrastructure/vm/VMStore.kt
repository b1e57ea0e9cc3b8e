package com.selnotro.atwork.infrastructure.vm

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * View models shared by several screens. The screens register; when the last of them is
 * destroyed, the view models are cleared and the store leaves the shared stores.
 */
class VMStore : ViewModelStoreOwner {

    private val owners = mutableSetOf<LifecycleOwner>()

    private val store = ViewModelStore()

    override val viewModelStore: ViewModelStore
        get() = store

    fun register(owner: LifecycleOwner) {
        if (!owners.add(owner)) {
            return
        }
        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event != Lifecycle.Event.ON_DESTROY) {
                    return
                }
                source.lifecycle.removeObserver(this)
                owners.remove(source)
                if (owners.isEmpty()) {
                    store.clear()
                    vmStores.entries.removeAll { it.value === this@VMStore }
                }
            }
        })
    }
}

/** The shared stores by key. */
val vmStores: MutableMap<String, VMStore> = HashMap()

/** The same stores as [vmStores]. */
val VMStores: MutableMap<String, VMStore>
    get() = vmStores

/** The same stores as [vmStores]. (Its JVM getter is renamed: it would clash with [VMStores]'.) */
val vMStores: MutableMap<String, VMStore>
    @JvmName("getVmStoresAlias")
    get() = vmStores

/** A view model shared under [key] with the other screens that use that key. */
inline fun <reified VM : ViewModel> Fragment.shareViewModels(key: String): Lazy<VM> {
    val store = vmStores.getOrPut(key) { VMStore() }
    store.register(this)
    return ViewModelLazy(VM::class, { store.viewModelStore }, { ViewModelProvider.NewInstanceFactory() })
}
