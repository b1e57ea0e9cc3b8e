/*
 * Builds the volume list shown for one owner code and publishes it through a LiveData.
 * loadLocalCompat turns local discussions into Volume entries and merges them with volumes and
 * associates from the local volume DAO. It orders them by one of two sorting paths and posts the
 * result on the main thread. When asked, it then fetches volumes, associates, per-type visibility
 * settings and pinned ids from the server, rewrites the local tables and runs the local load
 * again, so observers first see cached data and then refreshed data. Delete, settings and create
 * calls touch the database and the list only after the server response parses without a DocError.
 */
package com.prirator.repository

import android.app.Activity
import androidx.lifecycle.MediatorLiveData
import com.velbevan.db.service.repository.DiscussionRepository
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat
import com.selnotro.atwork.api.sdk.auth.util.EncryptHelper
import com.selnotro.atwork.infrastructure.model.discussion.DiscussionType
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.w6s.ctxApp
import com.prirator.R
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.VolumeSettingsReq
import com.prirator.api.resp.DocAssociateResp
import com.prirator.api.resp.VolumeCollectionListResp
import com.prirator.api.resp.VolumeListResp
import com.prirator.api.resp.VolumeResp
import com.prirator.api.resp.VolumeSettingResp
import com.prirator.data.DocDaoManager
import com.prirator.data.DocOrgPersonalShareInfo
import com.prirator.exception.DocError
import com.prirator.model.Volume
import com.prirator.model.VolumeSetting
import com.prirator.utli.toastMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

class VolumeCompatRepository(request: DocCommonReq) : DocListRepository(request) {

    /**
     * Holds the display list. loadLocalCompat replaces it on the main thread; deleteVolume removes
     * one entry in place and reassigns the same list, because setValue notifies observers even for
     * the same instance.
     */
    private var volumeCompatList = MediatorLiveData<ArrayList<Volume>>()

    fun getCompatList() = volumeCompatList

    /**
     * Visibility settings from the last successful settings request. They are assigned from an IO
     * coroutine and read by isHidden, and stay empty until the first API refresh finishes, so the
     * first local load hides nothing.
     */
    internal var volumeSettingsList: ArrayList<VolumeSetting> = arrayListOf()

    /**
     * Runs only from loadLocalCompat with callApi true. On success it replaces the cached volumes
     * and associates and reloads the list without calling the API again. A DocError from any of
     * the four requests cancels the others and ends the refresh, leaving the list as first
     * emitted.
     */
    private suspend fun callCompatApiList(volumeCompatReq: DocCommonReq) {
        try {
            // All four requests start at once on the IO dispatcher; the awaits below only wait for
            // completion, so their order does not change which request runs first.
            val (remoteVolume, remoteAssociate) = withContext(Dispatchers.IO) {
                val pinnedVolumesDeferred = async {
                    checkAndUpdateVolumesPinned(volumeCompatReq)
                }

                val volumeDeferred = async {
                    getVolumes(volumeCompatReq)
                }

                val volumeSettingsDeferred = async {
                    val result =
                        DocsApiService.getInstance().getVolumeSettings(volumeCompatReq)
                    parseHttpResult(result, VolumeSettingResp::class.java)
                    // Stored before the reload at the end of the method, so the isHidden checks
                    // during that reload already use the fresh settings.
                    volumeSettingsList = (result.resultResponse as VolumeSettingResp).result
                }

                val remoteAssociateDeferred = async {
                    val result =
                        DocsApiService.getInstance().getAssociates(volumeCompatReq)
                    parseHttpResult(result, DocAssociateResp::class.java)
                    // Every associate is flagged with associate = 1 before being written into the
                    // same volume table as ordinary volumes.
                    return@async (result.resultResponse as DocAssociateResp).apply {
                        this.result.associates.forEach {
                            it.associate = 1
                        }
                    }
                }

                volumeSettingsDeferred.await()
                pinnedVolumesDeferred.await()

                val remoteVolume = volumeDeferred.await()
                val remoteAssociate = remoteAssociateDeferred.await()
                Pair(remoteVolume, remoteAssociate)
            }

            PersonalShareInfo.getInstance().setDocCustomerVolumeEnable(
                volumeCompatReq.activity!!,
                volumeCompatReq.ownerCode,
                remoteVolume.result.customVolumeEnable
            )

            // Delete-then-insert for the owner code, so volumes removed on the server also
            // disappear locally instead of lingering beside the new rows.
            DocDaoManager.getInstance().volumeDao().deleteVolumes(volumeCompatReq.ownerCode)
            DocDaoManager.getInstance().volumeDao()
                .batchInsertVolumes(remoteVolume.result.volumeList)

            DocDaoManager.getInstance().volumeDao().deleteAssociates(volumeCompatReq.ownerCode)
            DocDaoManager.getInstance().volumeDao()
                .batchInsertVolumes(remoteAssociate.result.associates)

            // callApi is false here; passing true would start another refresh and loop without
            // end.
            loadLocalCompat(volumeCompatReq, false)
        } catch (e: DocError) {
            // request failures are silently ignored here
        }
    }

