/*
 * Each member node becomes one row with its display name, its role's name from docRoles and two
 * buttons. The buttons' visibility follows showOps, the acl check and the node's role property.
 * Taps on them only pass the row's node to the listener.
 */
package com.prirator.ui.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prirator.R
import com.prirator.api.resp.RoleViewsResp
import com.prirator.model.DocRole
import com.prirator.ui.inter.IDeleteDocRoleViewItemListener
import com.prirator.utli.canManagerUser

/**
 * The members of a volume or folder, each with its role's name. A user who may manage members
 * (acl) can remove a member or change its role, except the owner's; showOps false hides both.
 */
class DocRoleViewsAdapter(
    private val docRoles: List<DocRole>,
    private val nodes: List<RoleViewsResp.DocRoleNode>,
    private val showOps: Boolean,
    private val acl: Int,
    private val listener: IDeleteDocRoleViewItemListener?
) : RecyclerView.Adapter<DocRoleViewsAdapter.Holder>() {

    /**
     * Finds the four text views once per inflated row, so each later bind only sets text,
     * visibility and listeners.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tv_role_member_name)
        val tvRole: TextView = view.findViewById(R.id.tv_role_name)
        val tvReset: TextView = view.findViewById(R.id.tv_role_reset)
        val tvDelete: TextView = view.findViewById(R.id.tv_role_delete)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_doc_role_view, parent, false))

    override fun getItemCount(): Int = nodes.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val node = nodes[position]
        // A member with an empty name is shown by its full name path instead.
        holder.tvName.text = node.name.ifEmpty { node.fullNamePath }
        // The role name is the first docRoles entry whose roleId.id equals the node's roleId; with
        // no match the text is empty.
        holder.tvRole.text = docRoles.firstOrNull { it.roleId.id == node.roleId }?.name.orEmpty()
        // The owner check ignores case, so "Owner" or "OWNER" also loses both buttons.
        val canOps = showOps && canManagerUser(acl) && !node.roleProperty.equals("owner", ignoreCase = true)
        holder.tvReset.visibility = if (canOps) View.VISIBLE else View.GONE
        holder.tvDelete.visibility = if (canOps) View.VISIBLE else View.GONE
        // Listeners are set on every bind, so a recycled row always reports its current node.
        holder.tvReset.setOnClickListener { listener?.onRoleReset(node) }
        holder.tvDelete.setOnClickListener { listener?.onDelete(node) }
    }
}
