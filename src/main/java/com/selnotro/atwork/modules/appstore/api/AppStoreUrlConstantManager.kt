package com.selnotro.atwork.modules.appstore.api

import com.selnotro.atwork.api.sdk.UrlConstantManager

/**
 * URL templates of the app store's endpoints, on the API base address. The placeholders are
 * filled with String.format in the order each getter's comment gives.
 */
class AppStoreUrlConstantManager private constructor() {

    private fun api(path: String): String = UrlConstantManager.getInstance().apiUrl + path

    /** user id, org code, skip, limit, token */
    fun fetchAppStoreAppsRemote(): String = api("users/%s/organizations/%s/app-store?skip=%s&limit=%s&access_token=%s")

    /** org code, token */
    fun fetchAppStoreCategoriesRemote(): String = api("organizations/%s/app-categories?access_token=%s")

    /** user id, app id, token */
    fun onApplyAccessApp(): String = api("users/%s/apps/%s/access-applies?access_token=%s")

    /** user id, token (status, kw appended) */
    fun fetchAppApplyStatistics(): String = api("users/%s/app-applies/statistics?access_token=%s")

    /** user id, token (status, skip, limit, app_id, kw appended) */
    fun fetchAppApplyListRemote(): String = api("users/%s/app-applies?access_token=%s")

    /** user id, app id, token */
    fun onApproveAppApply(): String = api("users/%s/app-applies/%s?ops=approve&access_token=%s")

    /** user id, token */
    fun onApproveAllAppApply(): String = api("users/%s/app-applies?ops=approve_all&access_token=%s")

    /** user id, org code, app id, token */
    fun queryAppRemote(): String = api("users/%s/organizations/%s/apps/%s?access_token=%s")

    /** user id, org code, token */
    fun queryAccessAppsRemote(): String = api("users/%s/organizations/%s/apps?access_token=%s")

    /** user id, token (type appended: "my" or "recent") */
    fun fetchMyAppsOrRecentApps(): String = api("users/%s/my-apps?access_token=%s")

    /** user id, org code, token */
    fun fetchNewApps(): String = api("users/%s/organizations/%s/app-store?new=true&access_token=%s")

    /** app id, token */
    fun queryServiceAppMenu(): String = api("apps/%s/menus?access_token=%s")

    /** user id, token */
    fun saveRecentlyUsedApps(): String = api("users/%s/recent-apps?access_token=%s")

    /** user id, org code, kw, token */
    fun searchAppMenu(): String = api("users/%s/organizations/%s/app-menus?kw=%s&access_token=%s")

    /** user id, token */
    /** The widgets (web packages) of the domain: domain id, token. */
    fun fetchWidgets(): String = api("domains/%s/widgets?access_token=%s")

    fun installOrRemoveApps(): String = api("users/%s/apps?access_token=%s")

    companion object {
        private val sInstance = AppStoreUrlConstantManager()

        @JvmStatic
        fun getInstance(): AppStoreUrlConstantManager = sInstance
    }
}