    internal suspend fun getVolumes(volumeCompatReq: DocCommonReq): VolumeListResp {
        return withContext(Dispatchers.IO) {
            val result = DocsApiService.getInstance().getVolumes(volumeCompatReq)
            parseHttpResult(result, VolumeListResp::class.java)
            result.resultResponse as VolumeListResp
        }
    }

    internal suspend fun checkAndUpdateVolumesPinned(request: DocCommonReq) {
        // Without an activity there is nowhere to store pins, so no request is made and the
        // previously stored pins stay as they are.
        val activity = request.activity ?: return
        withContext(Dispatchers.IO) {
            val httpResult = DocsApiService.getInstance().getVolumesPinned(request)
            if (!httpResult.isRequestSuccess) {
                return@withContext
            }

            val volumeCollectionListResp =
                httpResult.resultResponse as? VolumeCollectionListResp ?: return@withContext
            // Sorted by collectionTime ascending, so the most recently pinned id is last;
            // sortVolumePinned relies on this to put it first. Null result or records yield a null
            // list.
            val volumeIds: ArrayList<String>? = volumeCollectionListResp.result?.records?.sortedBy {
                it.collectionTime
            }?.map {
                it.volumeId
            }?.let {
                ArrayList<String>(it)
            }
            DocOrgPersonalShareInfo.setShareSpacesPinned(
                activity,
                request.ownerCode,
                volumeIds
            )
        }
    }

    /**
     * Publishes a list built only from local data, then, if callApi is true, suspends until the
     * server refresh and its second local load finish.
     */
    suspend fun loadLocalCompat(volumeCompatReq: DocCommonReq, callApi: Boolean) {
        val localDiscussions =
            DiscussionRepository.getInstance()
                .queryDiscussionsByOrgId(volumeCompatReq.ownerCode)
        val discussionVolumes = ArrayList<Volume>()

        localDiscussions.forEach { discussion ->
            val volume = Volume()
            volume.volumeId = discussion.mDiscussionId
            // INTERNAL_ORG and SYSTEM discussions both become "org_discussion". The type string is
            // later matched against the visibility settings in sortCommonList.
            volume.volumeType = when (discussion.mType) {
                DiscussionType.INTERNAL_ORG, DiscussionType.SYSTEM -> {
                    "org_discussion"
                }

                DiscussionType.TEMPLATE -> {
                    "template_discussion"
                }

                else -> {
                    "discussion"
                }
            }
            // Throws if a discussion has no org code, aborting the whole load before anything is
            // posted.
            volume.ownerCode = discussion.orgCodeCompatible!!
            volume.name = discussion.mName
            volume.pinyin = discussion.mPinyin
            discussionVolumes.add(volume)
        }

        val disPlayList = ArrayList<Volume>()
        val volumeList = DocDaoManager.getInstance().volumeDao().queryVolumes(
            volumeCompatReq.ownerCode
        )
        val associateList = ArrayList<Volume>()

        // The isRfchina check picks grouped sections (sortRfChinaList) over one merged,
        // pin-ordered list (sortCommonList).
        if (CustomerHelper.isRfchina(volumeCompatReq.activity)) {
            sortRfChinaList(
                volumeCompatReq,
                volumeList,
                disPlayList,
                discussionVolumes,
            )

        } else {
            sortCommonList(
                volumeCompatReq,
                disPlayList,
                volumeList,
                associateList,
                discussionVolumes,
            )
        }

        // ui
        withContext(Dispatchers.Main) {
            // LiveData values must be set on the main thread; the list is built on the calling
            // dispatcher first.
            volumeCompatList.value = disPlayList
        }

        if (!callApi) {
            return
        }

        // api
        callCompatApiList(volumeCompatReq)
    }

