package com.selnotro.atwork.modules.app.util

import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.infrastructure.model.app.App

/**
 * app 展示的信息
 */
class AppDisplayInfoParams(
    val tvNameView: TextView? = null,
    val ivAvatarView: ImageView? = null,

    val app: App? = null,

    val appId: String? = null,
    val bundleId: String? = null,
    private val domainId: String? = null,
    val orgCode: String? = null,

    // 请求失败时, 用于 fallback 的 名称
    val fallbackName: String? = null
)
