package com.selnotro.atwork.manager

/**
 * The older callers' name of the bing manager (BingManager.getInstance()): the same manager as
 * BingManagerV2, one cache and one set of calls.
 */
typealias BingManager = BingManagerV2
