package com.selnotro.atwork.modules.group.module

import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import kotlinx.parcelize.Parcelize

/**
 * How the user picker behaves: whether it picks at all, how many (max, -1 for no limit, with the
 * tip shown past it), whole departments (scope mode), and which employees it offers.
 */
@Parcelize
class UserSelectControlAction(
    var selectMode: UserSelectActivity.SelectMode = UserSelectActivity.SelectMode.SELECT,
    var max: Int = -1,
    var maxTip: String = "",
    var isScopeSelectMode: Boolean = false,
    /** The login user is left out of the suggestions. */
    var isSuggestiveHideMe: Boolean = false,
    var filterChatSenior: Boolean? = null,
    var isMandatoryFilterSenior: Boolean = false,
    var employeeViewType: String? = null,
    var hideOrganizationNodeSelect: Boolean = false,
    /** The caller's already chosen contacts may not be picked again. */
    var isNeedSetNotAllowList: Boolean = false,
) : SelectToHandleAction() {

    val isSingleSelectMode: Boolean
        get() = max == 1
}
