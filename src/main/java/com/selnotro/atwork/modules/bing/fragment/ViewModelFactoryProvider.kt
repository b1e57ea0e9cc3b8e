/*
 * Supplies a ViewModel factory when asked. If none was given, it falls back to NewInstanceFactory,
 * which uses no-argument constructors.
 */
package com.selnotro.atwork.modules.bing.fragment

import androidx.lifecycle.ViewModelProvider

internal class ViewModelFactoryProvider(private val factory: ViewModelProvider.Factory?) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return factory ?: ViewModelProvider.NewInstanceFactory()
    }
}
