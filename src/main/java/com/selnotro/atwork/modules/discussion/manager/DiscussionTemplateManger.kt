/*
 * Keeps discussion templates, their features and member tags in step between the server and the
 * local DiscussionTemplateRepository. Most methods return a cold Flow that calls a blocking SDK
 * request, throws the exception built by NetworkHttpResultErrorHandler when the request did not
 * succeed, then writes the server's answer or the sent data into the repository, and emits only
 * after that, so nothing runs until a caller collects. syncDiscussionTemplates and routeAppFeature
 * instead launch their own flow in context.coroutineScope and only print errors. The remaining
 * methods work on models already in memory: they build the JSON sent for a feature, filter which
 * features a discussion may show, and route a tapped feature to an app or a web page.
 */
package com.selnotro.atwork.modules.discussion.manager

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.velbevan.db.service.repository.DiscussionTemplateRepository
import com.velbevan.ktx.coroutine.coroutineScope
import com.selnotro.atwork.api.sdk.discussion.DiscussionFactory
import com.selnotro.atwork.api.sdk.discussion.addDiscussionMemberTagOnline
import com.selnotro.atwork.api.sdk.discussion.addDiscussionTemplateFeatureSync
import com.selnotro.atwork.api.sdk.discussion.modifyDiscussionMemberTag
import com.selnotro.atwork.api.sdk.discussion.modifyDiscussionTemplateFeatureSync
import com.selnotro.atwork.api.sdk.discussion.modifyDiscussionTemplateSync
import com.selnotro.atwork.api.sdk.discussion.queryDiscussionFeaturesRemoteSync
import com.selnotro.atwork.api.sdk.discussion.queryDiscussionTemplatesSync
import com.selnotro.atwork.api.sdk.discussion.removeDiscussionMemberTagOnline
import com.selnotro.atwork.api.sdk.discussion.removeDiscussionTagMemberMapsOnline
import com.selnotro.atwork.api.sdk.discussion.removeDiscussionTemplateFeature
import com.selnotro.atwork.api.sdk.discussion.requestJson.ModifyDiscussionTemplateRequest
import com.selnotro.atwork.api.sdk.discussion.responseJson.DiscussionFeaturesResponse
import com.selnotro.atwork.api.sdk.discussion.responseJson.DiscussionTagsResponse
import com.selnotro.atwork.api.sdk.discussion.responseJson.DiscussionTemplatesResponse
import com.selnotro.atwork.api.sdk.discussion.setDiscussionMemberTagsSync
import com.selnotro.atwork.api.sdk.discussion.setDiscussionTagMemberMapsOnline
import com.selnotro.atwork.api.sdk.discussion.setDiscussionTemplateFeaturesSync
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.chatDetail.ChatDetailDefinition
import com.selnotro.atwork.infrastructure.model.chatDetail.ChatDetailFeature
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionMemberTag
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionTemplate
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.app.route.UrlRouteHelper
import com.selnotro.atwork.modules.app.service.queryAppBundle
import com.selnotro.db.util.ListUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no fields of its own; all lasting state lives in DiscussionTemplateRepository and, for app
 * bundles, in AppManager.
 */
object DiscussionTemplateManger : IDiscussionTemplateManager {

    /**
     * The remote list replaces the whole local cache, the emitted list is dropped, and any failure
     * is only printed. The collection is tied to context.coroutineScope, so it stops when that
     * scope is cancelled.
     */
    fun syncDiscussionTemplates(context: Context) {
        flow<List<DiscussionTemplate>> {
            queryDiscussionTemplatesFromRemote(context, this)
        }
            .flowOn(Dispatchers.IO)
            .catch {
                it.printStackTrace()
            }
            .launchIn(context.coroutineScope)
    }

    /**
     * Answers from the cache only, with no network call: it emits true when querySelfTemplates
     * returns a non-null, non-empty list. No dispatcher is set, so the query runs on the
     * collector's dispatcher.
     */
    fun haveAnyDiscussionTemplates(context: Context): Flow<Boolean> {
        return flow {
            emit(!DiscussionTemplateRepository.querySelfTemplates().isNullOrEmpty())
        }
    }

