package com.selnotro.atwork.modules.workbench.manager

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.model.workbench.Workbench
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCard
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCardType
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchListTypeCard
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchContentEventType
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.app.route.UrlRouteHelper
import com.w6s.ctxApp
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Keeps each organisation's workbench (as the server last sent it) and the apps of its app cards.
 * The workbench's JSON is kept in the user's preferences, so it is there before the first load.
 */
object WorkbenchManager : IWorkbenchManager {

    private const val SP_NAME = "workbench"

    private const val KEY_WORKBENCH_PREFIX = "workbench_json_"

    /** org code -> workbench */
    private val workbenchCache = ConcurrentHashMap<String, Workbench>()

    /** card id -> the apps that card shows */
    private val cardAppBundlesCache = ConcurrentHashMap<String, List<AppBundles>>()

    private fun currentOrgCode(): String = PersonalShareInfo.getInstance().getCurrentOrg(ctxApp) ?: ""

    private fun preferences(context: Context) =
        context.getSharedPreferences(SP_NAME + "_" + LoginUserInfo.getInstance().getLoginUserId(context), Context.MODE_PRIVATE)

    override fun getCurrentOrgWorkbenchWithoutContent(): Workbench? {
        val orgCode = currentOrgCode()
        if (orgCode.isEmpty()) {
            return null
        }
        workbenchCache[orgCode]?.let { return it }

        val json = preferences(ctxApp).getString(KEY_WORKBENCH_PREFIX + orgCode, null) ?: return null
        val workbench = parseWorkbench(json) ?: return null
        workbenchCache[orgCode] = workbench
        return workbench
    }

    /**
     * A workbench is shown only when the current organisation has one with at least one card.
     */
    override fun isCurrentOrgWorkbenchLegal(): Boolean {
        return !getCurrentOrgWorkbenchWithoutContent()?.cards.isNullOrEmpty()
    }

    /**
     * The cards of the current organisation's workbench, less those shown only to admins.
     */
    override fun getCurrentDisplayCardsSync(): List<WorkbenchCard> {
        return getCurrentOrgWorkbenchWithoutContent()?.cards.orEmpty().filter { !it.adminDisplay }
    }

    override fun findAppBundlesByCardId(cardId: String): List<AppBundles>? = cardAppBundlesCache[cardId]

    /**
     * Fetches the current organisation's workbench, keeps it, and keeps the apps of each app card;
     * the listener hears on the main thread.
     */
    override fun loadAppBundles(listener: IWorkbenchManager.AppBundlesLoadListener) {
        GlobalScope.launch(Dispatchers.Main) {
            val loaded = withContext(Dispatchers.IO) {
                try {
                    fetchCurrentOrgWorkbenchSync(ctxApp)
                } catch (e: Exception) {
                    false
                }
            }
            if (loaded) {
                listener.onLoaded()
            } else {
                listener.onFail()
            }
        }
    }

    /**
     * URL items open as web pages; app items open the app (by app or bundle id) among the apps of
     * the card, or of any app card when the card has none.
     */
    override fun route(context: Context, workbenchCard: WorkbenchCard?, type: WorkbenchContentEventType, value: String) {
        when (type) {
            WorkbenchContentEventType.URL -> UrlRouteHelper.routeUrl(context, value)
            WorkbenchContentEventType.APP -> {
                val candidates = workbenchCard?.let { cardAppBundlesCache[it.id] } ?: cardAppBundlesCache.values.flatten()
                val appBundle = candidates.firstOrNull { it.appId == value || it.mBundleId == value } ?: return
                UrlRouteHelper.routeApp(context, appBundle)
            }
            WorkbenchContentEventType.NONE -> Unit
        }
    }

    private fun fetchCurrentOrgWorkbenchSync(context: Context): Boolean {
        val orgCode = currentOrgCode()
        if (orgCode.isEmpty()) {
            return false
        }
        val url = String.format(
            UrlConstantManager.getInstance().apiUrl + "organizations/%s/workbench?access_token=%s",
            orgCode,
            LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        )
        val httpResult = HttpURLConnectionComponent.getInstance().getHttp(url)
        if (!httpResult.isNetSuccess) {
            return false
        }
        val resp = JsonParser.parseString(httpResult.result).asJsonObject
        if (resp.get("status")?.asInt != 0) {
            return false
        }
        val result = resp.get("result")
        if (result == null || !result.isJsonObject) {
            return false
        }
        val workbenchJson = result.toString()
        val workbench = parseWorkbench(workbenchJson) ?: return false

        workbenchCache[orgCode] = workbench
        preferences(context).edit().putString(KEY_WORKBENCH_PREFIX + orgCode, workbenchJson).apply()
        cacheAppBundles(result.asJsonObject)
        return true
    }

    /**
     * App cards carry their apps under "apps"; each app's bundles become the card's bundles.
     */
    private fun cacheAppBundles(workbenchJson: JsonObject) {
        val gson = Gson()
        workbenchJson.getAsJsonArray("cards")?.forEach { cardElement ->
            val card = cardElement.asJsonObject
            if (card.get("type")?.asString != WorkbenchCardType.APP_CONTAINER_0.name) {
                return@forEach
            }
            val cardId = card.get("id")?.asString ?: return@forEach
            val bundles = card.getAsJsonArray("apps")?.mapNotNull { appElement ->
                gson.fromJson(appElement, App::class.java)
            }.orEmpty().flatMap { app ->
                AppBundles.wrapAppBundleData(app)
                app.mBundles.orEmpty()
            }
            cardAppBundlesCache[cardId] = bundles
        }
    }

    private fun parseWorkbench(json: String): Workbench? {
        return try {
            val gson = Gson()
            gson.fromJson(json, Workbench::class.java)?.also { workbench ->
                workbench.json = json
                // list cards carry their content url and item count: they are read as list cards
                val cardsJson = JsonParser.parseString(json).asJsonObject.getAsJsonArray("cards")
                workbench.cards = workbench.cards?.mapIndexed { i, card ->
                    if (WorkbenchCardType.LIST_0 == card.type && null != cardsJson) gson.fromJson(cardsJson[i], WorkbenchListTypeCard::class.java) else card
                }
            }
        } catch (e: Exception) {
            null
        }
    }
}
