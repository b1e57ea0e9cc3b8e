package com.velbevan.workplus.v2t.api

/**
 * Open, empty base class that callers can subclass instead of implementing the interface.
 */
open class V2TRecognizeListenerAdapter : V2TRecognizeListener
