package com.prirator.api

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import api.ApiFailureResponse
import api.ApiResponse
import api.ApiSuccessResponse
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.VolumeCollectionListResp
import com.prirator.model.Doc
import com.prirator.model.DocCollection
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import java.net.URLEncoder
import java.util.concurrent.Executors

/**
 * The document space's calls to the server (blocking, except the LiveData one).
 */
class DocsApiService private constructor() {

    private val http get() = HttpURLConnectionComponent.getInstance()

    private fun items(request: DocCommonReq) = AtworkConfig.API_URL + "volumes/" + encode(request.volumeId) + "/items"

    /** The volume's type and owner go with every call, then the access token. */
    private fun token(request: DocCommonReq?) = "volume_type=" + encode(request?.volumeType) + "&owner_code=" + encode(request?.ownerCode) +
        "&access_token=" + LoginUserInfo.getInstance().getLoginUserAccessToken(request?.activity)

    private fun encode(value: String?) = URLEncoder.encode(value.orEmpty(), "UTF-8")

    /**
     * One page (skip, limit) of the folder parentId (the volume's root when empty); folders only
     * when choosing a folder (moveMode other than 0 and 4).
     */
    fun getDocListRemote(request: DocCommonReq): HttpResult {
        val dirOnly = request.moveMode != 0 && request.moveMode != 4
        val url = items(request) + "?parent_id=" + encode(request.parentId) + "&file_type=" + encode(request.fileType) + "&dir_only=" + dirOnly +
            "&skip=" + request.requestSkip + "&limit=" + request.requestLimit + "&" + token(request)
        return http.getHttp(url)
    }

    fun getDocListRemoteAsLiveData(request: DocCommonReq): LiveData<ApiResponse<ArrayList<Doc>>> {
        val liveData = MutableLiveData<ApiResponse<ArrayList<Doc>>>()
        EXECUTOR.execute {
            val result = getDocListRemote(request)
            liveData.postValue(
                if (result.isNetSuccess) ApiSuccessResponse(result)
                else ApiFailureResponse(result.httpStatusCode, result.error)
            )
        }
        return liveData
    }

    /**
     * Documents whose name holds keyword: below request.parentId of the volume (all of it when the
     * folder is empty), or in every volume when isGlobalSearch.
     */
    fun searchDocRemote(request: DocCommonReq, keyword: String, isGlobalSearch: Boolean): HttpResult {
        val url = items(request) + "/search?kw=" + encode(keyword) + "&parent_id=" + encode(request.parentId) +
            "&global=" + isGlobalSearch + "&skip=0&limit=" + request.requestLimit + "&" + token(request)
        return http.getHttp(url)
    }

    /** The share links of the file request.itemId. */
    fun getDosShareHistoryList(request: DocCommonReq): HttpResult =
        http.getHttp(items(request) + "/" + encode(request.itemId) + "/shares?" + token(request))

    /** The login user's share links in the volume. */
    fun getShareList(request: DocCommonReq): HttpResult =
        http.getHttp(AtworkConfig.API_URL + "volumes/" + encode(request.volumeId) + "/shares?" + token(request))

    /** Ends the share link request.itemId (the share's id) now. */
    fun makeShareOverdue(request: DocCommonReq): HttpResult =
        http.postHttp(AtworkConfig.API_URL + "volumes/" + encode(request.volumeId) + "/shares/" + encode(request.itemId) + "/overdue?" + token(request), "{}")

    /** Move or copy (request.ops) the items named in request.params. */
    fun doFileByOps(request: DocCommonReq): HttpResult =
        http.postHttp(items(request) + "/ops/" + encode(request.ops) + "?" + token(request), request.params)

    /** Creates a file or folder (request.isDir) described by request.params. */
    fun newFileRemote(request: DocCommonReq): HttpResult =
        http.postHttp(items(request) + "?is_dir=" + request.isDir + "&" + token(request), request.params)

    fun renameDoc(request: DocCommonReq): HttpResult =
        http.postHttp(items(request) + "/" + encode(request.itemId) + "/rename?" + token(request), request.params)

    /** An operation (request.ops, e.g. "reset") on one item. */
    fun doDocItemByOps(request: DocCommonReq?): HttpResult {
        request ?: return HttpResult.netError("no request")
        return http.postHttp(items(request) + "/" + encode(request.itemId) + "/" + encode(request.ops) + "?" + token(request), request.params)
    }

    /** The volumes of the organisation request.ownerCode that the login user sees. */
    fun getVolumes(request: DocCommonReq): HttpResult =
        http.getHttp(AtworkConfig.API_URL + "volumes?owner_code=" + encode(request.ownerCode) +
            "&access_token=" + LoginUserInfo.getInstance().getLoginUserAccessToken(request.activity))

    /** One page of the user's list request.collectionType ("favorite", "recently_usage", "trash"). */
    fun getCollectionList(request: DocCommonReq, collectionType: String): HttpResult {
        val url = AtworkConfig.API_URL + "volumes/" + encode(request.volumeId) + "/collections/" + encode(collectionType) +
            "?skip=" + request.requestSkip + "&limit=" + request.requestLimit + "&" + token(request)
        return http.getHttp(url)
    }

