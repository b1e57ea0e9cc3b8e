/*
 * Blocking app store requests through one shared instance. Two private helpers issue a GET or a
 * POST and, only when the network call succeeded, parse the body into the given BasicResponseJSON
 * subtype and store it in the HttpResult. Most public methods are thin wrappers that pick the URL
 * and the response type. The user-specific ones fill URL templates with the login user's id and
 * access token, and some also add the current organisation. queryServiceAppMenu alone parses by
 * hand and returns the menus, or null, instead of an HttpResult.
 */
package com.selnotro.atwork.api.sdk.app

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selnotro.atwork.api.sdk.app.requestJson.RecentAppsResp
import com.selnotro.atwork.api.sdk.app.responseJson.AppApplyItemResp
import com.selnotro.atwork.api.sdk.app.responseJson.AppApplyStatisticsResp
import com.selnotro.atwork.api.sdk.app.responseJson.AppCategoryResp
import com.selnotro.atwork.api.sdk.app.responseJson.AppStoreListResponseJson
import com.selnotro.atwork.api.sdk.app.responseJson.MyAppsOrRecentAppsResp
import com.selnotro.atwork.api.sdk.app.responseJson.QueryAppListInAppStoreResponse
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.model.app.ServiceApp
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.appstore.api.AppStoreUrlConstantManager
import org.json.JSONException
import org.json.JSONObject
import java.net.URLEncoder

/**
 * Blocking calls to the app store's endpoints. Each answer is parsed into its response type when
 * the request got through; the caller checks isRequestSuccess and resultResponse.
 */
class AppSyncNetService private constructor() {

    /**
     * A getter rather than a stored value, so each access calls the manager's getInstance() again.
     */
    private val urls get() = AppStoreUrlConstantManager.getInstance()

    /**
     * Parsing is skipped on a network failure, so then no parsed response is stored; callers check
     * isRequestSuccess before using resultResponse.
     */
    private fun <T : BasicResponseJSON> get(url: String, clazz: Class<T>): HttpResult {
        return HttpURLConnectionComponent.getInstance().getHttp(url).apply {
            if (isNetSuccess) {
                result(NetGsonHelper.fromNetJson(result, clazz))
            }
        }
    }

    /**
     * Works like get, but posts body exactly as given; callers pass it already serialized.
     */
    private fun <T : BasicResponseJSON> post(url: String, body: String, clazz: Class<T>): HttpResult {
        return HttpURLConnectionComponent.getInstance().postHttp(url, body).apply {
            if (isNetSuccess) {
                result(NetGsonHelper.fromNetJson(result, clazz))
            }
        }
    }

    fun fetchAppStoreCategoriesRemote(url: String): HttpResult = get(url, AppCategoryResp::class.java)

    fun fetchAppStoreListRemote(url: String): HttpResult = get(url, AppStoreListResponseJson::class.java)

    /** The app store list, filtered by the "kw" the url carries. */
    fun searchAppRemote(url: String): HttpResult = get(url, AppStoreListResponseJson::class.java)

    /**
     * Calls whose answer carries nothing beyond the basic status are parsed as plain
     * BasicResponseJSON.
     */
    fun onApplyAccessAppCall(url: String, body: String): HttpResult = post(url, body, BasicResponseJSON::class.java)

    fun fetchAppApplyStatisticsRemote(url: String): HttpResult = get(url, AppApplyStatisticsResp::class.java)

    fun fetchAppApplyListRemote(url: String): HttpResult = get(url, AppApplyItemResp::class.java)

    fun onApproveAppApply(url: String, params: String): HttpResult = post(url, params, BasicResponseJSON::class.java)

    fun onApproveAllAppApply(url: String, params: String): HttpResult = post(url, params, BasicResponseJSON::class.java)

    /**
     * The user's own app list (myApps) or the recently used apps (recentApps).
     */
    fun fetchMyAppsSync(context: Context, myApps: Boolean): HttpResult {
        // The type is appended with '&', so it joins the formatted URL's existing query; myApps =
        // false gives a URL ending in "&type=recent".
        val url = String.format(
            urls.fetchMyAppsOrRecentApps(),
            LoginUserInfo.getInstance().getLoginUserId(context),
            LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        ) + "&type=" + (if (myApps) "my" else "recent")
        return get(url, MyAppsOrRecentAppsResp::class.java)
    }

    fun fetchNewApps(context: Context): HttpResult {
        // The arguments follow the template's order: user id, current organisation, then access
        // token.
        val url = String.format(
            urls.fetchNewApps(),
            LoginUserInfo.getInstance().getLoginUserId(context),
            PersonalShareInfo.getInstance().getCurrentOrg(context),
            LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        )
        return get(url, QueryAppListInAppStoreResponse::class.java)
    }

    /**
     * The menus of a service app; null when the request or its answer fails.
     */
    fun queryServiceAppMenu(context: Context, appId: String): List<ServiceApp.ServiceMenu>? {
        val url = String.format(urls.queryServiceAppMenu(), appId, LoginUserInfo.getInstance().getLoginUserAccessToken(context))
        val httpResult = HttpURLConnectionComponent.getInstance().getHttp(url)
        // Every failure returns null: a network failure, a body that is not a JSON object, a
        // missing or non-zero status, or no result array.
        if (!httpResult.isNetSuccess) {
            return null
        }
        val json = try {
            JSONObject(httpResult.result)
        } catch (e: JSONException) {
            return null
        }
        // A missing status reads as -1, so it fails like any other non-zero status.
        if (json.optInt("status", -1) != 0) {
            return null
        }
        val menus = json.optJSONArray("result") ?: return null
        // The array is written back to a string and read with a TypeToken, so Gson knows the
        // elements are ServiceMenu.
        return Gson().fromJson(menus.toString(), object : TypeToken<List<ServiceApp.ServiceMenu>>() {}.type)
    }

    /** Saves the user's own app list in this order (replacing the stored one). */
    fun saveMyAppsSync(context: Context, apps: List<RecentAppsResp>): HttpResult {
        // This is the same URL template as fetchMyAppsSync but without the type parameter, and the
        // request is a POST instead of a GET.
        val url = String.format(
            urls.fetchMyAppsOrRecentApps(),
            LoginUserInfo.getInstance().getLoginUserId(context),
            LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        )
        // The body is {"apps": [...]}, with each entry serialized under RecentAppsResp's names
        // app_id, bundle_id, org_id and recent_used_time.
        return post(url, Gson().toJson(mapOf("apps" to apps)), BasicResponseJSON::class.java)
    }

    fun saveRecentlyUsedAppsSync(context: Context, apps: List<RecentAppsResp>): HttpResult {
        val url = String.format(
            urls.saveRecentlyUsedApps(),
            LoginUserInfo.getInstance().getLoginUserId(context),
            LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        )
        return post(url, Gson().toJson(mapOf("apps" to apps)), BasicResponseJSON::class.java)
    }

    /**
     * Apps of the current organisation whose menus match kw.
     */
    fun searchAppMenuSync(context: Context, kw: String): HttpResult {
        val url = String.format(
            urls.searchAppMenu(),
            LoginUserInfo.getInstance().getLoginUserId(context),
            PersonalShareInfo.getInstance().getCurrentOrg(context),
            URLEncoder.encode(kw, "UTF-8"),
            LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        )
        return get(url, QueryAppListInAppStoreResponse::class.java)
    }

    companion object {
        /**
         * Created when the companion object is first loaded; the private constructor leaves this
         * as the only instance.
         */
        private val sInstance = AppSyncNetService()

        @JvmStatic
        fun getInstance(): AppSyncNetService = sInstance
    }
}
