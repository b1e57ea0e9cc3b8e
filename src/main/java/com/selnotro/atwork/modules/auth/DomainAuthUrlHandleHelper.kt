@file:JvmName("DomainAuthUrlHandleHelper")

package com.selnotro.atwork.modules.auth

import android.content.Context
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.utils.UrlHandleHelper
import java.util.Locale

/**
 * 封装获取 Url 地址的方法
 */
fun findLocalUrl(context: Context, url: String, appBundles: AppBundles?, localReleaseDataPath: String?): String {
    val tempUrl: String = if ((url as java.lang.String) .intern().lowercase(Locale.getDefault()) .startsWith("local://")) {
        if (appBundles != null) {
            UrlHandleHelper.handle(context, url, appBundles).apply {
                // The second value of the returned pair becomes the URL used afterwards.
                DomainAuthManager.addDomain(second, first)
            }.second
        } else { UrlHandleHelper.handle(url, localReleaseDataPath).apply {
                DomainAuthManager.addDomain(second, first)
            }.second
        }
    } else {
        //fix http://
        UrlHandleHelper.fixProtocolHead(url)
    }

    //替换orgKey
    val replaceOrgKeyUrl = UrlHandleHelper.replaceOrgKeyParam(context, tempUrl, appBundles)
    // Basic key params are substituted only after orgKey.
    return UrlHandleHelper.replaceBasicKeyParams(context, replaceOrgKeyUrl)
}
