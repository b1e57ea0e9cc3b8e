/*
 * Keeps per-user remarks as metadata entries under category "user" and key "remark", and reads,
 * searches, saves and syncs them through W6sMetadataManager. Single and batch reads first check
 * the remark switch in AtworkConfig and skip the current user. Searches match remark text locally,
 * then turn the hits into User records or, for one org, into Employee records fetched over the
 * network. Saving writes the entry, reads it back, then launches a UserRemarkIM notification
 * carrying the category fields. init registers the UserRemarkIM observer and, when logged in,
 * starts the initial sync and the base class's remote sync; clear resets the base state and
 * UserRemarkIM.
 */
package com.selnotro.atwork.modules.contact.service

import android.content.Context
import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.ktx.coroutine.launchSafely
import com.selnotro.atwork.api.sdk.Employee.EmployeeSyncNetService
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.metadata.W6sMetadata
import com.selnotro.atwork.infrastructure.model.contact.UserRemark
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.modules.contact.model.toUserRemarkOrNull
import com.selnotro.atwork.modules.metadata.W6sMetadataService
import com.selnotro.atwork.modules.metadata.manager.W6sMetadataManager
import com.selnotro.atwork.modules.search.model.SearchContent
import com.w6s.ctxApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flowOn

object UserRemarkService : W6sMetadataService() {

    @JvmStatic
    fun checkAndAddSearchModeEmployeeRemark(searchModeList: MutableList<SearchContent>, targetOrgCodeList: List<String>) {
        // Remark search is offered only when exactly one org is targeted. With zero or several org
        // codes, the list is left unchanged.
        if (1 != targetOrgCodeList.size) {
            return
        }

        searchModeList.add(SearchContent.SEARCH_EMPLOYEE_REMARK)
    }

    fun checkInitDataSync() {
        // This is the shared entry for the first sync. init and getAllUserRemarksSuspend reach it
        // through syncForInitData.
        W6sMetadataManager.triggerInitMetadataSync(ctxApp, "user", "remark")
    }

    fun getUserRemarkName(userId: String): String? {
        return getUserRemark(userId)?.nameRemarked
    }

    fun getUserRemark(userId: String): UserRemark? {
        // When remarks are switched off in config, no lookup reaches the metadata store.
        if (!AtworkConfig.USER_INFO_VIEW_CONFIG.showRemark) {
            return null
        }

        // The user's own id never resolves to a remark, even if one is stored.
        if (User.isYou(ctxApp, userId)) {
            return null
        }

        // A stored entry that toUserRemarkOrNull cannot turn into a UserRemark also gives null.
        return W6sMetadataManager.getMetadataOrNull("user", "remark", userId)?.toUserRemarkOrNull()
    }

    fun getUserRemarkNames(userIds: MutableList<String>): MutableList<String?> {
        // The result follows getUserRemarks, so it can be shorter than userIds. Its positions need
        // not line up with the input ids.
        return getUserRemarks(userIds).map { it.nameRemarked }.toMutableList()
    }

    fun getUserRemarks(userIds: MutableList<String>): List<UserRemark> {
        if (!AtworkConfig.USER_INFO_VIEW_CONFIG.showRemark) {
            return emptyList()
        }

        // the current user is never given a remark
        return W6sMetadataManager.getMetadataList(
            "user", "remark", userIds.filter { !User.isYou(ctxApp, it)}).mapNotNull { it.toUserRemarkOrNull() }.toMutableList()
    }

    suspend fun getAllUserRemarksSuspend(): MutableList<UserRemark> {
        // The initial sync runs on IO and finishes before the list is read, so the first call
        // after login can wait on it.
        withContext(Dispatchers.IO) {
            syncForInitData()
        }

        return W6sMetadataManager.getMetadataList("user", "remark").mapNotNull { it.toUserRemarkOrNull() }.toMutableList()
    }

    fun searchEmployeeRemarksRemote(context: Context, query: String, orgCode: String, block: (List<Employee>) -> Unit) {
        context.getCoroutineScope().launchSafely {

            val employeeList = searchEmployeeRemarksRemote(context, query, orgCode)

            block(employeeList)
        }
    }

    suspend fun searchEmployeeRemarksRemote(context: Context, query: String, orgCode: String):  List<Employee> {
        val userIds = withContext(Dispatchers.IO) {
            // The ids come from a local remark match; only the employee lookup goes to the
            // network.
            searchUserRemarksLocalSync(query).map { it.userId }
        }

        // There is one network query per matched id, and ids with no employee in orgCode are
        // dropped. For example, three matches with one outside the org give two employees.
        return queryEmployeeListFromRemote(context, userIds, orgCode)
    }

