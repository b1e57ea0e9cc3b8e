/*
 * Resolves the discussion a source context refers to, preferring one already attached and
 * otherwise loading it by id on the IO dispatcher, but only when the source type is a discussion.
 */
package com.selnotro.atwork.modules.contact.model

import android.content.Context

import com.selnotro.atwork.infrastructure.model.SourceContext
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SourceContext.deriveDiscussion(context: Context): Discussion? {
    return discussion ?: when (sourceParticipantType) {
        ParticipantType.Discussion -> {
            // A discussion source without an id yields null instead of a query.
            val discussionId = sourceId ?: return null
            withContext(Dispatchers.IO) {
                DiscussionManager.getInstance().queryDiscussionSync(context, discussionId)
            }
        }

        else -> null
    }
}
