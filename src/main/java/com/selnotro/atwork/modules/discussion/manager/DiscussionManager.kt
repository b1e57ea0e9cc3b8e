package com.selnotro.atwork.modules.discussion.manager

import android.content.Context
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener
import com.selnotro.atwork.api.sdk.discussion.DiscussionAsyncNetService
import com.selnotro.atwork.api.sdk.discussion.requestJson.AppendDiscussionNoteReq
import com.selnotro.atwork.api.sdk.discussion.requestJson.CreateDiscussionNoteReq
import com.selnotro.atwork.api.sdk.discussion.requestJson.DiscussionSettingsRequest
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import java.io.File
import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.users.UserSyncNetService
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.manager.model.MultiResult
import com.velbevan.db.service.repository.DiscussionRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Group discussions: reading a group (from the device, else from the server) and the owner's
 * settings, transfer and dismissal.
 */
class DiscussionManager private constructor() {

    companion object {
        private val instance = DiscussionManager()

        @JvmStatic
        fun getInstance(): DiscussionManager = instance
    }

    /** The group from the device, else from the server; null when neither has it. */
    fun queryDiscussionSync(context: Context, discussionId: String?): Discussion? {
        if (discussionId.isNullOrEmpty()) return null
        return getDiscussionFromMultiResult(queryDiscussionResultSync(context, discussionId, true, true))
    }

    /**
     * Looks the group up on the device when local is true and, when it is not there (or local is
     * false), asks the server; remote false with local false asks the server too.
     */
    fun queryDiscussionResultSync(context: Context, discussionId: String, local: Boolean, remote: Boolean): MultiResult<Discussion> {
        val result = MultiResult<Discussion>()
        if (local) {
            result.localResult = DiscussionRepository.getInstance().queryDiscussionDetailInfo(discussionId)
            if (result.localResult != null) return result
        }
        result.httpResult = queryDiscussionDetailHttpSync(context, discussionId)
        return result
    }

    /** The device's copy when there is one, else the server's answer when it succeeded. */
    fun getDiscussionFromMultiResult(result: MultiResult<Discussion>): Discussion? {
        result.localResult?.let { return it }
        return result.httpResult.takeIf { it.isRequestSuccess }
            ?.resultResponse
            ?.let { it as? DiscussionDetailResponse }
            ?.result
    }

    /** Whether the login user may not speak in the group now (owner and admins always may). */
    suspend fun isDiscussionChatBanSuspend(context: Context, discussionId: String): Boolean = withContext(Dispatchers.IO) {
        try {
            remoteQueryDiscussionDetailSync(context, discussionId).isYouChatBanned(context)
        } catch (e: Exception) {
            false
        }
    }

    fun setDiscussionSettings(context: Context, discussionId: String, request: DiscussionSettingsRequest, listener: UserSyncNetService.OnUserConversationsListener) {
        call({ remoteSetDiscussionSettingsSync(context, discussionId, request) }, { listener.onSetConversationsSuccess() }, { listener.networkFail(it) })
    }

    /**
     * Changes the group's name and/or notice (a null one stays as it is); only the owner and
     * admins may.
     */
    fun modifyDiscussion(context: Context, discussionId: String, name: String?, notice: String?, listener: DiscussionAsyncNetService.HandledResultListener) {
        call({ remoteModifyDiscussionSync(context, discussionId, name, notice) }, { listener.success() }, { listener.networkFail(it) })
    }

    /** Makes the contact the group's owner. */
    fun transferOwner(context: Context, discussion: Discussion?, newOwner: ShowListItem, listener: BaseCallBackNetWorkListener) {
        if (discussion == null) {
            listener.networkFail(NetWorkFailReason(-1, "no discussion"))
            return
        }
        call({ remoteTransferDiscussionOwnerSync(context, discussion.mDiscussionId, newOwner.id) }, { listener.onSuccess() }, { listener.networkFail(it) })
    }

    /** The group (from the device, else from the server) for the listener, on the main thread. */
    fun queryDiscussion(context: Context, discussionId: String?, listener: DiscussionAsyncNetService.OnQueryDiscussionListener) {
        var discussion: Discussion? = null
        call({
            discussion = queryDiscussionSync(context, discussionId) ?: throw HttpResultException(-1, "discussion not found")
        }, { listener.onSuccess(discussion!!) }, { listener.networkFail(it) })
    }

    fun dismissDiscussion(context: Context, discussionId: String, listener: DiscussionAsyncNetService.HandledResultListener) {
        call({ remoteDismissDiscussionSync(context, discussionId) }, { listener.success() }, { listener.networkFail(it) })
    }

    /** Creates the note; the listener gets the new note's id. */
    fun createDiscussionNote(context: Context, discussionId: String?, request: CreateDiscussionNoteReq, listener: DiscussionAsyncNetService.OnDiscussionNoteListener) {
        noteCall({ remoteCreateDiscussionNoteSync(context, requireNotNull(discussionId), request)?.discussionNoteId?.id }, listener)
    }

    /** Sends the login user's entries of the note; the listener gets the note's id. */
    fun appendDiscussionNote(context: Context, discussionId: String?, noteId: String, request: AppendDiscussionNoteReq, listener: DiscussionAsyncNetService.OnDiscussionNoteListener) {
        noteCall({ remoteAppendDiscussionNoteSync(context, requireNotNull(discussionId), noteId, request)?.discussionNoteId?.id }, listener)
    }

    /**
     * Exports the note and writes it as fileName into the chat files folder; the listener gets the
     * file's media id.
     */
    fun downloadDiscussionNote(context: Context, fileName: String, discussionId: String?, noteId: String, listener: DiscussionAsyncNetService.OnDiscussionNoteListener) {
        noteCall({
            val export = remoteExportDiscussionNoteSync(context, requireNotNull(discussionId), noteId)
            if (export?.mediaId.isNullOrEmpty() || export?.content == null) {
                null
            } else {
                val file = File(AtWorkDirUtils.getInstance().getChatFiles(context) + fileName)
                file.parentFile?.mkdirs()
                file.writeText(export.content)
                export.mediaId
            }
        }, listener)
    }

    private fun noteCall(work: () -> String?, listener: DiscussionAsyncNetService.OnDiscussionNoteListener) {
        var answer: String? = null
        call({ answer = work() }, {
            if (answer.isNullOrEmpty()) listener.onFail() else listener.onSuccess(answer)
        }, { listener.networkFail(it) })
    }

    private fun call(work: () -> Unit, success: () -> Unit, fail: (NetWorkFailReason) -> Unit) {
        @Suppress("OPT_IN_USAGE")
        GlobalScope.launch(Dispatchers.Main) {
            try {
                withContext(Dispatchers.IO) { work() }
                success()
            } catch (e: HttpResultException) {
                fail(NetWorkFailReason(e.errorCode, e.errorMsg))
            } catch (e: Exception) {
                fail(NetWorkFailReason(-1, e.message))
            }
        }
    }
}
