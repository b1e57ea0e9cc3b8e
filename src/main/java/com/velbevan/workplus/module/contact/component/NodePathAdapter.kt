/*
 * Feeds a list of node paths into NodePathItem rows and marks the final entry so it is drawn as
 * the current node.
 */
package com.velbevan.workplus.module.contact.component

import android.content.Context
import android.view.ViewGroup
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.infrastructure.model.orgization.NodePath

class NodePathAdapter(private val context: Context, nodePathList: List<NodePath>): BaseQuickAdapter<NodePath, NodePathVH>(nodePathList) {

    private var nodePathList = nodePathList

    override fun convert(helper: NodePathVH?, item: NodePath) {

        // With three items, only the item at position 2 equals itemCount - 1, so only it is drawn
        // as last.
        helper?.nodePathItem?.showPath(item.mNodePathName, getItemPosition(item) == (itemCount - 1))

    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): NodePathVH {
        return NodePathVH(NodePathItem(context))
    }
}
