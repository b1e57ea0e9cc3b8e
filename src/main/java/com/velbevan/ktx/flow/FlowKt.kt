package com.velbevan.ktx.flow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

// Any upstream failure is turned into a single null emission
fun <T> Flow<T>.asSafeNullableFlow(): Flow<T?> = map<T, T?> {
    // The explicit T? type argument widens the element type so that catch can emit null.
    it
}.catch { emit(null) }
