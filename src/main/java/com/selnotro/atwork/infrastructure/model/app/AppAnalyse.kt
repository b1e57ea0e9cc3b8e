package com.selnotro.atwork.infrastructure.model.app

/** When the login user last used an app bundle (for the recently used apps). */
class AppAnalyse(
    var appId: String = "",
    var bundleId: String = "",
    var orgId: String = "",
    var domainId: String = "",
    var recentUseTime: Long = 0L,
)
