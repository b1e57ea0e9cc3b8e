package com.velbevan.workplus.skin.theme.core.dark

import android.content.Context
import android.content.res.Configuration
import com.w6s.ctxApp

private const val SP_DARK_MODE = "skin_theme_dark_mode"
private const val KEY_AUTO = "dark_mode_auto"
private const val KEY_DARK = "dark_mode_dark"

private fun darkModeSp() = ctxApp.getSharedPreferences(SP_DARK_MODE, Context.MODE_PRIVATE)

/**
 * Whether the dark mode follows the system; this is the setting until the user picks a mode.
 */
fun isDarkModeAuto(): Boolean = darkModeSp().getBoolean(KEY_AUTO, true)

/**
 * The manual choice, read when the mode doesn't follow the system.
 */
fun isDarkModeDark(): Boolean = darkModeSp().getBoolean(KEY_DARK, false)

/**
 * auto true follows the system; otherwise dark is the manual choice.
 */
fun setDarkMode(auto: Boolean = false, dark: Boolean = false) {
    darkModeSp().edit()
        .putBoolean(KEY_AUTO, auto)
        .putBoolean(KEY_DARK, dark)
        .apply()
}

/**
 * Whether the dark theme should show now: the system's night mode when following the system,
 * else the manual choice.
 */
fun isDarkThemeTrigger(): Boolean {
    if (isDarkModeAuto()) {
        val nightMode = ctxApp.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return nightMode == Configuration.UI_MODE_NIGHT_YES
    }
    return isDarkModeDark()
}
