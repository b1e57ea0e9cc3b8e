package com.velbevan.workplus.module.contact.vm

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selnotro.atwork.api.sdk.organization.requstModel.OrganizationViewRangeAction
import com.selnotro.atwork.infrastructure.model.ContactModel
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.orgization.data.EmployeeResult
import com.selnotro.atwork.infrastructure.model.orgization.data.OrganizationResult
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.velbevan.workplus.module.contact.adapter.EmployeeTreeAdapter
import com.velbevan.workplus.module.contact.repository.EmployeeTreeRepository
import com.velbevan.workplus.ui.component.AtworkToast
import com.w6s.ctxApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

/**
 * The organisation tree as browsed and picked from: each node's answers and paging, the contacts
 * picked (by id), and which nodes are picked whole. Screens of one picking share it.
 */
class EmployeeTreeVM : ViewModel() {

    private val repository = EmployeeTreeRepository()

    /** The last answer for the node being shown: the node first, with a page of its rows. */
    val currentContactModels = MutableLiveData<List<OrganizationResult>>()

    /** Which nodes are picked whole, by node id. */
    val selectAllObserve = MutableLiveData<Map<String, Boolean>>(emptyMap())

    /** The contacts picked, by id. */
    val selectedContacts = MutableLiveData<Map<String, ShowListItem>>(emptyMap())

    val searchEmployeeResultList = MutableLiveData<List<ContactModel>>()

    /** Each node's answers so far and its paging, to show a node again without asking. */
    private val nodeAnswers = HashMap<String, MutableList<OrganizationResult>>()
    private val nodeRanges = HashMap<String, OrganizationViewRangeAction>()

    fun queryUserOrgAndEmployeeCompat(orgCode: String, nodeId: String, level: Int, range: OrganizationViewRangeAction) {
        viewModelScope.launch {
            repository.queryUserOrgAndEmployeeCompat(orgCode, nodeId, level, range)
                .flowOn(Dispatchers.IO)
                .catch { ErrorHandleUtil.handleError(it) }
                .collect { (_, nodes) ->
                    // After the employees, only the sub-organisations still unseen are wanted.
                    if (range.isOrgRemoteFetchFinish) nodes.forEach { it.employeeResults.clear() }
                    val key = nodes.firstOrNull()?.id ?: nodeId
                    nodeAnswers.getOrPut(key) { ArrayList() }.addAll(nodes)
                    currentContactModels.value = nodes
                }
        }
    }

    fun updateRange(nodeId: String, range: OrganizationViewRangeAction) {
        nodeRanges[nodeId] = range
    }

    /** The range of a node fetched whole before, whose rows are shown again; null when it must be asked for. */
    fun checkNodeExpandExist(node: OrganizationResult): OrganizationViewRangeAction? = showAgain(node.identifier)

    /** Goes back to a node of the path: its rows are shown again; its range, when it was fetched whole. */
    fun onPathNodeChange(nodeId: String): OrganizationViewRangeAction? = showAgain(nodeId)

    private fun showAgain(nodeId: String): OrganizationViewRangeAction? {
        val range = nodeRanges[nodeId]?.takeIf { it.loadComplete } ?: return null
        val answers = nodeAnswers[nodeId] ?: return null
        val node = answers.firstOrNull() ?: return null
        val whole = OrganizationResult().apply {
            id = node.id
            name = node.name
            level = node.level
            organizationResults = answers.flatMap { it.organizationResults }
            employeeResults = answers.flatMap { it.employeeResults }
        }
        currentContactModels.value = listOf(whole)
        return range
    }

    fun getNodeById(nodeId: String): OrganizationResult? =
        nodeAnswers.values.asSequence().flatten().flatMap { sequenceOf(it) + it.organizationResults.asSequence() }.firstOrNull { it.id == nodeId }

    /** Picks (or lets go of) every row of the node shown, as the node's own box says. */
    fun onSelectAll(activity: Activity, orgCode: String, nodes: MutableList<ContactModel>, nodeId: String, adapter: EmployeeTreeAdapter, max: Int, maxTip: String) {
        val selectAll = !(selectAllObserve.value?.get(nodeId) ?: false)
        if (selectAll && max != -1 && picked().size + nodes.count { !it.selected } > max) {
            AtworkToast.showToast(maxTip)
            return
        }
        nodes.forEach { node ->
            if (node.selected != selectAll) {
                node.selected = selectAll
                applySelection(activity, orgCode, node)
            }
        }
        selectAllObserve.value = (selectAllObserve.value ?: emptyMap()) + (nodeId to selectAll)
        adapter.setNewData(nodes)
    }

