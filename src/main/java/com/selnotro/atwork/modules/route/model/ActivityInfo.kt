package com.selnotro.atwork.modules.route.model

/**
 * A screen about to open: its package (null for this app), its class or route name, and the tags
 * that say how it is protected.
 */
data class ActivityInfo(
    val packageName: String?,
    val name: String,
    val tags: List<String>?
)
