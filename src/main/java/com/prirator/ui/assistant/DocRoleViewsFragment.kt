/*
 * Shows the members and roles attached to a document or folder described by the CheckRole passed
 * in the fragment arguments, and lets users with enough access invite members, remove or reassign
 * a member's role, and switch permission inheritance. onViewCreated finds the views, then initData
 * reads the arguments, sets button visibility, joins a new RoleViewsRepository to the view model
 * and loads all roles before the role views. The list is drawn only from the view model's
 * roleViews; the result of getRoleViews is not used here. Every server call builds its request
 * from checkRole through makeRequest. Inheritance state lives in checkRole.pin and is handed back
 * to the calling activity on leaving.
 */
package com.prirator.ui.assistant

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.velbevan.workplus.skin.theme.core.skin.extension.toSkinColor
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.skin.theme.core.skin.support.SkinThemeCompatSupportable
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.w6s.ctxApp
import com.prirator.R
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocRolesResp
import com.prirator.api.resp.RoleViewsResp
import com.prirator.model.CheckRole
import com.prirator.repository.RoleViewsRepository
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.ui.common.DocRoleViewsAdapter
import com.prirator.ui.inter.IDeleteDocRoleViewItemListener
import com.prirator.utli.canInviteUser
import com.prirator.utli.canManagerUser
import com.prirator.utli.startActivityForResult
import com.prirator.utli.toastMessage
import com.prirator.viewmodel.RoleViewsVM

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
* @description 文档角色视图
 */
class DocRoleViewsFragment : DocsCenterBaseFragment(), IDeleteDocRoleViewItemListener, SkinThemeCompatSupportable{
    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var ivInviteMember: ImageView
    private lateinit var ivRolePin: ImageView
    private lateinit var rvRoleViews: RecyclerView
    private lateinit var viewPinLayout: View
    private lateinit var tvFolderName: TextView
    private lateinit var tvPinStatus: TextView

    private lateinit var roleViewsVM: RoleViewsVM
    /**
     * Created in initData and also assigned to the view model, so the fragment and roleViewsVM use
     * the same repository object.
     */
    lateinit var repository: RoleViewsRepository
    /**
     * Set only from the INTENT_CHECK_ROLE_PARAMS argument; if that is absent the lateinit stays
     * unset and the first read in initData throws.
     */
    lateinit var checkRole: CheckRole
    private lateinit var adapter: DocRoleViewsAdapter
    /**
     * Cache of selectable roles, filled at start-up and fetched again by popupAllRolesToSelect if
     * it is still empty.
     */
    var allRoles = ArrayList<DocRolesResp.Result>()
    /** 是否擁有者去禁用拚展 */
    private var isOwnerProperty = false
    /** 是否有去新增人员、禁用拚展权限 */
    private var canOps: Boolean =true;
    override fun getLayoutResId(): Int {
        return R.layout.fragment_role_views
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        initData()
        initListener()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 10057 is the request code addMember passes, so only a successful return from the
        // add-member screen reloads the role views.
        if (requestCode == 10057 && resultCode == Activity.RESULT_OK) {
            val request = makeRequest()
            lifecycleScope.launch(Dispatchers.Main) {
                repository.getRoleViews(request, checkRole.checkRoleType)
            }
        }
    }

