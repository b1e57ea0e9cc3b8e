/*
 * Opens the app center, either by starting the native app store screen or, when the file-level
 * flag is off, by collecting web-view actions from the app store widget manager and opening each
 * one in a web view.
 */
@file:JvmName("W6sAppstoreRouter")

package com.selnotro.atwork.modules.appstore.route

import android.content.Context

import com.velbevan.ktx.coroutine.getCoroutineScope
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.appstore.service.W6sAppStoreWidgetManager
import com.selnotro.atwork.modules.appstore.ui.activity.AppStoreMainActivity

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * appstore应用中心入口
 */

private val useNativeAppstore = true

/**
 * JvmOverloads lets Java callers omit orgCode and isIsv, and the orgCode default is read from the
 * current organization on every call.
 */
@JvmOverloads
fun routeW6sAppstore(
    context: Context,
    orgCode: String = PersonalShareInfo.getInstance().getCurrentOrg(context),
    isIsv: Boolean = false
) {
    if (useNativeAppstore) {
        AppStoreMainActivity.startActivity(context)
    } else {
        W6sAppStoreWidgetManager.getWidgetReleaseOrCheck(context, orgCode, isIsv)
            .onEach { context.startActivity(WebViewActivity.getIntent(context, it)) }
            .launchIn(context.getCoroutineScope())
    }
}