    /**
     * Appends four sections to displayList in a fixed order: own volumes plus custom associates,
     * discussions, org volumes, employee associates. Each section is sorted by pinyin and each is
     * gated by its own visibility setting.
     */
    private fun sortRfChinaList(
        volumeCompatReq: DocCommonReq,
        volumeList: java.util.ArrayList<Volume>,
        displayList: java.util.ArrayList<Volume>,
        discussionVolumes: java.util.ArrayList<Volume>
    ) {
        // Only the first "org" volume is taken, and it is placed at the head of the org section
        // before any org associates.
        val orgVolume: Volume? =
            volumeList.firstOrNull { it.volumeType == "org" }

        val customList: ArrayList<Volume> = arrayListOf()
        val discussionList: ArrayList<Volume> = arrayListOf()
        val orgList: ArrayList<Volume> = arrayListOf()

        orgVolume?.let {
            orgList.add(it)
        }

        val employeeList: ArrayList<Volume> = arrayListOf()
        val associateLocalVolumes =
            DocDaoManager.getInstance().volumeDao()
                .queryAssociates(volumeCompatReq.ownerCode)

        associateLocalVolumes.forEach {
            if (it.volumeType == "custom" &&
                isHidden("custom")
                    .not()
            ) {
                customList.add(it)
            }

            if (it.volumeType == "discussion" &&
                isHidden("discussion")
                    .not()
            ) {
                discussionList.add(it)
            }

            if (it.volumeType == "org" &&
                isHidden("org")
                    .not()
            ) {
                orgList.add(it)
            }

            if (it.volumeType == "employee" &&
                isHidden("employee")
                    .not()
            ) {
                employeeList.add(it)
            }
        }

        // When "custom" is hidden, the whole first section is skipped, including non-custom
        // volumes from volumeList. Otherwise the first "org" and "employee" volumes are dropped
        // from it; the org one was already put into orgList.
        if (isHidden("custom").not()) {
            volumeList.addAll(customList)
            volumeList.firstOrNull { it.volumeType == "org" }?.let {
                volumeList.remove(it)
            }
            volumeList.firstOrNull { it.volumeType == "employee" }?.let {
                volumeList.remove(it)
            }

            if (volumeList.size > 1) {
                // Descending sort followed by reverse gives ascending pinyin order; for example
                // "li", "an", "zhang" becomes "zhang", "li", "an" and then "an", "li", "zhang".
                volumeList.sortByDescending { it.pinyin }
            }
            volumeList.reverse()
            displayList.addAll(volumeList)
        }

        // The discussion section is gated by the "org_discussion" setting, even though the
        // associates merged into it have type "discussion".
        if (isHidden("org_discussion").not()) {
            discussionVolumes.addAll(discussionList)
            if (discussionVolumes.size > 1) {
                discussionVolumes.sortByDescending { it.pinyin }
            }
            discussionVolumes.reverse()
            displayList.addAll(discussionVolumes)
        }

        if (isHidden("org").not()) {
            if (orgList.size > 1) {
                orgList.sortByDescending { it.pinyin }
            }
            orgList.reverse()
            displayList.addAll(orgList)
        }

        if (isHidden("employee").not()) {
            if (employeeList.size > 1) {
                employeeList.sortByDescending { it.pinyin }
            }
            employeeList.reverse()
            displayList.addAll(employeeList)
        }
    }

