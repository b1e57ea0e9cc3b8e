package com.w6s.model.app

/**
 * Which page of app access applications to load, optionally of one app and matching a keyword.
 */
class AppApplyConfig(
    var appId: String? = null,
    var kw: String? = null,
    var skip: Int = 0,
    var limit: Int = 20
)
