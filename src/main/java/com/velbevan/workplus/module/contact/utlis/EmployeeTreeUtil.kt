package com.velbevan.workplus.module.contact.utlis

import android.content.Context
import android.widget.ImageView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.ContactModel
import com.selnotro.atwork.infrastructure.model.orgization.NodePath
import com.selnotro.atwork.infrastructure.model.orgization.data.OrganizationResult
import com.selnotro.atwork.infrastructure.model.user.User

/** Gives the queried nodes the tree level they are shown at, and their rows the level below. */
fun assembleOrganizationList(nodes: List<OrganizationResult>, level: Int) {
    for (node in nodes) {
        node.level = level
        node.organizationResults.forEach { it.level = level + 1 }
        node.employeeResults.forEach { it.level = level + 1 }
    }
}

/**
 * The rows of a queried node (its sub-organisations, then its employees; without the user when
 * hideMe), each picked when the whole node is (selectAll). The node joins the path when it is new.
 * In scope picking only organisations are offered.
 */
fun parseSubResult(
    context: Context, nodes: List<OrganizationResult>, nodePaths: MutableList<NodePath>,
    selectAll: Boolean, scopeSelectMode: Boolean, hideMe: Boolean,
): List<ContactModel> {
    val node = nodes.firstOrNull() ?: return emptyList()
    if (nodePaths.none { it.mNodePathId == node.id }) {
        nodePaths.add(NodePath().apply {
            mNodePathId = node.id
            mNodePathName = node.name
            mLevel = node.level
        })
    }
    val rows = ArrayList<ContactModel>(node.organizationResults)
    if (!scopeSelectMode) {
        rows.addAll(node.employeeResults.filterNot { hideMe && User.isYou(context, it.userId) })
    }
    rows.forEach { it.selected = it.selected || selectAll }
    return rows
}

/** Shows the "pick all" box of a node picked or not. */
fun setLeftDrawableStatus(view: ImageView, selected: Boolean) {
    view.setImageResource(if (selected) R.mipmap.icon_bing_item_selected else R.mipmap.icon_bing_item_unselected)
}
