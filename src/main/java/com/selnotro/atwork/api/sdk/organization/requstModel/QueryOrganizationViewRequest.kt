package com.selnotro.atwork.api.sdk.organization.requstModel

/** A query of one node of the organisation tree (by org code for the root, else by node id). */
class QueryOrganizationViewRequest {
    var orgCode = ""
    var orgId = ""
    var filterSenior = false
    var filterRank = false
    var rankView = false
    var range = OrganizationViewRangeAction()

    fun setOrgCode(orgCode: String) = apply { this.orgCode = orgCode }
    fun setOrgId(orgId: String) = apply { this.orgId = orgId }
    fun setFilterSenior(filterSenior: Boolean) = apply { this.filterSenior = filterSenior }
    fun setFilterRank(filterRank: Boolean) = apply { this.filterRank = filterRank }
    fun setRankView(rankView: Boolean) = apply { this.rankView = rankView }
    fun setQueryOrgViewRange(range: OrganizationViewRangeAction) = apply { this.range = range }
}
