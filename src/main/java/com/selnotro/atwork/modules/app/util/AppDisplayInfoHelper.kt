/*
 * Shows an app's name in an optional TextView and its avatar in an optional ImageView. The app
 * comes from the params, then the cache, and if neither has it, from a background query on the
 * image thread pool. A random tag set on the view lets only the newest call for that view apply
 * its result. Remote queries for one appId are throttled by RequestRemoteInterceptor. When nothing
 * is found, fallbackName and the default icon are shown.
 */
@file:JvmName("AppDisplayInfoHelper")

package com.selnotro.atwork.modules.app.util

import android.annotation.SuppressLint
import android.os.AsyncTask
import android.view.View
import com.velbevan.cache.AppCache
import com.velbevan.threadGear.ImageThreadPoolExecutor
import com.velbevan.workplus.resources.skin.R
import com.selnotro.atwork.api.sdk.net.RequestRemoteInterceptor
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.manager.model.MultiResult
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.utils.AvatarHelper
import com.selnotro.atwork.utils.ImageCacheHelper
import java.util.UUID

fun displayAppInfo(displayParams: AppDisplayInfoParams) {
    // Each call gets a fresh tag. If the view is reused before the query returns, the newer call
    // overwrites the tag and the older task's onPostExecute drops its result.
    val tag = UUID.randomUUID().toString()

    // The name view is preferred as the tag carrier. With neither view there is nothing to fill.
    val view: View = displayParams.tvNameView ?: displayParams.ivAvatarView ?: return
    view.tag = tag

    val context = view.context

    // An App passed in wins over the cache lookup by appId.
    val app = displayParams.app ?: AppCache.getInstance().getAppCache(displayParams.appId)
    if (null != app) {
        displayAppInfoFastGet(app, displayParams)
        return
    }

    // Without an appId no query can be made.
    if (StringUtils.isEmpty(displayParams.appId)) {
        displayAppInfoFallback(displayParams)
        return
    }


    val appId = displayParams.appId!!
    val requestId = "displayAppInfo_${appId}"

    // Checks the window of 2 * 60 * 1000 = 120000 ms for this appId's request id. A refused check
    // shows the fallback and sends no query.
    if (!RequestRemoteInterceptor.checkLegal(requestId, (2 * 60 * 1000).toLong())) {
        LogUtil.e("displayAppInfo -> 请求被拦截, 需等待2分钟")
        displayAppInfoFallback(displayParams)
        return
    }

    // Once allowed, the mark is cleared; it is set again only by the status check in
    // onPostExecute.
    RequestRemoteInterceptor.removeInterceptRequestId(requestId)

    // Clears any name and image left from earlier use of the view while the query runs.
    displayParams.tvNameView?.text = ""
    displayParams.ivAvatarView?.let {
        ImageCacheHelper.setImageResource(it, R.mipmap.w6s_skin_img_icon_app_default)
    }

    @SuppressLint("StaticFieldLeak")
    val task: AsyncTask<Void, Void, MultiResult<App>> = object: AsyncTask<Void, Void, MultiResult<App>>() {
        override fun doInBackground(vararg params: Void?): MultiResult<App> {
            return AppManager.getInstance().queryAppMultiResultSync(context, appId, displayParams.orgCode, false, true)
        }

        override fun onPostExecute(multiResult: MultiResult<App>) {
            // A later call has retagged the view, so this result is stale.
            if (tag != view.tag) {
                return
            }
            val app = AppManager.getInstance().getAppFromMultiResult(multiResult)
            if (null != app) {
                displayAppInfoFastGet(app, displayParams)
                return
            }

            multiResult.httpResult.resultResponse?.let { resultResponse ->
                resultResponse.status?.let { responseStatus ->
                    if (202102 == responseStatus) {
                        // Marks the id so later calls for this appId inside the window skip the
                        // query and use the fallback.
                        RequestRemoteInterceptor.addInterceptRequestId(requestId);
                    }
                }
            }
            LogUtil.e("multiResult.httpResult.result ->  $requestId");
            displayAppInfoFallback(displayParams);
        }
    }
    task.executeOnExecutor(ImageThreadPoolExecutor.getInstance());
}

private fun displayAppInfoFallback(displayParams: AppDisplayInfoParams) {
    displayParams.tvNameView?.text = displayParams.fallbackName
    displayParams.ivAvatarView?.let {
        ImageCacheHelper.setImageResource(it, R.mipmap.w6s_skin_img_icon_app_default)
    }
}


private fun displayAppInfoFastGet(appFastGet: App, displayParams: AppDisplayInfoParams) {
    val view = displayParams.tvNameView ?: displayParams.ivAvatarView ?: return

    val context = view.context

    // When a bundle is found under bundleId, its title and avatar replace the app's. When bundleId
    // is empty or no bundle matches, the app's own are used.
    if (!StringUtils.isEmpty(displayParams.bundleId)) {
        val bundle = appFastGet.getBundle(displayParams.bundleId)
        if (null != bundle) {
            val finalText = bundle.getTitleI18n(context)
            displayAppInfo(displayParams, finalText, bundle.avatar)
            return
        }
    }

    val finalText = appFastGet.getTitleI18n(context)
    displayAppInfo(displayParams, finalText, appFastGet.avatar)
}

fun displayAppInfo(params: AppDisplayInfoParams, name: String?, avatar: String?) {
    // The name is set even when null. An empty avatar leaves the current image, such as the
    // default icon, unchanged.
    params.tvNameView?.text = name

    if (!StringUtils.isEmpty(avatar)) {
        params.ivAvatarView?.let {
            AvatarHelper.setAppAvatarByAvaId(it, avatar!!, true, true)
        }

    }
}
