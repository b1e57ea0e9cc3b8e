package com.selnotro.atwork.modules.contact.service

import android.content.Context
import com.selnotro.atwork.api.sdk.Employee.EmployeeSyncNetService
import com.selnotro.atwork.api.sdk.users.UserSyncNetService
import com.selnotro.atwork.manager.UserManager
import com.velbevan.db.service.repository.EmployeeRepository
import com.velbevan.db.service.repository.OrganizationRepository
import com.velbevan.threadGear.AsyncTaskThreadPool

/**
 * Fetches the user again from the server, and the user's employee records in the login user's
 * organisations, and keeps what came on the device (in the background).
 */
fun refreshUserAndEmployees(context: Context, userId: String, domainId: String) {
    AsyncTaskThreadPool.getInstance().execute {
        UserSyncNetService.getInstance().queryUserSync(context, userId, domainId)?.let {
            UserManager.getInstance().asyncAddUserToLocal(it)
        }

        OrganizationRepository.getInstance().queryLoginOrgCodeListSync(context).forEach { orgCode ->
            EmployeeSyncNetService.getInstance().queryEmployeeSync(context, userId, orgCode)?.let {
                EmployeeRepository.getInstance().insertEmployee(it)
            }
        }
    }
}