    /**
     * Puts the first "org" volume at the head of the list unless org is hidden. The remaining
     * volumes, all associates and the visible discussions follow, merged and sorted by pinyin.
     * Hidden custom and employee entries are then removed, and pinned volumes are moved to the
     * front.
     */
    private fun sortCommonList(
        volumeCompatReq: DocCommonReq,
        disPlayList: java.util.ArrayList<Volume>,
        volumeList: java.util.ArrayList<Volume>,
        associateList: java.util.ArrayList<Volume>,
        discussionVolumes: java.util.ArrayList<Volume>
    ) {
        if (isHidden("org").not()) {
            volumeList.firstOrNull { it.volumeType == "org" }?.let {
                disPlayList.add(it)
            }
        }

        // The org and employee volumes are removed even when they were not displayed, so neither
        // ends up inside the merged pinyin-sorted block.
        volumeList.firstOrNull { it.volumeType == "org" }?.let {
            volumeList.remove(it)
        }

        volumeList.firstOrNull { it.volumeType == "employee" }?.let {
            volumeList.remove(it)
        }
        associateList.addAll(volumeList)

        // Associates are added without any visibility check; only the custom and employee removals
        // below filter them.
        associateList.addAll(
            DocDaoManager.getInstance().volumeDao()
                .queryAssociates(volumeCompatReq.ownerCode)
        )
        discussionVolumes.forEach {
            if (isHidden(it.volumeType)
                    .not()
            ) {
                associateList.add(it)
            }
        }
        if (associateList.size > 1) {
            associateList.sortByDescending { it.pinyin }
        }
        associateList.reverse()
        disPlayList.addAll(associateList)

        // Filtering happens after merging, so hidden types are removed from every source at once,
        // not only from associates.
        if (isHidden("custom")) {
            ArrayList<Volume>().also { customList ->
                disPlayList.forEach { volume ->
                    if (volume.volumeType == "custom") {
                        customList.add(volume)
                    }
                }
                disPlayList.removeAll(customList)
            }
        }

        if (isHidden("employee")) {
            ArrayList<Volume>().also { employeeList ->
                disPlayList.forEach { volume ->
                    if (volume.volumeType == "employee") {
                        employeeList.add(volume)
                    }
                }
                disPlayList.removeAll(employeeList)
            }
        }

        sortVolumePinned(disPlayList, volumeCompatReq)
    }

    /**
     * Orders by descending index in the stored pin list. Unpinned volumes get -1 and compare
     * equal, so the stable sort keeps their pinyin order. With pins [A, B], the order becomes B, A
     * and then everything else, which also moves the leading org volume behind any pinned entries.
     * Nothing changes when no pins are stored.
     */
    private fun sortVolumePinned(
        disPlayList: java.util.ArrayList<Volume>,
        volumeCompatReq: DocCommonReq
    ) {
        DocOrgPersonalShareInfo.getShareSpacesPinned(
            ctxApp,
            volumeCompatReq.ownerCode
        )?.also { pinnedVolumes ->
            disPlayList.sortWith { pre, cur ->
                val preIndex = pinnedVolumes.indexOf(pre.volumeId)
                val curIndex = pinnedVolumes.indexOf(cur.volumeId)
                curIndex.compareTo(preIndex)
            }
        }
    }

