/*
 * Reads watermark style settings from the domain environment settings and copies each one that is
 * present and parses into WaterMarkConfig's defaults. initWatermarkConfig applies them once, then
 * registers a "watermark" observer that reapplies them on every change.
 */
@file:JvmName("WatermarkService")

package com.selnotro.atwork.modules.watermark.service

import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.manager.config.ConfigCenter
import com.selnotro.atwork.infrastructure.manager.config.IConfigObserver
import com.selnotro.watermark.core.WaterMarkConfig
import com.w6s.ctxApp
import kotlin.math.max
import kotlin.math.min

/**
 * Null when the setting is absent or not a float, so the current alpha is kept.
 */
fun remoteConfigWatermarkTextAlpha(): Float? =
    DomainSettingsManager.getInstance().getEnvSettingValueOrNull("ANDROID_WATERMARK_TEXT_ALPHA")?.toFloatOrNull()

/**
 * toIntOrNull makes a value like "12.5" yield null, which leaves the size unchanged.
 */
fun remoteConfigWatermarkTextSize(): Int? =
    DomainSettingsManager.getInstance().getEnvSettingValueOrNull("ANDROID_WATERMARK_TEXT_SIZE")?.toIntOrNull()

fun remoteConfigWatermarkTextColor(): String? =
    DomainSettingsManager.getInstance().getEnvSettingValueOrNull("ANDROID_WATERMARK_TEXT_COLOR")

fun remoteConfigWatermarkVerticalSpacing(): Int? =
    DomainSettingsManager.getInstance().getEnvSettingValueOrNull("ANDROID_WATERMARK_VERTICAL_SPACING")?.toIntOrNull()

// The content setting holds the watermark lines separated by "/"
fun remoteConfigWatermarkContent(): List<String>? =
    DomainSettingsManager.getInstance().getEnvSettingValueOrNull("WATERMARK_TEXT_CONTENT")?.split("/")?.toList()

fun refreshWatermarkConfig(): String {
    // Example: 0.5 gives 127, because 127.5 is truncated; 1.4 clamps to 255 and -0.2 to 0.
    remoteConfigWatermarkTextAlpha()?.let {
        // alpha is configured as 0..1 and mapped to 0..255
        WaterMarkConfig.setDefaultAlpha((255 * min(1F, max(0F, it))).toInt())
    }
    remoteConfigWatermarkTextSize()?.let {
        WaterMarkConfig.setDefaultTextSize(it)
    }
    remoteConfigWatermarkTextColor()?.let {
        WaterMarkConfig.setDefaultTextColorHexString(it)
    }
    remoteConfigWatermarkVerticalSpacing()?.let {
        WaterMarkConfig.setDefaultVerticalSpacing(it)
    }
    remoteConfigWatermarkContent()?.let {
        WaterMarkConfig.setDefaultContent(it)
    }
    return WaterMarkConfig.changeKey()
}

fun initWatermarkConfig() {
    refreshWatermarkConfig()
    // The refresh above runs first, so defaults are set even if no change is ever signalled.
    ConfigCenter.addObserver(ctxApp, "watermark", object : IConfigObserver {
        override fun onChanged() {
            refreshWatermarkConfig()
        }
    })
}