    fun searchUsersByRemarkLocal(context: Context, query: String, block: (users: List<User>) -> Unit) {
        context.getCoroutineScope().launchSafely {

            val users = withContext(Dispatchers.IO) {
                searchUsersByRemarkLocalSync(context, query)
            }

            block(users)
        }
    }

    fun searchUsersByRemarkLocalSync(context: Context, query: String): List<User> {
        val userIds = searchUserRemarksLocalSync(query).map { it.userId }

        return UserManager.getInstance().batchQueryUsersSync(context, userIds, true)
    }

    fun searchUserRemarksLocalSync(query: String): MutableList<UserRemark> {
        return W6sMetadataManager.searchMetaDataLocalSync("user", "remark", query)
            .mapNotNull {
                it.toUserRemarkOrNull()
            }.toMutableList()
    }

    fun searchUserRemarksLocalSync(queries: List<String>): MutableList<UserRemark> {
        return W6sMetadataManager.searchMetaDataListLocalSync("user", "remark", queries)
            .mapNotNull {
                it.toUserRemarkOrNull()
            }.toMutableList()
    }

    fun searchUserRemarksLocalAndGetSearchResultSync(queries: List<String>): MutableList<SearchUserRemarkResult> {
        // Each result keeps the queries that occur as substrings of the remark's searchable text.
        // For example, queries ["ann", "zz"] against searchable "joanna" keep ["ann"].
        return searchUserRemarksLocalSync(queries).map { it ->
            SearchUserRemarkResult(queries.filter { query -> it.searchable.contains(query) }.toMutableList(), it)
        }.toMutableList()
    }

    /**
     * When collected, the flow emits one Job, which is the notification launch. Nothing runs until
     * collection, and flowOn moves the write and the read-back onto IO.
     */
    fun setUserRemarkFlow(context: Context, userId: String, nameRemarked: String): Flow<Job> = suspend {
        val w6sMetadata = setUserRemarkFlow(
            context,
            userId,
            nameRemarked,
            metadataCategory = "user",
            metadataCategoryId = userId
        )

        // notify other sessions about the changed remark
        context.getCoroutineScope().launch {
            // The !! throws if the read-back record has no metadata map. toMutableMap gives a new
            // map, so adding the category keys leaves the stored record unchanged.
            val metadata = w6sMetadata.metadata!!.toMutableMap()
            metadata.putAll(hashMapOf(
                "category" to "user",
                "category_id" to userId
            ))

            UserRemarkIM.notifyUserRemarkSuspend(context, metadata)
        }
    }.asFlow().flowOn(Dispatchers.IO)

    /** Stores nameRemarked as the remark on the category's item, on the server and here; gives the stored record. */
    private fun setUserRemarkFlow(context: Context, userId: String, nameRemarked: String, metadataCategory: String, metadataCategoryId: String): W6sMetadata {
        // The write comes first so the read-back on the next line returns the saved entry. The !!
        // there throws if no entry is found.
        W6sMetadataManager.updateMetadataSync(context, W6sMetadata(metadataCategoryId, metadataCategory, "remark", metadata = hashMapOf("name" to nameRemarked)))
        return W6sMetadataManager.getMetadataOrNull(metadataCategory, "remark", metadataCategoryId)!!
    }

    /** Makes sure the remarks were fetched once since the login. */
    private fun syncForInitData() = checkInitDataSync()

    /** The employee records, in orgCode, of the users of userIds that have one. */
    private suspend fun queryEmployeeListFromRemote(context: Context, userIds: List<String>, orgCode: String): List<Employee> =
        withContext(Dispatchers.IO) { userIds.mapNotNull { EmployeeSyncNetService.getInstance().queryEmployeeSync(context, it, orgCode) } }

    fun init() {
        UserRemarkIM.registerUserRemarkNotifyObservable()
        checkInitDataAndSyncRemote()
    }

    private fun checkInitDataAndSyncRemote() {
        // When logged out, no sync starts and checkSyncRemote is not called.
        if (!LoginUserInfo.getInstance().isLogin(ctxApp)) {
            return
        }

        // The initial sync is launched in the background, so checkSyncRemote below is called
        // without waiting for it.
        ctxApp.getCoroutineScope().launchSafely(Dispatchers.IO) {
            syncForInitData()
        }

        checkSyncRemote()
    }

    override fun triggerSyncMetadataSync() {
        // The lambda turns each synced entry into its searchable text, or null when the entry is
        // not a valid remark.
        W6sMetadataManager.triggerSyncMetadataSync(
            ctxApp, "user", "remark") {
            it.toUserRemarkOrNull()?.searchable
        }
    }

    override fun clear() {
        // The base state is cleared before UserRemarkIM's.
        super.clear()
        UserRemarkIM.clear()
    }
}
