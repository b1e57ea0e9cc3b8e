/*
 * Builds a cold flow that sends a template change to the server. Only after success does it reload
 * the discussion, copy the request's label into its template, store that template locally and emit
 * Unit once.
 */
package com.selnotro.atwork.modules.discussion.manager

import android.content.Context

import com.velbevan.db.service.repository.DiscussionTemplateRepository
import com.selnotro.atwork.api.sdk.discussion.modifyDiscussionTemplateSync
import com.selnotro.atwork.api.sdk.discussion.requestJson.ModifyDiscussionTemplateRequest
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun modifyDiscussionTemplate(context: Context, discussionId: String, request: ModifyDiscussionTemplateRequest): Flow<Unit> = flow {
    val discussionTemplateSyncResult = modifyDiscussionTemplateSync(context, discussionId, request)
    // A failed request throws here, before any local read or write, so local data stays unchanged.
    if (!discussionTemplateSyncResult.isRequestSuccess) {
        throw NetworkHttpResultErrorHandler.toException(discussionTemplateSyncResult)
    }
    // The discussion is read again after the server accepts the change, so the stored template is
    // based on the current discussion.
    val discussionQueryResultSync = DiscussionManager.getInstance().queryDiscussionResultSync(context, discussionId, false, false)
    val discussion = DiscussionManager.getInstance().getDiscussionFromMultiResult(discussionQueryResultSync) ?: throw NetworkHttpResultErrorHandler.toException(discussionQueryResultSync.httpResult)
    // Only the label is copied from the request. Any other fields of the request are not written
    // into the local template here.
    discussion.discussionTemplate.label = request.label
    DiscussionTemplateRepository.insertDiscussionTemplateMap(discussionId, discussion.discussionTemplate)
    emit(Unit)
}
