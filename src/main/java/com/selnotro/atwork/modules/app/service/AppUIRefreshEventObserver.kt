package com.selnotro.atwork.modules.app.service

import com.selnotro.atwork.infrastructure.model.app.App

/**
 * Only a false from matchRefreshKey discards a result; the default null keeps it.
 */
interface AppUIRefreshEventObserver {
    /**
     * 刷新的时候的 key 是否还适配
     */
    fun matchRefreshKey(): Boolean? = null

    /**
     * 获取应用 ui 过程中的暂位回调
     */
    fun refreshUIPlaceholder()

    /**
     * 获取应用 ui state 成功时的回调
     */
    fun refreshUISuccess(app: App)

    /**
     * 获取应用 ui state 失败时的回调
     */
    fun refreshUIFail()
}
