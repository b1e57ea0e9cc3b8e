package com.selnotro.atwork.api.sdk.util

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Returns the same instance typed as read-only LiveData; nothing is copied, so casting it back
 * still allows setting values.
 */
fun <T> MutableLiveData<T>.asLiveData(): LiveData<T> {
    return this
}
