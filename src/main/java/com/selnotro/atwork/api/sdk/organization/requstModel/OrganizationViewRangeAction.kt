package com.selnotro.atwork.api.sdk.organization.requstModel

/**
 * How one node of the organisation tree is browsed: who may be seen (seniors, chat view type),
 * whether contacts are being picked, and the paging of its employees and sub-organisations.
 */
class OrganizationViewRangeAction {
    var isSelectMode = false
    var isMandatoryFilterSenior = false
    var filterChatSenior: Boolean? = null
    var employeeViewType: String? = null
    var isSuggestiveHideMe = false
    /** Whether the view follows the user's access rules (search only). */
    var viewAcl = true
    var limit = 100
    var employeeSkip = 0
    var orgSkip = 0
    /** The node's employees are all fetched; its sub-organisations come next. */
    var isOrgRemoteFetchFinish = false
    /** The node is fully fetched. */
    var loadComplete = false

    /** Whether the answer is kept in the local database too: only the plain view (not picking contacts) is. */
    fun havingLocalFeature(): Boolean = !isSelectMode
}
