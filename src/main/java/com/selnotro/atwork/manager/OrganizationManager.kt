package com.selnotro.atwork.manager

import android.content.Context
import com.selnotro.atwork.infrastructure.model.orgization.Organization
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.velbevan.db.service.repository.OrganizationRepository
import com.velbevan.threadGear.AsyncTaskThreadPool
import com.w6s.ctxApp
import com.w6s.runOnMainThread

/** The organisations the logged-in user belongs to, as kept on the device. */
class OrganizationManager private constructor() {

    /** Codes of the user's organisations. Blocking. */
    fun getLoginOrgCodeListSync(): List<String> = OrganizationRepository.getInstance().queryLoginOrgCodeListSync(ctxApp)

    /**
     * Reads the user's organisations in the background; [block] gets, on the main thread, a list
     * whose first element is the list of organisations.
     */
    fun getLocalOrganizations(context: Context, block: (List<Any?>) -> Unit) {
        AsyncTaskThreadPool.getInstance().execute {
            val organizations = OrganizationRepository.getInstance().queryLoginOrganizationsSync(context)
            runOnMainThread { block(listOf(organizations)) }
        }
    }

    /** The organisation with this code, or null. Blocking. */
    fun getOrganizationSyncByOrgCode(context: Context, orgCode: String?): Organization? {
        if (orgCode.isNullOrEmpty()) return null
        return OrganizationRepository.getInstance().queryOrganizationSync(context, orgCode)
    }

    /** Gives [block], on the main thread, the organisation the user works in now, if it is known. */
    fun getLocalCurrentOrg(context: Context, block: (Organization) -> Unit) {
        val orgCode = PersonalShareInfo.getInstance().getCurrentOrg(context)
        AsyncTaskThreadPool.getInstance().execute {
            val organization = getOrganizationSyncByOrgCode(context, orgCode) ?: return@execute
            runOnMainThread { block(organization) }
        }
    }

    companion object {
        private val sInstance = OrganizationManager()

        @JvmStatic
        fun getInstance(): OrganizationManager = sInstance
    }
}