    private fun initViews(view: View) {
        // The back, title and two right-hand icons come from the shared title bar layout: the
        // first right icon invites members and the second toggles inheritance.
        ivBack = view.findViewById(com.velbevan.workplus.ui.component.R.id.title_bar_common_back)
        tvTitle = view.findViewById(com.velbevan.workplus.ui.component.R.id.title_bar_common_title)
        tvTitle.text = getString(R.string.doc_more_item_assist_member)
        rvRoleViews = view.findViewById(R.id.rv_role_views)
        ivInviteMember = view.findViewById(com.velbevan.workplus.ui.component.R.id.title_bar_common_right_img)
        ivInviteMember.setImageDrawable(SkinThemeResource.getIconfontDrawableBySizePx(view.context,
                view.context.getString(com.velbevan.workplus.ui.iconfont.R.string.w6s_skin_icf_nav_popup_more), getTitleIconSize()))
        ivRolePin = view.findViewById(com.velbevan.workplus.ui.component.R.id.title_bar_common_right_img2)
        /** 标题栏图标着色 */
        refreshTitleBarHandleUI()

        viewPinLayout = view.findViewById(R.id.view_pin_layout)
        tvFolderName = viewPinLayout.findViewById(R.id.tv_folder_name)
        tvPinStatus = viewPinLayout.findViewById(R.id.tv_pin_status)
    }
    private fun refreshTitleBarHandleUI() {
        ivInviteMember.setColorFilter(com.velbevan.workplus.resources.skin.R.color.skin_icf_primary.toSkinColor(ctxApp))
        ivRolePin.setColorFilter(com.velbevan.workplus.resources.skin.R.color.skin_icf_primary.toSkinColor(ctxApp))
    }
    private fun initData() {
        // Must run before the visibility checks below, which all read checkRole.
        if(arguments!!.get("INTENT_CHECK_ROLE_PARAMS") !=null) {
            checkRole = arguments!!.get("INTENT_CHECK_ROLE_PARAMS") as CheckRole
        }
        if(arguments!!.get("INTENT_DOC_CAN_ADD_FAVORITE") != null) {
            canOps = arguments!!.get("INTENT_DOC_CAN_ADD_FAVORITE") as Boolean
        }
        // 是否有权限顯示「新增人員」
        if (canInviteUser(checkRole.acl) && canOps) {
            ivInviteMember.visibility=View.VISIBLE
        }
        // 是否有權限顯示：「繼承、停止繼承」
        if(canManagerUser(checkRole.acl) && canOps) {
            ivRolePin.visibility = View.VISIBLE
        }
        // discussion 文件夾 「繼承、停止繼承」 「新增人員」 隱藏
        if(checkRole.volumeType == "discussion") {
            ivRolePin.visibility = View.GONE
            ivInviteMember.visibility = View.GONE
        }
        // INTENT_SHOW_EXPAND must be present, because casting a missing value to a non-null
        // Boolean throws.
        val showExtend = arguments!!.get("INTENT_SHOW_EXPAND") as Boolean
        // Unlike the pin button, the status row ignores canOps and needs only manager access plus
        // showExtend.
        if(canManagerUser(checkRole.acl) && showExtend){
            viewPinLayout.visibility= View.VISIBLE
            showPinStatus()
        }

        roleViewsVM = ViewModelProvider(this).get(RoleViewsVM::class.java)
        repository = RoleViewsRepository()
        roleViewsVM.repository = repository

        val request = makeRequest()
        // getRoleViews runs only after getAllRoles has returned on the IO dispatcher, so allRoles
        // is filled before the list loads.
        lifecycleScope.launch(Dispatchers.Main) {
            allRoles = withContext(Dispatchers.IO){
                repository.getAllRoles(request)
            }
            repository.getRoleViews(request, checkRole.checkRoleType)
        }

        // roleViews is nullable; if it is null no observer is added and the list stays empty.
        roleViewsVM.roleViews?.observe(viewLifecycleOwner, Observer {
            /**
             *  是否是内容拥有者
             */
            val loginUserId = LoginUserInfo.getInstance().getLoginUserId(context);
            // isOwnerProperty is only ever set to true here, never back to false; a node with
            // roleProperty "Owner" and a userId equal to the login id, both compared ignoring
            // case, sets it.
            it.nodes.forEach { item ->
                if(item.roleProperty.equals("owner", ignoreCase = true) &&
                        item.userId.equals(loginUserId, ignoreCase = true) ) {
                    isOwnerProperty = true;
                }
            }

            // A new adapter is built on every emission, with this fragment receiving onDelete and
            // onRoleReset from the rows.
            adapter = DocRoleViewsAdapter(it.docRoles, it.nodes, true, checkRole.acl, this)
            rvRoleViews.adapter = adapter
        })
    }

