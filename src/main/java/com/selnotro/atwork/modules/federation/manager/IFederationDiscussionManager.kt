/*
 * Declares how a federation discussion is fetched by federation serial number and discussion id,
 * with switches for local lookup, remote lookup and loading members.
 */
package com.selnotro.atwork.modules.federation.manager

import android.content.Context
import com.selnotro.atwork.infrastructure.model.federation.FederationDiscussion
import com.selnotro.atwork.manager.model.MultiResult

interface IFederationDiscussionManager {

    fun queryFederationDiscussionResultSync(context: Context, federationSerialNo: String, federationDiscussionId: String, local: Boolean = true, remote: Boolean = true, needMembers: Boolean = true): MultiResult<FederationDiscussion>

    /**
     * Forwards with local, remote and needMembers all true, the same values as the full overload's
     * defaults.
     */
    fun queryFederationDiscussionResultSync(context: Context, federationSerialNo: String, federationDiscussionId: String): MultiResult<FederationDiscussion> {
        return queryFederationDiscussionResultSync(context, federationSerialNo, federationDiscussionId, true, true, true)
    }
}
