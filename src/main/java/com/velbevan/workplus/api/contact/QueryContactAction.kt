/*
 * Holds the inputs for a contact query: by default a user participant, the logged-in user's id and
 * the configured domain.
 */
package com.velbevan.workplus.api.contact

import android.content.Context

import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig

data class QueryContactAction(
    val context: Context,
    val participantType: ParticipantType = ParticipantType.User,
    val userId: String = LoginUserInfo.getInstance().getLoginUserId(context),
    val domainId: String = AtworkConfig.DOMAIN_ID,
    val contextDiscussionId: String? = null,
    val contextOrgCode: String? = null,
)
