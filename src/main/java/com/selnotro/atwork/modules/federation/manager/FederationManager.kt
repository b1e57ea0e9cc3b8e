package com.selnotro.atwork.modules.federation.manager

import android.content.Context
import com.selnotro.atwork.infrastructure.model.federation.Federation
import com.selnotro.atwork.infrastructure.model.federation.data.toFederation
import com.selnotro.atwork.infrastructure.shared.FederationPersonalShareInfo

/**
 * The federations the login user can chat across, as last fetched from the server and kept in the
 * user's preferences (FederationPersonalShareInfo.saveFederations).
 */
object FederationManager {

    /** Every federation kept for the login user; null when none has been kept. */
    fun queryDisplayAllFederationsOrNull(context: Context): List<Federation>? {
        return FederationPersonalShareInfo.getFederations(context)
            ?.filterNotNull()
            ?.filter { it.serialNo.isNotEmpty() }
            ?.map { it.toFederation() }
    }

    /** The federations in which the login user already has a profile; null when none is kept. */
    fun queryInitializedAllFederationsOrNull(context: Context): List<Federation>? {
        return queryDisplayAllFederationsOrNull(context)?.filterNot { it.isNotInitialized(context) }
    }

    /** The kept federation of this serial number; null when there is none. */
    fun queryLocalFederationOrNull(context: Context, serialNo: String): Federation? {
        return queryDisplayAllFederationsOrNull(context)?.firstOrNull { it.serialNo == serialNo }
    }

    /** Whether there is any federation to show (the main screen's federation entry). */
    fun isFederationReady(context: Context): Boolean {
        return !queryDisplayAllFederationsOrNull(context).isNullOrEmpty()
    }
}