    /**
     * The password is encrypted and sent as JSON params, and the request is made before the try.
     * Only a DocError from parsing the response is turned into a toast. On success the row is
     * removed from the database and the list, RESULT_OK is set, and the activity is finished if
     * the request asks for it.
     */
    suspend fun deleteVolume(request: DocCommonReq, password: String, activity: Activity) {
        val params = JSONObject()
        params.put("password", EncryptHelper.getEncryptedPwd(activity, null, password))
        request.params = params.toString()

        val result = DocsApiService.getInstance().deleteVolume(request)
        try {
            parseHttpResult(result)
            DocDaoManager.getInstance().volumeDao().deleteVolume(request.volumeId)
            withContext(Dispatchers.Main) {
                // Removes the deleted volume from the current list in place, when a list exists
                // and contains it, then reassigns it to trigger observers.
                val volumes = volumeCompatList.value?.also { volumes ->
                    volumes.firstOrNull { volume ->
                        volume.volumeId == request.volumeId
                    }?.also(volumes::remove)
                }
                volumeCompatList.value = volumes
                activity.setResult(Activity.RESULT_OK)
                if (request.dismissActivity) {
                    activity.finish()
                }
                request.activity!!.run {
                    getString(R.string.doc_ops_success).toastMessage()
                }
            }
        } catch (e: DocError) {
            e.showCommonErrorToast()
        }
    }

    /**
     * Sends the three flags as JSON params to the server. After a successful response it applies
     * them to the cached entry in the list, saves that entry, and applies them to the passed
     * volume on the main thread.
     */
    suspend fun setVolumeSetting(
        request: DocCommonReq,
        volumeSettingsReq: VolumeSettingsReq,
        toggle: WorkplusSwitchCompat,
        volume: Volume
    ) {
        val params = JSONObject()
        try {
            params.put("show_watermark", volumeSettingsReq.showWatermark)
            params.put("readonly", volumeSettingsReq.readOnly)
            params.put("shareable", volumeSettingsReq.shareable)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        request.params = params.toString()

        val result = DocsApiService.getInstance().doFileByOps(request)
        try {
            parseHttpResult(result)
            // The list entry is changed in place without a new LiveData value, so observers are
            // not notified of this change. Watermark is stored as "show" or an empty string.
            val curVolume =
                volumeCompatList.value?.find { it.volumeId == request.volumeId }.apply {
                    this?.watermark = if (volumeSettingsReq.showWatermark) {
                        "show"
                    } else {
                        ""
                    }
                    this?.readonly = volumeSettingsReq.readOnly
                    this?.shareable = volumeSettingsReq.shareable
                }
            if (curVolume != null) {
                DocDaoManager.getInstance().volumeDao().insertOrUpdateVolume(curVolume)
            }

            withContext(Dispatchers.Main) {
                volume.watermark = if (volumeSettingsReq.showWatermark) {
                    "show"
                } else {
                    ""
                }
                volume.readonly = volumeSettingsReq.readOnly
                volume.shareable = volumeSettingsReq.shareable
            }
        } catch (e: DocError) {
            e.showCommonErrorToast()
        }
    }

    /**
     * Saves the created volume locally and rebuilds the list from local data only, then shows a
     * success toast and closes the activity.
     */
    suspend fun onNewShareSpace(request: DocCommonReq) {
        try {
            val result = DocsApiService.getInstance().createVolume(request)
            parseHttpResult(result, VolumeResp::class.java)

            val volume = (result.resultResponse as VolumeResp).volume
            DocDaoManager.getInstance().volumeDao().insertOrUpdateVolume(volume)
            loadLocalCompat(request, false)
            withContext(Dispatchers.Main) {
                request.activity?.run {
                    getString(R.string.doc_ops_success).toastMessage()
                    finish()
                }
            }
        } catch (e: DocError) {
            e.showCommonErrorToast()
        }
    }

    /**
     * Returns false when no settings are loaded or none matches the type, so unknown types are
     * shown by default.
     */
    private fun isHidden(volumeType: String): Boolean {
        if (ListUtil.isEmpty(volumeSettingsList)) {
            return false
        }
        return volumeSettingsList.firstOrNull { it.type == volumeType }?.hidden ?: false
    }
}