    /**
     * Emits zero, one or two lists, depending on the flags. Example: with both flags true and an
     * empty cache, only the remote list is emitted; with three cached templates, those three come
     * first and then the remote list. With both flags false, the flow completes without emitting.
     * A failed remote request throws after any cached list was already emitted.
     */
    override fun queryDiscussionTemplates(context: Context, tryLocal: Boolean, tryRemote: Boolean): Flow<List<DiscussionTemplate>> {
        return flow {
            if (tryLocal) {
                val templates = DiscussionTemplateRepository.querySelfTemplates()

                // Cached templates are always emitted for a local-only query; when a remote query
                // follows, they are emitted only if the cache is non-empty. Collectors may then
                // receive two lists: the cached one first, then the remote one.
                if (!tryRemote || !templates.isNullOrEmpty()) {
                    emit(templates ?: listOf())
                }
            }


            if (tryRemote) {
                queryDiscussionTemplatesFromRemote(context, this)
            }
        }
    }


    /**
     * Fetches one template's features from the server without touching the cache. A response with
     * no result or no feature list becomes an empty list, so a successful collection sees exactly
     * one emission.
     */
    fun queryDiscussionFeaturesRemote(context: Context, templateId: String): Flow<List<ChatDetailFeature>> {
        return flow {
            val result = queryDiscussionFeaturesRemoteSync(context, templateId)

            if (!result.isRequestSuccess) {
                throw NetworkHttpResultErrorHandler.toException(result)
            }

            val response = result.resultResponse as DiscussionFeaturesResponse

            response.result?.chatDetailFeatures?.apply {
                emit(this)
            } ?: run {
                emit(listOf())
            }

        }
    }

    /**
     * Replaces all member tags of a discussion on the server, then copies the returned tags into
     * the in-memory template and into the tag map table. It emits one Unit into the FlowCollector
     * passed in, so it runs inside a caller's flow builder. If the response is not a
     * DiscussionTagsResponse, nothing is stored locally but Unit is still emitted.
     */
    internal suspend fun setDiscussionMemberTagFlow(context: Context, flowCollector: FlowCollector<Unit>, discussion: Discussion, tagsData: List<DiscussionMemberTag>) {
        val result = setDiscussionMemberTagsSync(context, discussion.id, tagsData)
        if (!result.isRequestSuccess) {
            throw NetworkHttpResultErrorHandler.toException(result)
        }

        (result.resultResponse as? DiscussionTagsResponse)?.apply {
            // Stores the tag list the server returned, not tagsData. A missing result sets the
            // template's tags to null.
            discussion.discussionTemplate.tags = this.result?.discussionTags

            DiscussionTemplateRepository.batchInsertDiscussionMemberTagMap(discussion.id, discussion.discussionTemplate.id, this.result?.discussionTags)
        }

        flowCollector.emit(Unit)
    }

    /**
     * Works the same way as setDiscussionMemberTagFlow, but for features: it sends the raw feature
     * strings, then stores the features the server returned in the template and in the feature map
     * table.
     */
    internal suspend fun setDiscussionTemplateFeaturesFLow(context: Context, flowCollector: FlowCollector<Unit>, discussion: Discussion, rawFeatureData: List<String>) {
        val result = setDiscussionTemplateFeaturesSync(context, discussion.id, rawFeatureData)
        if (!result.isRequestSuccess) {
            throw NetworkHttpResultErrorHandler.toException(result)
        }

        (result.resultResponse as? DiscussionFeaturesResponse)?.apply {
            val chatDetailFeatures = this.result?.chatDetailFeatures
            DiscussionFactory.assembleSetDiscussionFeaturesResult(result.result, chatDetailFeatures)

            discussion.discussionTemplate.features = chatDetailFeatures

            DiscussionTemplateRepository.batchInsertDiscussionFeatureMap(discussion.id, discussion.discussionTemplate.id, chatDetailFeatures)
        }

        flowCollector.emit(Unit)
    }


    /**
     * Adds one feature on the server. No repository write follows, so the local cache is left
     * unchanged by this call.
     */
    fun addDiscussionTemplateFeature(context: Context, discussionId: String, feature: ChatDetailFeature): Flow<Unit> {
        return flow {
            val rawFeatureData = getRawFeatureData(feature)

            val result = addDiscussionTemplateFeatureSync(context, discussionId, rawFeatureData)
            if (!result.isRequestSuccess) {
                throw NetworkHttpResultErrorHandler.toException(result)
            }

            emit(Unit)
        }
    }

    /**
     * Sends modifyFeature as the replacement for the feature whose id is originalId, so the new
     * data may carry a different id. The cache row is then rewritten, with originalId also passed
     * to the repository.
     */
    fun modifyDiscussionTemplateAppFeature(context: Context, discussionId: String, modifyFeature: ChatDetailFeature, originalId: String): Flow<Unit> {
        return flow {
            val rawFeatureData = getRawFeatureData(modifyFeature)

            val result = modifyDiscussionTemplateFeatureSync(context, discussionId, rawFeatureData, originalId)
            if (!result.isRequestSuccess) {
                throw NetworkHttpResultErrorHandler.toException(result)
            }

            DiscussionTemplateRepository.batchInsertDiscussionFeatureMap(discussionId, discussionTemplateId = "",  listOf(modifyFeature), originalId)

            emit(Unit)
        }
    }


