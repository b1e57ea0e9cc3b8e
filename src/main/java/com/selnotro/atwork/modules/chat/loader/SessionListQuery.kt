/*
 * Returns the chat session list, using the sessions already held by ChatSessionDataWrap and
 * loading from the database only when none are held. The flow version runs that same load on the
 * IO dispatcher and emits its result once.
 */
@file:JvmName("SessionListQuery")

package com.selnotro.atwork.modules.chat.loader

import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.service.ChatService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

fun querySessionListSync(): List<Session> {

    // The held sessions are copied into a new ArrayList, so later changes to the held collection
    // do not alter the returned list.
    var sessionList: List<Session> = ArrayList<Session>().apply {
        addAll(ChatSessionDataWrap.getInstance().sessions)
    }

    if (sessionList.size == 0) {

        // All three checks must pass for every session to load. If any check fails, the filtered
        // database query is used instead.
        sessionList = if (AtworkConfig.FRIEND_CONFIG
                .isLegal() && DomainSettingsManager.getInstance().handleEmailSettingsFeature() && DomainSettingsManager.getInstance().handleOrgApplyFeature()) {
            ChatService.queryAllSessionsDb()
        } else{
            ChatService.queryFilteredSessionsFromDb()
        }

        // Added to what is held: a session that a message brought meanwhile stays.
        ChatSessionDataWrap.getInstance().sessions.addAll(sessionList)
    }

    return sessionList
}

fun querySessionListFlow(): Flow<List<Session>> {

    return flow {
        val sessionList = withContext(Dispatchers.IO) {
            querySessionListSync()
        }
        emit(sessionList)
    }
}
