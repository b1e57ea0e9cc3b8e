/*
 * Adapts a Kotlin function to a LiveData Observer, passing each changed value to that function.
 */
package com.selnotro.atwork.modules.bing.fragment

import androidx.lifecycle.Observer

internal class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T> {
    override fun onChanged(t: T) {
        function.invoke(t)
    }

    // Observers wrapping the same function are considered equal
    override fun equals(other: Any?): Boolean {
        return other is FunctionObserver<*> && function == other.function
    }

    /**
     * Hashes the same wrapped function that equals compares, so the two stay consistent.
     */
    override fun hashCode(): Int {
        return function.hashCode()
    }
}