    /**
     * Same as modifyDiscussionTemplateAppFeature, but the feature's own id serves as the original
     * id, for edits that keep the id.
     */
    fun modifyDiscussionTemplateFeature(context: Context, discussionId: String, feature: ChatDetailFeature): Flow<Unit> {
        return flow {
            val rawFeatureData = getRawFeatureData(feature)

            val result = modifyDiscussionTemplateFeatureSync(context, discussionId, rawFeatureData, feature.id)
            if (!result.isRequestSuccess) {
                throw NetworkHttpResultErrorHandler.toException(result)
            }

            DiscussionTemplateRepository.batchInsertDiscussionFeatureMap(discussionId, discussionTemplateId = "",  listOf(feature))

            emit(Unit)
        }
    }

    /**
     * Builds the JSON the server receives for one feature. It starts from rawFeatureData when
     * present, or else from the serialized model, so keys the model does not cover survive. The
     * model's current values then overwrite the known keys. Example: raw data holding an extra key
     * "x" and name "Old", with a model named "New", yields JSON that keeps "x" and has "name" set
     * to "New".
     */
    internal fun getRawFeatureData(feature: ChatDetailFeature): JSONObject {
        val featureDataJsonStr = feature.rawFeatureData ?: JsonUtil.toJson(feature)
        val featureDataJson = JSONObject(featureDataJsonStr)
        // A missing definitions object starts out empty, so the puts below always have a target.
        val definitionsJson = featureDataJson.optJSONObject("definitions") ?: JSONObject()

        // With org.json, putting a null value removes the key, so a null definitions field drops
        // that key from the JSON rather than storing null.
        definitionsJson.put("url", feature.definitions?.url)
            .put("app_id", feature.definitions?.appId)
            .put("domain_id", feature.definitions?.domainId)
            .put("entry_id", feature.definitions?.entryId)
            .put("org_code", feature.definitions?.orgCode)


        definitionsJson.put("org_name", feature.definitions?.orgName)

        val params = feature.definitions?.params?.let { modelParams ->
            JSONArray().apply {
                modelParams.forEach {
                    this.put(JSONObject(it))
                }
            }
        }

        // When definitions or params is null, params is null and this put removes any params key
        // taken from the raw data.
        definitionsJson.put("params", params)


        featureDataJson.put("id", feature.id)
            .put("name", feature.name)
            .put("icon", feature.icon)
            .put("sort", feature.sort)
            .put("feature", feature.feature)
            .put("disabled", feature.disabled)
            .put("layouts", JSONArray(feature.layouts))
            .put("definitions", definitionsJson)


        return featureDataJson
    }

    /**
     * Removes one feature on the server, then drops its row from the discussion's local feature
     * map.
     */
    fun removeDiscussionTemplateFeature(context: Context, discussionId: String, feature: ChatDetailFeature): Flow<Unit> {
        return flow {
            // The three-argument call resolves to the imported SDK function, which takes a feature
            // id, not to this method.
            val result = removeDiscussionTemplateFeature(context, discussionId, feature.id)
            if (!result.isRequestSuccess) {
                throw NetworkHttpResultErrorHandler.toException(result)
            }

            DiscussionTemplateRepository.batchRemoveDiscussionFeatureMap(discussionId, listOf(feature))

            emit(Unit)
        }
    }

    /**
     * Replaces the whole feature list on the server, sending each feature as the string form of
     * getRawFeatureData. The server response is assembled together with the raw result and stored
     * with updateFeatureData. If assembly yields null, the cache stays as it was, but Unit is
     * still emitted.
     */
    fun setDiscussionTemplateFeatures(context: Context, discussionId: String, features: List<ChatDetailFeature>): Flow<Unit> {
        return flow {
            val rawFeatureData = features.map {
                getRawFeatureData(it).toString()
            }

            val result = setDiscussionTemplateFeaturesSync(context, discussionId, rawFeatureData)
            if (!result.isRequestSuccess) {
                throw NetworkHttpResultErrorHandler.toException(result)
            }
            val featuresResponse = result.resultResponse as DiscussionFeaturesResponse
            val assembledList = DiscussionFactory.assembleSetDiscussionFeaturesResult(result.result, featuresResponse.result?.chatDetailFeatures)

            assembledList?.apply {
                DiscussionTemplateRepository.updateFeatureData(discussionId, this)
            }

            emit(Unit)
        }
    }


