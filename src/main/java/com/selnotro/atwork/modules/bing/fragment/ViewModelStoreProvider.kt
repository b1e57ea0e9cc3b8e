/*
 * Supplies the ViewModelStore of a VMStore, reading the property again on each invoke.
 */
package com.selnotro.atwork.modules.bing.fragment

import androidx.lifecycle.ViewModelStore

import com.selnotro.atwork.infrastructure.vm.VMStore

internal class ViewModelStoreProvider(private val store: VMStore) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return store.viewModelStore
    }
}
