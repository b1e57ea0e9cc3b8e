package com.velbevan.workplus.apm

/** The crash-reporting backends, each registered as an IW6sAPMApi service under its name. */
enum class APMSdk(private val serviceName: String) {
    XCRASH("apm-crash-xcrash"),
    BUGLY("apm-bugly"),
    BUGLY_PRO("apm-bugly-pro");

    fun serviceName(): String = serviceName
}