    /** Applies a row's new pick state (already flipped) and whether the node is now picked whole. */
    fun changeSelectStatus(activity: Activity, orgCode: String, nodes: MutableList<ContactModel>, nodeId: String, contact: ContactModel, adapter: EmployeeTreeAdapter, max: Int, maxTip: String) {
        applySelection(activity, orgCode, contact)
        refreshSelectAll(nodes, nodeId)
        adapter.setNewData(nodes)
    }

    fun unSelectEmployeeStatus(activity: Activity, orgCode: String, nodes: MutableList<ContactModel>, nodeId: String, employee: EmployeeResult, adapter: EmployeeTreeAdapter, max: Int, maxTip: String) {
        employee.selected = false
        changeSelectStatus(activity, orgCode, nodes, nodeId, employee, adapter, max, maxTip)
    }

    /** In scope picking the organisation itself is the pick. */
    fun changeSelectScopeStatus(activity: Activity, nodes: MutableList<ContactModel>, adapter: EmployeeTreeAdapter, nodeId: String, contact: ContactModel) {
        setPicked(activity, contact, contact.selected)
        refreshSelectAll(nodes, nodeId)
        adapter.setNewData(nodes)
    }

    fun addToSelectedContact(nodes: MutableList<ContactModel>, nodeId: String, contact: ContactModel) {
        selectedContacts.value = picked() + (contact.id to contact)
        nodes.find { it.id == contact.id }?.selected = true
        refreshSelectAll(nodes, nodeId)
    }

    fun removeSelectedContact(nodeId: String, contact: ContactModel) {
        selectedContacts.value = picked() - contact.id
        selectAllObserve.value = (selectAllObserve.value ?: emptyMap()) + (nodeId to false)
    }

    /** Tells the observers the contacts picked again. */
    fun refreshSelectedContacts() {
        selectedContacts.value = picked()
    }

    fun startSearchEmployee(orgCode: String, searchValue: String, range: OrganizationViewRangeAction) {
        if (searchValue.isBlank()) return
        viewModelScope.launch {
            repository.searchEmployeesRemote(ctxApp, listOf(orgCode), searchValue, range)
                .flowOn(Dispatchers.IO)
                .catch { ErrorHandleUtil.handleError(it) }
                .collect { employees ->
                    searchEmployeeResultList.value = employees.map { employee ->
                        EmployeeResult.buildEmployee(employee).apply { selected = picked().containsKey(id) }
                    }
                }
        }
    }

    /** An employee is picked as itself; an organisation as all the employees under it. */
    private fun applySelection(activity: Activity, orgCode: String, contact: ContactModel) {
        if (contact !is OrganizationResult) {
            setPicked(activity, contact, contact.selected)
            return
        }
        val range = OrganizationViewRangeAction().apply { isSelectMode = true; limit = Int.MAX_VALUE }
        viewModelScope.launch {
            repository.queryEmployeeRecursion(orgCode, contact.id, range)
                .flowOn(Dispatchers.IO)
                .catch { ErrorHandleUtil.handleError(it) }
                .collect { employees ->
                    employees.forEach { setPicked(activity, EmployeeResult.buildEmployee(it), contact.selected) }
                }
        }
    }

    private fun setPicked(activity: Activity, contact: ShowListItem, pick: Boolean) {
        selectedContacts.value = if (pick) picked() + (contact.id to contact) else picked() - contact.id
        if (activity is UserSelectActivity && activity.selectedList.any { it.id == contact.id } != pick) {
            activity.action(contact)
        }
    }

    private fun refreshSelectAll(nodes: List<ContactModel>, nodeId: String) {
        selectAllObserve.value = (selectAllObserve.value ?: emptyMap()) + (nodeId to (nodes.isNotEmpty() && nodes.all { it.selected }))
    }

    private fun picked(): Map<String, ShowListItem> = selectedContacts.value ?: emptyMap()
}
