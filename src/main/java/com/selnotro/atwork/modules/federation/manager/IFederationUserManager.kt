/*
 * Declares the lookup of a federation user by federation serial number and user id, with switches
 * for local and remote sources.
 */
package com.selnotro.atwork.modules.federation.manager

import android.content.Context
import com.selnotro.atwork.infrastructure.model.federation.FederationUser
import com.selnotro.atwork.manager.model.MultiResult

interface IFederationUserManager {

    fun queryFederationUserResultSync(context: Context, federationSerialNo: String, federationUserId: String, local: Boolean = true, remote: Boolean = true): MultiResult<FederationUser>

}