    fun getRecentUseList(request: DocCommonReq): HttpResult = getCollectionList(request, "recently_usage")

    fun getFavoriteListAsLiveData(request: DocCommonReq) = collectionListAsLiveData(request, "favorite")

    fun getRecentUseListAsLiveData(request: DocCommonReq) = collectionListAsLiveData(request, "recently_usage")

    fun getDocTrashList(request: DocCommonReq) = collectionListAsLiveData(request, "trash")

    private fun collectionListAsLiveData(request: DocCommonReq, collectionType: String): LiveData<ApiResponse<ArrayList<DocCollection?>?>?> {
        val liveData = MutableLiveData<ApiResponse<ArrayList<DocCollection?>?>?>()
        EXECUTOR.execute {
            val result = getCollectionList(request, collectionType)
            liveData.postValue(
                if (result.isNetSuccess) ApiSuccessResponse(result)
                else ApiFailureResponse(result.httpStatusCode, result.error)
            )
        }
        return liveData
    }

    /** The volume's share-link rules. */
    fun getVolumeInfo(request: DocCommonReq): HttpResult =
        http.getHttp(volume(request) + "/info?" + token(request))

    /** The earlier versions of the file request.itemId, newest first. */
    fun getDocEditHistoryList(request: DocCommonReq): HttpResult =
        http.getHttp(items(request) + "/" + encode(request.itemId) + "/histories?" + token(request))

    /** Makes the earlier version request.id of the file request.itemId its content again. */
    fun setDocHistoryAsLatestVersion(request: DocCommonReq): HttpResult =
        http.postHttp(items(request) + "/" + encode(request.itemId) + "/histories/" + encode(request.id) + "/latest?" + token(request), "{}")

    /** The login user's role and rights on the volume. */
    fun getVolumeRole(request: DocCommonReq): HttpResult =
        http.getHttp(volume(request) + "/role?" + token(request))

    /** The login user's role and rights on the item request.itemId. */
    fun getDocItemRole(request: DocCommonReq): HttpResult =
        http.getHttp(items(request) + "/" + encode(request.itemId) + "/role?" + token(request))

    /** The roles the volume offers. */
    fun getAllRoles(request: DocCommonReq): HttpResult =
        http.getHttp(volume(request) + "/roles?" + token(request))

    /** Who holds which role: on the item for "CheckDocRole", else on the volume. */
    fun getRoleViews(request: DocCommonReq, checkRoleType: String): HttpResult =
        http.getHttp(authorizations(request, checkRoleType) + "?" + token(request))

    /** Changes the members (request.ops: "add", "remove", "reset", or an inheritance change) with request.params. */
    fun authorizationToMember(request: DocCommonReq, checkRoleType: String): HttpResult =
        http.postHttp(authorizations(request, checkRoleType) + "/" + encode(request.ops) + "?" + token(request), request.params ?: "{}")

    /** Which kinds of volume the organisation request.ownerCode hides. */
    fun getVolumeSettings(request: DocCommonReq): HttpResult =
        http.getHttp(AtworkConfig.API_URL + "volumes/settings?" + token(request))

    /** The volumes of others in the organisation that the user is a member of. */
    fun getAssociates(request: DocCommonReq): HttpResult =
        http.getHttp(AtworkConfig.API_URL + "volumes/associates?" + token(request))

    /** The volumes the user pinned in the organisation; the answer is parsed here. */
    fun getVolumesPinned(request: DocCommonReq): HttpResult {
        val result = http.getHttp(AtworkConfig.API_URL + "volumes/pinned?" + token(request))
        if (result.isNetSuccess) {
            NetGsonHelper.fromNetJson(result.result, VolumeCollectionListResp::class.java)?.let { result.result(it) }
        }
        return result
    }

    /** Deletes the volume; request.params holds the user's encrypted password. */
    fun deleteVolume(request: DocCommonReq): HttpResult =
        http.postHttp(volume(request) + "/delete?" + token(request), request.params)

    /** Creates a share space in the organisation request.ownerCode as request.params describes. */
    fun createVolume(request: DocCommonReq): HttpResult =
        http.postHttp(AtworkConfig.API_URL + "volumes?" + token(request), request.params)

    /** The user's documents of the organisation request.ownerCode that stop being kept before expireBefore. */
    fun getExpiringDocList(request: DocCommonReq, expireBefore: Long): HttpResult =
        http.getHttp(AtworkConfig.API_URL + "volumes/expiring?expire_before=" + expireBefore + "&" + token(request))

    private fun volume(request: DocCommonReq) = AtworkConfig.API_URL + "volumes/" + encode(request.volumeId)

    private fun authorizations(request: DocCommonReq, checkRoleType: String) =
        if (checkRoleType == "CheckDocRole") items(request) + "/" + encode(request.itemId) + "/authorizations"
        else volume(request) + "/authorizations"

    companion object {
        private val EXECUTOR = Executors.newCachedThreadPool()
        private val instance = DocsApiService()

        @JvmStatic
        fun getInstance(): DocsApiService = instance
    }
}
