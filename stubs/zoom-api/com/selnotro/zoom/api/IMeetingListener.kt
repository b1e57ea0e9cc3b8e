// Stand-in for the external meeting module's API (com.selnotro.zoom.api, not in this build); written from this project's uses.
package com.selnotro.zoom.api

/** The answer of a meeting call. */
interface IMeetingListener<T> {
    fun onResult(result: T)
}
