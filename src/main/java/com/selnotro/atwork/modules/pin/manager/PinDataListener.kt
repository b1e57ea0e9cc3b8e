package com.selnotro.atwork.modules.pin.manager

/**
 * Receives pins loaded by PinMessageManager; isFromNet tells whether they came from the server
 * (true) or from the cache or database (false).
 */
abstract class PinDataListener<T> {
    abstract fun onResult(result: T, isFromNet: Boolean)
}
