/*
 * Decides whether an ImageView marking biometric protection is visible for a list item. App items
 * are checked directly. Sessions of app type get their App from AppCache, or else asynchronously
 * through AppManager.queryApp. Any other item hides the icon. Each bind stamps a random tag on the
 * view, and refreshBioAuthProtectView drops any result whose tag no longer matches, so a view
 * rebound to another item is not overwritten. The icon shows only when the config flag is on and
 * the app's main bundle needs protection.
 */
@file:JvmName("BiometricAuthenticationUIHelper")

package com.selnotro.atwork.modules.biometricAuthentication.util

import android.view.View
import android.widget.ImageView
import com.velbevan.cache.AppCache
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.app.manager.AppManager
import com.w6s.ctxApp
import java.util.UUID

/**
 * 设置指纹验证保护的 view
 *
 * @param ivBioAuthProtected 保护的 view
 * @param contact 讨论组，应用，联系人数据
 */
fun setBioAuthProtectView(ivBioAuthProtected: ImageView, contact: ShowListItem) {
    // A fresh tag on every bind. A late query callback from an earlier bind carries the old tag
    // and is ignored.
    val tag = UUID.randomUUID().toString()
    ivBioAuthProtected.tag = tag
    if (contact is Session) {
        doSetBioAuthProtectViewBySession(ivBioAuthProtected, tag, contact)
    } else if (contact is App) {
        refreshBioAuthProtectView(ivBioAuthProtected, tag, contact)
    } else {
        refreshBioAuthProtectView(ivBioAuthProtected, tag, null)
    }
}

/**
 * 是否显示应用指纹保护 icon
 *
 * @param appBundle 应用
 * @return 是否显示
 */
fun showBioAuthProtectedIcon(appBundle: AppBundles): Boolean {
    //未开启显示
    if (!AtworkConfig.BIOMETRICAUTHENTICATION_CONFIG.bioAuthProtectedIconNeedInAppView) {
        //未开启前提下，则不用显示
        return false
    }

    if (appBundle.isNeedBioAuthProtect) {
        return true
    }

    return false
}

private fun doSetBioAuthProtectViewBySession(ivBioAuthProtected: ImageView, tag: String, session: Session?) {
    if (session == null) {
        refreshBioAuthProtectView(ivBioAuthProtected, tag, null)
        return
    }

    if (session.isAppType) {
        // On a cache hit the result is applied at once and no query is made.
        val app = AppCache.getInstance().getAppCache(session.identifier)
        if (app != null) {
            refreshBioAuthProtectView(ivBioAuthProtected, tag, app)
            return
        }

        // Hide the icon while the query is pending so the view does not keep its previous item's
        // state. The callback may show it later if the tag still matches.
        refreshBioAuthProtectView(ivBioAuthProtected, tag, null)
        val appManager = AppManager.getInstance()
        appManager.queryApp(ctxApp, session.identifier, session.orgId, object : AppManager.GetAppFromMultiListener {
            override fun onSuccess(app: App) {
                refreshBioAuthProtectView(ivBioAuthProtected, tag, app)
            }

            // A failed query leaves the icon hidden.
            override fun networkFail(reason: NetWorkFailReason) {
                refreshBioAuthProtectView(ivBioAuthProtected, tag, null)
            }
        })

    } else {
        refreshBioAuthProtectView(ivBioAuthProtected, tag, null)
    }

}

private fun refreshBioAuthProtectView(ivBioAuthProtected: ImageView, tag: String, app: App?) {
    // A mismatch means the view was bound again after this request started, so this result is
    // stale.
    if (tag != ivBioAuthProtected.tag) {
        return
    }

    if (app == null) {
        //没有应用为空，所以默认为隐藏
        ivBioAuthProtected.visibility = View.GONE
        return
    }

    // An app without a main bundle cannot be checked and is treated as unprotected.
    val bundle = app.mainBundle
    if (bundle == null) {
        ivBioAuthProtected.visibility = View.GONE
        return
    }

    if (showBioAuthProtectedIcon(bundle)) {
        ivBioAuthProtected.visibility = View.VISIBLE
    } else {
        ivBioAuthProtected.visibility = View.GONE
    }
}
