/*
 * Holds the crash log directory and Bugly credentials passed to each backend's init.
 */
package com.velbevan.workplus.apm.api

data class W6sAPMInitParams(
    val logDir: String? = null,
    val appId: String? = null,
    val appKey: String? = null,
    private val params: HashMap<String, Any>?= null
    )
