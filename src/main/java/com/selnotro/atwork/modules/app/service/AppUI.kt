@file:JvmName("AppUI")

package com.selnotro.atwork.modules.app.service

import android.view.View

/**
 * 按 appId 刷新指定 view 的 UI state
 *
 */
fun View.refreshAppUI(appId: String, orgCode: String? = null, observer: AppUIRefreshEventObserver) {
    // Delegates to the top-level refreshAppUI with this view as the target.
    refreshAppUI(this, appId, orgCode, observer)
}
