package com.prirator

/**
 * Data on its way to a screen: still loading, there, or failed (with what is known so far).
 */
sealed class Resource<T>(val data: T?, val message: String? = null) {
    class Loading<T>(data: T?) : Resource<T>(data)

    class Success<T>(data: T?) : Resource<T>(data)

    class Error<T>(message: String?, data: T? = null) : Resource<T>(data, message)
}
