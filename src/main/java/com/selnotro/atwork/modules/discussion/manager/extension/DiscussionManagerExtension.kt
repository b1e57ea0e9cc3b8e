package com.selnotro.atwork.modules.discussion.manager.extension

import android.content.Context
import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager
import com.selnotro.atwork.modules.discussion.manager.remoteQueryDiscussionDetailSync
import com.selnotro.atwork.modules.discussion.manager.remoteQueryDiscussionSettingsSync
import com.velbevan.ktx.coroutine.getCoroutineScope
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.setting.BusinessCase
import com.selnotro.atwork.infrastructure.model.setting.ConfigSetting
import com.selnotro.atwork.infrastructure.model.setting.SourceType
import com.selnotro.atwork.modules.configSettings.manager.ConfigSettingsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The group: from the server when remote is true, else from the device first. */
fun DiscussionManager.queryDiscussionFlow(context: Context, discussionId: String, remote: Boolean = false): Flow<Discussion> = flow {
    val discussion = if (remote) {
        remoteQueryDiscussionDetailSync(context, discussionId)
    } else {
        queryDiscussionSync(context, discussionId) ?: throw HttpResultException(-1, "discussion not found")
    }
    emit(discussion)
}

/**
 * Reads the group's settings from the server; block gets the DiscussionSettingsResult, or the
 * NetWorkFailReason when the call failed.
 */
fun DiscussionManager.queryDiscussionBasicInfoRemote(context: Context, discussionId: String, block: (Any) -> Unit) {
    context.getCoroutineScope().launch {
        val result: Any = try {
            withContext(Dispatchers.IO) { remoteQueryDiscussionSettingsSync(context, discussionId) }
        } catch (e: HttpResultException) {
            NetWorkFailReason(e.errorCode, e.errorMsg)
        } catch (e: Exception) {
            NetWorkFailReason(-1, e.message)
        }
        block(result)
    }
}

/** Stores on the device whether private chat is banned in the group; block gets whether it was stored. */
fun DiscussionManager.updateChatPrivatelyBanLocalSetting(context: Context, discussionId: String, ban: Boolean, block: (Boolean) -> Unit) {
    val setting = ConfigSetting(discussionId, SourceType.valueOf(SessionType.Discussion), BusinessCase.CHAT_PRIVATELY_BAN, if (ban) 1 else 0)
    ConfigSettingsManager.insertOrUpdateConfigSetting(setting)
    block(true)
}
