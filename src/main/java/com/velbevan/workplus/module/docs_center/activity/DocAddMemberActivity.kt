package com.velbevan.workplus.module.docs_center.activity

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.prirator.R
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.DocRolesMetaData
import com.prirator.api.request.DocRolesOpsReq
import com.prirator.model.CheckRole
import com.prirator.repository.RoleViewsRepository
import com.prirator.utli.toastMessage
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.modules.group.activity.UserSelectActivityResultContract
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.support.AtworkBaseActivity
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Adds members to a share space or folder (the intent's "INTENT_CHECK_ROLE_PARAMS"; its
 * "INTENT_ADD_MEMBER_TYPE" 0 adds people): the people are picked from the organisation, then one
 * role for all of them; they are authorised with it (ops "add") and the screen answers RESULT_OK.
 */
class DocAddMemberActivity : AtworkBaseActivity() {

    private lateinit var checkRole: CheckRole

    private val repository = RoleViewsRepository()

    private val pickMembers = registerForActivityResult(UserSelectActivityResultContract()) { picked ->
        onMembersPicked(picked.filterIsInstance<Employee>())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkRole = intent.getParcelableExtra("INTENT_CHECK_ROLE_PARAMS") ?: CheckRole()
        setContentView(TextView(this).apply { setText(R.string.doc_add_member_title) })
        if (savedInstanceState == null) {
            // a fresh pick: the shared chosen list may hold an earlier picker's picks
            SelectedContactList.clear()
            pickMembers.launch(UserSelectControlAction(isSuggestiveHideMe = true))
        }
    }

    private fun makeRequest(): DocCommonReq = DocCommonReq.Builder(this).apply {
        volumeId(checkRole.volumeId)
        volumeType(checkRole.volumeType)
        ownerCode(checkRole.ownerCode)
        roleId(checkRole.role.roleId.id)
        if (checkRole.checkRoleType == "CheckDocRole") {
            itemId(checkRole.itemId)
            parentId(checkRole.parentId)
        }
    }.build()

    private fun onMembersPicked(members: List<Employee>) {
        if (members.isEmpty()) {
            finish()
            return
        }
        lifecycleScope.launch(Dispatchers.Main) {
            val roles = withContext(Dispatchers.IO) { repository.getAllRoles(makeRequest()) }
            if (roles.isEmpty()) {
                toastMessage(getString(R.string.doc_no_roles_to_choose))
                finish()
                return@launch
            }
            var chosen = false
            WorkplusBottomPopDialog().apply {
                refreshData(roles.map { it.docRole.name }.toSet().toTypedArray())
                setItemOnListener { name ->
                    chosen = true
                    dismiss()
                    roles.find { it.docRole.name == name }?.docRole?.roleId?.id?.let { addMembers(members, it) } ?: finish()
                }
                setOnDismissListener { if (!chosen) finish() }
            }.show(supportFragmentManager, "doc_add_member_role")
        }
    }

    private fun addMembers(members: List<Employee>, roleId: String) {
        val opsReq = DocRolesOpsReq().apply {
            this.roleId = roleId
            members.forEach { member ->
                val position = member.positions.firstOrNull()
                val scope = (position?.path ?: "") + member.userId
                scopes.add(scope)
                metadatas.add(DocRolesMetaData().apply {
                    this.scope = scope
                    metadata = position?.fullNamePath ?: ""
                    type = 1
                })
            }
        }
        val request = makeRequest().apply {
            ops = "add"
            params = Gson().toJson(opsReq)
        }
        lifecycleScope.launch(Dispatchers.Main) {
            val status = withContext(Dispatchers.IO) { repository.authorizationToMember(request, checkRole.checkRoleType) }
            if (status == 0) {
                toastMessage(getString(R.string.doc_ops_success))
                setResult(Activity.RESULT_OK)
            } else {
                toastMessage(getString(R.string.doc_ops_fail))
            }
            finish()
        }
    }
}