    /**
     * Sets the folder name and matches the pin icon and status text to checkRole.pin; it also
     * updates ivRolePin when that button is hidden.
     */
    private fun showPinStatus() {
        tvFolderName.text = checkRole.displayName
        // When pin is true the status shows doc_disable_extend in square brackets and red;
        // otherwise it shows doc_enable_extend in the secondary skin colour.
        if (checkRole.pin) {
            ivRolePin.setImageDrawable(SkinThemeResource.getIconfontDrawableBySizePx(requireContext(), requireContext().getString(com.velbevan.workplus.ui.iconfont.R.string.w6s_skin_icf_dc_inheritance_enable),getTitleIconSize()));
            tvPinStatus.text = "[" + this.getString(R.string.doc_disable_extend) + "]"
            tvPinStatus.setTextColor(ContextCompat.getColor(requireContext(), com.velbevan.workplus.resources.R.color.red))
        } else {
            ivRolePin.setImageDrawable(SkinThemeResource.getIconfontDrawableBySizePx(requireContext(), requireContext().getString(com.velbevan.workplus.ui.iconfont.R.string.w6s_skin_icf_dc_inheritance_close),getTitleIconSize()));
            tvPinStatus.text = this.getString(R.string.doc_enable_extend)
            tvPinStatus.setTextColor(ContextCompat.getColor(requireContext(), com.velbevan.workplus.resources.skin.R.color.skin_secondary))
        }
    }

    private fun getTitleIconSize(): Int {
        // The same nav-popup dimension sizes every title bar icon this fragment draws.
        return DensityUtil.getDimenPx(com.velbevan.workplus.resources.skin.R.dimen.w6s_skin_icf_nav_popup_more).toInt()
    }

    private fun initListener() {
        ivBack.setOnClickListener {
            onBackPress()
        }

        ivInviteMember.setOnClickListener {
            addMember(0)
        }

        //继承设置弹框
        ivRolePin.setOnClickListener {
            // Options depend on state: pinned shows only OK; unpinned owners get
            // doc_disable_extend_arrays; other users get only doc_disable_extend_copy_upper.
            WorkplusBottomPopDialog().apply {
                val arrays =
                        if (checkRole.pin) arrayOf<String>(this@DocRoleViewsFragment.getString(com.velbevan.workplus.ui.component.R.string.ok))
                        else if(isOwnerProperty) this@DocRoleViewsFragment.resources.getStringArray(R.array.doc_disable_extend_arrays)
                        else arrayOf<String>(this@DocRoleViewsFragment.getString(R.string.doc_disable_extend_copy_upper))
                val title =
                        if (checkRole.pin) this@DocRoleViewsFragment.getString(R.string.doc_enable_extend_statement)
                        else this@DocRoleViewsFragment.getString(R.string.doc_disable_extend_statement)
                this.refreshData(arrays)
                this.setTitle(title)
                this.setItemOnListener {
                    dismiss()
                    // Choices are matched by their label text, so OK sends "delete", copy-upper
                    // sends "block" and clear-auth sends "empty"; any other label only closes the
                    // dialog.
                    when (it) {
                        this@DocRoleViewsFragment.getString(com.velbevan.workplus.ui.component.R.string.ok) -> this@DocRoleViewsFragment.extendOps("delete")
                        this@DocRoleViewsFragment.getString(R.string.doc_disable_extend_copy_upper) -> this@DocRoleViewsFragment.extendOps("block")
                        this@DocRoleViewsFragment.getString(R.string.doc_disable_extend_clear_auth) -> this@DocRoleViewsFragment.extendOps("empty")
                    }
                }
            }.show(parentFragmentManager, "Show_more_item")
        }
    }

    private fun addMember(addMemberType: Int) {
        // Opens the add-member activity by class name with type 0 and the current checkRole, using
        // the request code that onActivityResult checks.
        startActivityForResult(this@DocRoleViewsFragment,
                "com.velbevan.workplus.module.docs_center.activity.DocAddMemberActivity", Intent().apply {
            putExtra("INTENT_ADD_MEMBER_TYPE", addMemberType)
            putExtra("INTENT_CHECK_ROLE_PARAMS", checkRole)
        }, 10057)
    }

    fun makeRequest(): DocCommonReq {
        return DocCommonReq.Builder(activity).apply {
            volumeId(checkRole.volumeId)
            volumeType(checkRole.volumeType)
            ownerCode(checkRole.ownerCode)
            roleId(checkRole.role.roleId.id)
            // itemId and parentId are sent only for CheckDocRole; other types send just the
            // volume, owner and role fields.
            if (checkRole.checkRoleType == "CheckDocRole") {
                itemId(checkRole.itemId)
                parentId(checkRole.parentId)
            }
        }.let { it.build() }
    }

