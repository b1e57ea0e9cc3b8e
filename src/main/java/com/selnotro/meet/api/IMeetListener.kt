package com.selnotro.meet.api

/** Receives the result of a meeting call (an error code, a meeting, a member list, ...). */
interface IMeetListener<T> {
    fun onResult(result: T)
}