    /**
     * Adds a tag on the server. The tag list in the response is written with
     * batchUpdateDiscussionMemberTags; the single tag that was passed in is not inserted.
     */
    fun addDiscussionMemberTag(context: Context, discussionId: String, tag: DiscussionMemberTag): Flow<Unit> {
        return flow {
            val result = addDiscussionMemberTagOnline(context, discussionId, tag)
            if (!result.isRequestSuccess) {
                throw NetworkHttpResultErrorHandler.toException(result)
            }

            val assembledResponse = result.resultResponse as DiscussionTagsResponse

            assembledResponse.result?.discussionTags?.apply {
                DiscussionTemplateRepository.batchUpdateDiscussionMemberTags(discussionId, this)
            }

            emit(Unit)
        }
    }


    /**
     * Renames a tag. A null title is still sent to the server, but the local title changes only
     * when it is non-null.
     */
    fun modifyDiscussionMemberTag(context: Context, discussionId: String, tag: DiscussionMemberTag): Flow<Unit> {
        return flow {
            // The four-argument call resolves to the imported SDK function, not to this method.
            val result = modifyDiscussionMemberTag(context, discussionId, tag.tagId, tag.title)
            if (!result.isRequestSuccess) {
                throw NetworkHttpResultErrorHandler.toException(result)
            }

            tag.title?.let {
                DiscussionTemplateRepository.updateDiscussionMemberTagTitle(discussionId, tag.tagId, it)
            }

            emit(Unit)
        }
    }

    /**
     * Deletes a tag on the server, then removes its local rows for this discussion.
     */
    fun removeDiscussionMemberTag(context: Context, discussionId: String, tagId: String): Flow<Unit> {
        return flow {
            val result = removeDiscussionMemberTagOnline(context, discussionId, tagId)
            if (!result.isRequestSuccess) {
                throw NetworkHttpResultErrorHandler.toException(result)
            }

            DiscussionTemplateRepository.batchRemoveDiscussionMemberTag(discussionId, tagId)

            emit(Unit)
        }
    }

    /**
     * The server receives only the members' ids, while the repository is given the full
     * ShowListItem list.
     */
    fun setDiscussionTagMemberMaps(context: Context, discussionId: String, mapTagId: String, mapMembers: List<ShowListItem>): Flow<Unit> {
        return flow {
            val userIds = mapMembers.map { it.id }
            val result = setDiscussionTagMemberMapsOnline(context, discussionId, mapTagId, userIds)
            if (!result.isRequestSuccess) {
                throw NetworkHttpResultErrorHandler.toException(result)
            }

            DiscussionTemplateRepository.batchInsertDiscussionTagMemberMap(discussionId, mapTagId, mapMembers)

            emit(Unit)
        }
    }

    /**
     * Mirrors setDiscussionTagMemberMaps: ids go to the server, and the full member list goes to
     * the repository removal.
     */
    fun removeDiscussionTagMemberMaps(context: Context, discussionId: String, mapTagId: String, mapMembers: List<ShowListItem>): Flow<Unit> {
        return flow {
            val userIds = mapMembers.map { it.id }
            val result = removeDiscussionTagMemberMapsOnline(context, discussionId, mapTagId, userIds)
            if (!result.isRequestSuccess) {
                throw NetworkHttpResultErrorHandler.toException(result)
            }

            DiscussionTemplateRepository.batchRemoveDiscussionTagMemberMap(discussionId, mapTagId, mapMembers)

            emit(Unit)
        }
    }

    /**
     * Only the server is updated; no local template data is changed by this call.
     */
    fun modifyDiscussionTemplate(context: Context, discussionId: String, modifyDiscussionTemplateRequest: ModifyDiscussionTemplateRequest): Flow<Unit> {
        return flow {
            val result = modifyDiscussionTemplateSync(context, discussionId, modifyDiscussionTemplateRequest)

            if (!result.isRequestSuccess) {
                throw NetworkHttpResultErrorHandler.toException(result)
            }
            emit(Unit)
        }
    }

    /**
     * App features go through routeAppFeature; other features open their definitions url in a web
     * view. A null or empty url makes the call do nothing.
     */
    fun routeUrl(context: FragmentActivity, chatDetailFeature: ChatDetailFeature) {
        if (chatDetailFeature.isAppFeature) {
            routeAppFeature(chatDetailFeature, context)
            return
        }

        val url = chatDetailFeature.definitions?.url
        if (StringUtils.isEmpty(url)) {
            return
        }

        val webViewControlAction = WebViewControlAction.newAction().setUrl(url)
        UrlRouteHelper.routeUrl(context, webViewControlAction)
    }