    /**
     * Shows a toast with the result but does not reload the list here.
     */
    override fun onDelete(node: RoleViewsResp.DocRoleNode) {
        val makeRequest = makeRequest()
        lifecycleScope.launch(Dispatchers.Main) {
            val isDeleteRoleView = withContext(Dispatchers.IO) {
                repository.deleteRoleView(makeRequest, checkRole.checkRoleType, node)
            }
            if(isDeleteRoleView ) {
                toastMessage(this@DocRoleViewsFragment.getString(R.string.doc_ops_success))
            } else toastMessage(this@DocRoleViewsFragment.getString(R.string.doc_ops_fail))
        }
    }

    override fun onRoleReset(node: RoleViewsResp.DocRoleNode) {
        popupAllRolesToSelect(node)
    }

    private fun extendOps(ops: String) {
        // The ops value chosen in the inheritance dialog goes on the request built from the
        // current checkRole.
        val makeRequest = makeRequest().apply { this.ops = ops }
        lifecycleScope.launch(Dispatchers.Main) {
            val isExtendSuccess = withContext(Dispatchers.IO) {
                repository.extensionByOps(makeRequest, checkRole.checkRoleType)
            }
            if(isExtendSuccess) {
                // pin is flipped locally instead of being read back; for example, a successful
                // "delete" while pin is true sets it to false and the status then shows
                // doc_enable_extend.
                checkRole.pin = !checkRole.pin
                showPinStatus()
                toastMessage(this@DocRoleViewsFragment.getString(R.string.doc_ops_success))
            } else toastMessage(this@DocRoleViewsFragment.getString(R.string.doc_ops_fail))
        }
    }

    private fun popupAllRolesToSelect(node: RoleViewsResp.DocRoleNode) {
        lifecycleScope.launch(Dispatchers.Main) {
            // Retries loading the roles once when the start-up load left the cache empty; if it is
            // still empty, a toast is shown and no dialog opens.
            if (ListUtil.isEmpty(allRoles)) {
                allRoles =  withContext(Dispatchers.IO){
                    repository.getAllRoles(makeRequest())
                }
            }
            if (allRoles.isEmpty()) {
                toastMessage(this@DocRoleViewsFragment.getString(R.string.doc_no_roles_to_choose))
                return@launch
            }

            WorkplusBottomPopDialog().apply {
                // Role names are de-duplicated, so roles that share a name appear once, and find
                // below returns the first role with the chosen name.
                this.refreshData(allRoles.map { it.docRole.name }.toSet().toTypedArray())
                this.setItemOnListener { name ->
                    dismiss()
                    this@DocRoleViewsFragment.lifecycleScope.launch(Dispatchers.Main) {
                        val finder = allRoles.find { role -> role.docRole.name == name }
                        val request = makeRequest()
                        val isResetSuccess = withContext(Dispatchers.IO) {
                            // A missing role or role id makes withContext return null, which the
                            // check below treats as failure, since only true counts as success.
                            val roleId: String = finder?.docRole?.roleId?.id ?: return@withContext null
                            repository.resetRoleView(request, checkRole.checkRoleType, node, roleId)
                        }
                        if (isResetSuccess == true) {
                            toastMessage(this@DocRoleViewsFragment.getString(R.string.doc_ops_success))
                        } else toastMessage(this@DocRoleViewsFragment.getString(R.string.doc_ops_fail))
                    }
                }
            }.show(parentFragmentManager, "Show_more_item")
        }
    }

    fun onBackPress() {
        // Finishes with RESULT_CANCELED but still returns checkRole, so the caller receives any
        // pin change made here.
        activity?.setResult(Activity.RESULT_CANCELED, Intent().apply {
            putExtra("INTENT_CHECK_ROLE_PARAMS", checkRole)
        })
        activity?.finish()
    }

    /** 皮肤切换时刷新标题栏图标颜色 */
    override fun applySkin() {
        refreshTitleBarHandleUI();
    }
}
