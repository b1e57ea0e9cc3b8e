package com.selnotro.atwork.modules.discussion.manager

import android.content.Context
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionTemplate
import kotlinx.coroutines.flow.Flow

/** The discussion templates offered to the login user, from the device and/or the server. */
interface IDiscussionTemplateManager {
    fun queryDiscussionTemplates(context: Context, tryLocal: Boolean, tryRemote: Boolean): Flow<List<DiscussionTemplate>>
}
