package com.prirator.ui.inter

import com.prirator.api.resp.RoleViewsResp

/** A member row of the role views: remove the member, or give it another role. */
interface IDeleteDocRoleViewItemListener {
    fun onDelete(node: RoleViewsResp.DocRoleNode)

    fun onRoleReset(node: RoleViewsResp.DocRoleNode)
}
