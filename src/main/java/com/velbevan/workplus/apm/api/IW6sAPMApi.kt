/*
 * Common contract each APM backend implements: setup, user id tagging and triggering test crashes.
 */
package com.velbevan.workplus.apm.api

import android.content.Context

interface IW6sAPMApi{
    fun init(ctx: Context, initParam: W6sAPMInitParams?)

    fun setUserId(key: String?)

    fun testJavaCrash(runInNewThread: Boolean?)

    fun testNativeCrash(runInNewThread: Boolean?)
}
