package com.selnotro.atwork.utils

import android.content.Context
import android.widget.ImageView
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.velbevan.cache.AppCache

/** Icons of apps. */
object AppIconHelper {

    /** Shows the app's avatar. */
    @JvmStatic
    fun setAppIcon(context: Context, app: App?, imageView: ImageView?, useOwnIcon: Boolean) {
        ImageCacheHelper.displayImageByUrlOrMediaId(app?.mAvatar, imageView, ImageCacheHelper.getAppImageOptions())
    }

    /**
     * Shows the icon of the app bundle: the bundle's own icon when [useOwnIcon] (or when the app
     * is not known), else the avatar of its app.
     */
    @JvmStatic
    fun setAppIcon(context: Context, appBundles: AppBundles?, imageView: ImageView?, useOwnIcon: Boolean) {
        val appAvatar = appBundles?.appId?.let { AppCache.getInstance().getAppCache(it)?.mAvatar }
        val icon = if (useOwnIcon || appAvatar.isNullOrEmpty()) appBundles?.mIcon else appAvatar
        ImageCacheHelper.displayImageByUrlOrMediaId(icon, imageView, ImageCacheHelper.getAppImageOptions())
    }
}
