package com.prirator.ui.protal

import com.prirator.utli.getExpiringTime
import com.selnotro.atwork.infrastructure.model.Employee
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * After an organisation switch the recent and favourite tab lists the employee's documents of the
 * new organisation: its requests are made again for employee and orgCode, and the lists and the
 * expiring documents are loaded from the server.
 */
internal suspend fun refreshOrgEmployee(fragment: DocRecentAndFavoriteFragment, employee: Employee, orgCode: String) {
    withContext(Dispatchers.Main) {
        fragment.makeDocCommonRequest(employee.id, "employee", orgCode, "", "", 0)
        fragment.recentDocCommonReq = fragment.makeThisRequest(employee.id, "employee", orgCode, "", "recently_usage")
        fragment.favoriteDocCommonReq = fragment.makeThisRequest(employee.id, "employee", orgCode, "", "favorite")
        fragment.expireCommonReq = fragment.makeThisRequest("", "", orgCode, "", "")
    }
    fragment.recentUseRepository.recallApi(fragment.recentDocCommonReq)
    fragment.favoriteRepository.recallApi(fragment.favoriteDocCommonReq)
    fragment.expiringRepository.recallApi(fragment.expireCommonReq, getExpiringTime())
}

/** Loads the first page of my docs again for the fragment's request (after an organisation switch). */
suspend fun com.prirator.repository.DocListRepository.reloadEmployeeDocs(fragment: DocsCenterPortalBaseFragment) =
    recallApi(fragment.docCommonReq)
