package com.selnotro.atwork.modules.app.inter

/** Hears an app list entering or leaving remove mode. */
interface AppRemoveListener {
    fun removeMode(removeMode: Boolean, refresh: Boolean)
}
