/*
 * Decides how a local file is opened for preview and starts it. routePreviewLocal tries four
 * routes in order and stops at the first that fits: the service-URL route, the app's own viewer
 * through UrlRouteHelper, OfficeViewActivity backed by the X5 or TBS SDK, and finally a
 * CommonFileStatusFragment dialog. The MiniQB route goes straight from the service-URL check to
 * X5MiniQBModeActivity. The can* and isSdk* checks let routePreviewLocal and outside callers ask
 * whether a path can be previewed at all.
 */
package com.selnotro.atwork.modules.file

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.velbevan.workplus.file.office.tbs.api.ITbsFileApi
import com.velbevan.workplus.file.office.x5.api.IX5FileApi
import com.selnotro.atwork.infrastructure.model.file.OpenFileAction
import com.selnotro.atwork.infrastructure.model.file.toFileStatusInfo
import com.selnotro.atwork.infrastructure.utils.OfficeHelper
import com.selnotro.atwork.infrastructure.utils.extension.fetch
import com.selnotro.atwork.infrastructure.utils.extension.isFileExist
import com.selnotro.atwork.modules.app.route.UrlRouteHelper
import com.selnotro.atwork.modules.file.activity.OfficeViewActivity
import com.selnotro.atwork.modules.file.activity.X5MiniQBModeActivity
import com.selnotro.atwork.modules.file.fragement.CommonFileStatusFragment
import com.selnotro.atwork.utils.animation.startActivityByNoAnimation

object FileOpenRouter {

    @JvmStatic
    fun canPreviewLocal(filePath: String?): Boolean {
        if (canInnerPreviewLocal(filePath)) {
            return true
        }

        return canSdkPreviewLocal(filePath)
    }

    @JvmStatic
    fun isSdkPreviewLocalLegal(): Boolean {
        val iX5Api: IX5FileApi? = fetch(IX5FileApi::class)
        if (iX5Api?.isLegal() == true) {
            return true
        }

        val iTbsApi: ITbsFileApi? = fetch(ITbsFileApi::class)
        if (iTbsApi?.isLegal() == true) {
            return true
        }

        return false
    }

    @JvmStatic
    fun canSdkPreviewLocal(filePath: String?): Boolean {
        if (!filePath.isFileExist()){
            return false
        }

        if (!isSdkPreviewLocalLegal()) {
            return  false
        }

        return OfficeHelper.isOfficeSupportType(filePath)
    }

    @JvmStatic
    fun canInnerPreviewLocal(filePath: String?): Boolean {
        if (!filePath.isFileExist()){
            return false
        }

        return com.selnotro.atwork.modules.file.util.OfficeHelper.isSupportInnerLocalPreviewType(filePath)
    }

    @JvmStatic
    fun routePreviewLocal(context: Context, filePath: String) {
        routePreviewLocal(context, OpenFileAction(filePath))
    }

    @JvmStatic
    fun routePreviewLocal(context: Context, openFileAction: OpenFileAction) {
        // The service-URL switch overrides every local option, so nothing below runs while it is
        // on.
        if (shouldPreviewFileUsingServiceUrl()) {
            //走预览 URL
            routePreviewFileServiceUrl(context, openFileAction.filePath)
            return
        }

        if (com.selnotro.atwork.modules.file.util.OfficeHelper.isSupportInnerLocalPreviewType(openFileAction.filePath)) {
            //应用内置预览
            UrlRouteHelper.routeUrl(context, "file://" + openFileAction.filePath)
            return
        }

        // The inner-type check has already failed for this path, so the SDK half of
        // canPreviewLocal decides whether OfficeViewActivity, which needs a usable SDK, is
        // started.
        if (canPreviewLocal(openFileAction.filePath)) {
            OfficeViewActivity.startActivity(context, openFileAction)
            return
        }

        (context as? FragmentActivity)?.supportFragmentManager?.let {
            CommonFileStatusFragment().apply {
                initBundle(openFileAction.sessionId, openFileAction.toFileStatusInfo())
            }.show(it, "CommonFile")

        }
    }

    @JvmStatic
    fun routePreviewByX5TbsMiniQBModeProxyActivity(context: Context, filePath: String) {
        routePreviewByX5TbsMiniQBModeProxyActivity(context, OpenFileAction(filePath))
    }

    @JvmStatic
    fun routePreviewByX5TbsMiniQBModeProxyActivity(context: Context, openFileAction: OpenFileAction) {
        if (shouldPreviewFileUsingServiceUrl()) {
            // 走预览 URL
            routePreviewFileServiceUrl(context, openFileAction.filePath)
            return
        }

        //利用中间 X5MiniQBModeActivity 预览
        context.startActivityByNoAnimation(X5MiniQBModeActivity.getIntent(context, openFileAction))

    }

}
