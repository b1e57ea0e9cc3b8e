package com.velbevan.workplus.v2t.api

/**
 * Open base class that callers can subclass instead of implementing the interface, overriding only
 * the callbacks they need.
 */
open class V2TRecognizeListenerAdapter : V2TRecognizeListener {

    /** The recognizer's answer: whether it worked, and what it heard as JSON. */
    open fun onResponse(success: Boolean, json: String?) {}
}