    /**
     * Reports, through the getEntries callback on the calling thread, the discussion's features
     * that may be shown in the given layout. It keeps features that pass isLegalEntry against the
     * ids of non-hidden app bundles, drops chat-detail-only features when the user is chat-banned,
     * renames the rest from their app bundles, and passes them sorted. Example: a banned user with
     * features A and C that both pass isLegalEntry, where only C is chat-detail-only, gets [A].
     */
    fun queryLegalDiscussionEntries(context: Context, discussion: Discussion, @ChatDetailDefinition.Layout layout: Int, getEntries: (MutableList<ChatDetailFeature>?) -> Unit) {
        val entries = discussion.discussionTemplate?.features

        // A template with no feature list reaches getEntries as null, not as an empty list.
        if (ListUtil.isEmpty(entries)) {
            getEntries(null)
            return
        }

        val appBundles = AppManager.getInstance().appBundleList.filter {
            !it.mHidden
        }

        val appIds = appBundles.map {
            it.id
        }

        val legalEntries = entries?.filter {
            it.isLegalEntry(appIds, layout)
        }

        val allowEntries = legalEntries?.filter {
            checkLegal(context, discussion, it)
        }

        // Renaming changes the template's own feature objects, not copies of them.
        allowEntries?.let {
            assembleDiscussionFeaturesName(context, it)
        }

        // The order comes from ChatDetailFeature's natural ordering, and toMutableList hands the
        // callback a new list.
        getEntries(allowEntries?.sorted()?.toMutableList())
    }

    /**
     * A user banned from chatting loses only features marked as chat-detail-only entries; everyone
     * else keeps every feature.
     */
    private fun checkLegal(context: Context, discussion: Discussion, feature: ChatDetailFeature): Boolean {
        if (discussion.isYouChatBanned(context)) {
            return !feature.isOnlyChatDetailEntryFeatures
        }

        return true
    }

    /**
     * Sets each feature's name to the localized title of the app bundle whose id equals the
     * feature id, searching hidden bundles too. Features with no matching bundle keep their name.
     */
    fun assembleDiscussionFeaturesName(context: Context, entries: List<ChatDetailFeature>) {
        entries.forEach { feature ->
            AppManager.getInstance().appBundleList.find { it.id == feature.id }?.apply {
                feature.name = this.getTitleI18n(context)
            }
        }
    }

    /**
     * Missing app, entry or org values become empty strings before the lookup. Because flowOn
     * comes before onEach, only the bundle query runs on IO, and each emitted bundle is routed on
     * the scope's dispatcher. Failures are only printed.
     */
    private fun routeAppFeature(chatDetailFeature: ChatDetailFeature, context: FragmentActivity) {
        val appId = chatDetailFeature.definitions?.appId ?: ""
        val entryId = chatDetailFeature.definitions?.entryId ?: ""
        val orgCode = chatDetailFeature.definitions?.orgCode ?: ""

        AppManager.getInstance()
            .queryAppBundle(context, appId, entryId, orgCode)
            .flowOn(Dispatchers.IO)
            .onEach { appBundle ->
                UrlRouteHelper.routeApp(context, appBundle)
            }
            .catch { it.printStackTrace() }
            .launchIn(context.coroutineScope)
    }


    /**
     * Fetches all templates, replaces the cache with them, and only then emits them, so a
     * collector that reads the repository after receiving the list sees the new data. A failed
     * request throws before the cache is touched.
     */
    private suspend fun queryDiscussionTemplatesFromRemote(context: Context, flowCollector: FlowCollector<List<DiscussionTemplate>>) {
        val result = queryDiscussionTemplatesSync(context)
        if (!result.isRequestSuccess) {
            throw NetworkHttpResultErrorHandler.toException(result)
        }

        val response = result.resultResponse as DiscussionTemplatesResponse
        batchUpdateTemplatesRemote(response.discussionTemplates)

        flowCollector.emit(response.discussionTemplates)
    }

    /**
     * Clears every stored template before writing the new list, so templates missing from the
     * server's answer disappear locally. An empty list leaves the cache empty. If the batch write
     * fails after removeAll, the cache stays empty.
     */
    private fun batchUpdateTemplatesRemote(templates: List<DiscussionTemplate>) {
        DiscussionTemplateRepository.removeAll()

        DiscussionTemplateRepository.batchUpdateTemplatesRemote(templates)

    }
}
