/*
 * Shows the shared-space volume list for the current organization and routes each volume to
 * browsing, settings or deletion. initData finds the logged-in employee, builds the requests and
 * repositories, and starts a local load on the IO dispatcher. It also observes the ViewModel's
 * volumeCompat data, which refills the adapter and its pinned entries. A row tap opens
 * DocDirActivity for that volume. The more button builds an ACL-based menu that leads to the
 * settings screen or to a confirm, then password, then delete chain. Switching organization
 * rebuilds the requests for the new orgCode and reloads.
 */
package com.prirator.ui.protal

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.selnotro.atwork.infrastructure.manager.employee.EmployeeManager
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.infrastructure.utils.ScreenUtils
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.prirator.R
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.DocIntentParams
import com.prirator.data.DocOrgPersonalShareInfo
import com.prirator.model.Volume
import com.prirator.repository.RepositoryManager
import com.prirator.repository.VolumeCompatRepository
import com.prirator.repository.VolumeRolesRepository
import com.prirator.ui.common.CommonVolumeAdapter
import com.prirator.ui.inter.IEmployeeListListener
import com.prirator.ui.inter.IEmployeeQueryedListener
import com.prirator.ui.inter.IVolumeItemListener
import com.prirator.utli.canDeleteVolume
import com.prirator.utli.canVolumeSettings
import com.prirator.utli.startActivityForResult
import com.prirator.utli.toastMessage
import com.prirator.viewmodel.ShareSpaceAndAssociatesVM

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 共享空间 空间列表
 */
class ShareSpaceAndAssociateFragment(fab: FloatingActionButton? = null, private val listener: IEmployeeListListener? = null,
                                     moveMode: Int = 0
) : DocsCenterPortalBaseFragment(fab,moveMode), IVolumeItemListener {

    /**
     * Assigned in initView and must be set before onViewCreated attaches the adapter to it.
     */
    private lateinit var rvExpandableView: RecyclerView
    private lateinit var shareSpaceAndAssociatesVM: ShareSpaceAndAssociatesVM
    private lateinit var volumeCompatRepository: VolumeCompatRepository
    private lateinit var volumeRolesRepository: VolumeRolesRepository
    private lateinit var volumeCompatReq: DocCommonReq
    /**
     * Replaced by each list the volumeCompat observer emits, so row clicks index the latest
     * emitted list.
     */
    private var volumeList = arrayListOf<Volume>()
    /**
     * Created with the fragment itself as the IVolumeItemListener, so the more button on a row
     * calls onVolumeMoreClick.
     */
    private val volumeAdapter = CommonVolumeAdapter(volumeList,this,moveMode = this.moveMode)

    /**
     * Fixed tag and tab id values that this fragment reports for itself.
     */
    override fun getTransferTag() = "MyDocsRepositoryTag"
    override fun getTabId(): String = "TAB_ID_SHARE_SPACE_AND_RELATIVE"
    override fun getLayoutResId(): Int = R.layout.fragment_share_space_and_relative

    /**
     * The adapter is attached before initData so that the first observed list has a RecyclerView
     * to render into.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvExpandableView.adapter = volumeAdapter
        initData()
        registerListener()
    }

    /**
     * A null volume and an ACL that grants no menu item both lead to the same no-permission toast,
     * and no dialog is shown.
     */
    override fun onVolumeMoreClick(volume: Volume?) {
        volume?: run {
            toastMessage(getString(R.string.doc_ops_no_auth))
            return
        }
        val dialog = WorkplusBottomPopDialog()

        val req = DocCommonReq.Builder(activity)
            .volumeId(volume.volumeId)
            .volumeType(volume.volumeType)
            .ownerCode(volume.ownerCode)
            .build()
        // The role is looked up by volume id, type and owner code, and its acl value decides the
        // menu and is also passed to the settings screen.
        val volumeRole = volumeRolesRepository.getCurrentVolumeRole(req)
        val list = makePopupDialogList(volumeRole.acl)
        if (list.isEmpty()) {
            toastMessage(getString(R.string.doc_ops_no_auth))
            return
        }

        dialog.refreshData(list.toTypedArray())
        dialog.setItemOnListener {
            dialog.dismiss()
            // Items are matched by their displayed string, so these checks must use the same
            // resources as makePopupDialogList.
            if (it == getString(R.string.docs_setting)) {
                val intent = Intent()
                intent.component = ComponentName(
                    AppUtil.getPackageName(context),
                    "com.velbevan.workplus.module.docs_center.activity.DocVolumeSettingActivity"
                )
                // The settings activity is started by class name and gets the volume together with
                // the acl that allowed this item.
                intent.putExtra("INTENT_VOLUME_PARAMS", volume)
                intent.putExtra("INTENT_VOLUME_ACL", volumeRole.acl)
                startActivity(intent)
            } else if (it == getString(R.string.docs_delete)) {
                showDeleteVolumeAlertDialog(volume)
            }
        }
        // Colours the delete item red. The !! throws if the fragment is no longer attached to a
        // context.
        dialog.setItemTextValueColor(getString(R.string.docs_delete),
            ContextCompat.getColor(this.context!!, R.color.doc_red_F12525))
        dialog.show(parentFragmentManager, "delete_volume")
    }

    override fun initView(view: View) {
        rvExpandableView = view.findViewById(R.id.rv_expandable_list)
    }

    /**
     * Returns early when there is no context or no employee is found for the login user in the
     * current org, and then none of the lateinit fields below are assigned.
     */
    fun initData() {
        val context = this.context ?: return
        val org = PersonalShareInfo.getInstance().getCurrentOrg(context)
        val userId = LoginUserInfo.getInstance().getLoginUserId(context)
        val employee = EmployeeManager.getInstance().queryEmpInSync(context, userId, org) ?: return

        makeDocCommonRequest(employee.id, "employee", org, "", "", moveMode)
        // The current org code goes into both volumeId and ownerCode here, and every other field
        // is empty.
        volumeCompatReq = makeThisRequest(PersonalShareInfo.getInstance().getCurrentOrg(context), "", PersonalShareInfo.getInstance().getCurrentOrg(context), "", "")
        volumeCompatRepository = VolumeCompatRepository(DocCommonReq.Builder(activity).build())
        // Registered under this tag so that showPasswordDialog can get the same instance back from
        // RepositoryManager.
        RepositoryManager.getInstance().setRepository("VolumeCompatRepositoryTag", volumeCompatRepository)
        volumeRolesRepository = VolumeRolesRepository(getExecutors())


        // 首次加载
        shareSpaceAndAssociatesVM = ViewModelProvider(this).get(ShareSpaceAndAssociatesVM::class.java)
        shareSpaceAndAssociatesVM.apply {
            this.volumeCompatRepository = this@ShareSpaceAndAssociateFragment.volumeCompatRepository
            // The local load runs in the fragment's lifecycleScope on the IO dispatcher, so it is
            // cancelled if the fragment is destroyed.
            lifecycleScope.launch(Dispatchers.IO) {
                this@ShareSpaceAndAssociateFragment.volumeCompatRepository.loadLocalCompat(volumeCompatReq, true)
            }
        }
        // volumeCompat is nullable, so if it is null nothing is observed and the list stays empty.
        // The observer is bound to viewLifecycleOwner, so it stops when the view is destroyed.
        shareSpaceAndAssociatesVM.volumeCompat?.observe(viewLifecycleOwner) {
            volumeList = it
            // Cleared before being refilled so that pinned entries do not pile up across
            // emissions. A null pinned list counts as empty.
            volumeAdapter.pinnedList.clear()
            volumeAdapter.pinnedList.addAll(DocOrgPersonalShareInfo.getShareSpacesPinned(context, org) ?: listOf())
            volumeAdapter.setNewData(it)
        }

        showFabView()
    }

    fun registerListener() {
        volumeAdapter.setOnItemClickListener { adapter, view, position ->
            onVolumeItemClick(volumeList[position])
        }
    }

    /**
     * The employee lookup is asynchronous and only runs when a listener was passed in. A null
     * employee leaves the previous doc request as it is.
     */
    override fun onOrganizationSwitched(orgCode: String) {
        val userId = LoginUserInfo.getInstance().getLoginUserId(context)
        listener?.OnEmployeeQuery(userId, orgCode, object : IEmployeeQueryedListener {
            override fun OnEmployeeQueryed(employee: Employee?) {
                employee ?: return
                makeDocCommonRequest(employee.id, "employee", orgCode, "", "", moveMode)
            }
        })

        // Unlike initData, volumeId is empty here and only ownerCode carries the new org.
        volumeCompatReq = makeThisRequest("", "", orgCode, "", "")
        lifecycleScope.launch (Dispatchers.IO) {
            volumeCompatRepository.loadLocalCompat(volumeCompatReq, true)
        }
    }

    /**
     * Parameters go to the builder in the order they are declared, so callers must pass them
     * positionally in that order.
     */
    private fun makeThisRequest(
        volumeId: String,
        volumeType: String,
        ownerCode: String,
        parentId: String,
        collectionType: String
    ): DocCommonReq {
        return DocCommonReq.Builder(activity)
            .volumeId(volumeId)
            .volumeType(volumeType)
            .ownerCode(ownerCode)
            .parentId(parentId)
            .collectionType(collectionType)
            .build()
    }

    /**
     * For example, an acl that allows both gives [setting, delete], and one that allows only
     * deletion gives [delete]. An empty result is treated by the caller as no permission.
     */
    private fun makePopupDialogList(acl : Int) : ArrayList<String> {
        // 按权限配置菜单项
        val list = arrayListOf<String>()
        if (acl.canVolumeSettings()) {
            list.add(getString(R.string.docs_setting))
        }
        if (acl.canDeleteVolume()) {
            list.add(getString(R.string.docs_delete))
        }
        return list
    }

    /**
     * This is the first step of deletion. Cancelling does nothing, and confirming opens the
     * password prompt.
     */
    private fun showDeleteVolumeAlertDialog(volume: Volume) {
        val dialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.CLASSIC)
        dialog.setTitle(R.string.doc_delete_volume)
        dialog.setContent(R.string.doc_delete_volume_tip)
        dialog.setCancelable(true)
        dialog.setOnCancelListener {}
        dialog.setBrightBtnTextColor(ContextCompat.getColor(dialog.context, R.color.doc_red_F12525))
        dialog.setClickBrightColorListener {
            showPasswordDialog(volume)
        }
        dialog.show()
    }

    /**
     * An empty input is ignored. Otherwise the password, the volume's id, type and owner code, and
     * the activity are handed to deleteVolume on the IO dispatcher.
     */
    private fun showPasswordDialog(volume: Volume) {
        val dialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.INPUT)
        dialog.setTitleText(R.string.doc_please_input_password)
        dialog.setInputHint(R.string.doc_please_input_password)
        dialog.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        dialog.setCancelable(true)
        dialog.setOnEditInputListener {
            if (TextUtils.isEmpty(it)) return@setOnEditInputListener
            val req = DocCommonReq.Builder(activity)
                .volumeId(volume.volumeId)
                .volumeType(volume.volumeType)
                .ownerCode(volume.ownerCode)
                .build()
            // The cast throws if initData never registered a VolumeCompatRepository under this
            // tag.
            val volumeRepo = RepositoryManager.getInstance()
                .getRepository("VolumeCompatRepositoryTag") as VolumeCompatRepository
            lifecycleScope.launch(Dispatchers.IO) {
                // The !! on activity throws inside the coroutine if the fragment has been detached
                // by the time it runs.
                volumeRepo.deleteVolume(req, it!!, activity!!)
            }
        }
        // The bright button only hides the soft keyboard.
        dialog.setClickBrightColorListener { ScreenUtils.hideInput(activity) }
        dialog.show()
    }

    /**
     * An empty parentId opens the volume at its root. The move mode is always passed on, while the
     * chat message and ops params are added only when they are set.
     */
    fun onVolumeItemClick(volume: Volume?) {
        volume?: return
        val intent = Intent()
        intent.putExtra("INTENT_PARAMS",
            DocIntentParams(volume.volumeId,
            volumeType =  volume.volumeType,
            ownerCode =  volume.ownerCode,
            parentId = "",
            title = volume.name))
        intent.putExtra("INTENT_MOVE_MODE", moveMode)
        if (chatPostMessage != null) {
            intent.putExtra("INTENT_DOC_SAVE_MESSAGE", chatPostMessage)
        }
        if (docOpsParams != null) {
            intent.putExtra("INTENT_DOC_OPS_PARAMS", docOpsParams)
        }
        startActivityForResult(this, "com.velbevan.workplus.module.docs_center.activity.DocDirActivity", intent, REQUEST_DOC_DIR)
    }

    /**
     * Only an OK result from DocDirActivity with data counts. For example, when
     * INTENT_DISMISS_ACTIVITY is true, the same data is set as the host activity's OK result and
     * that activity finishes, which carries the dismissal one level up.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_DOC_DIR && data != null && resultCode == Activity.RESULT_OK) {
            val needDismiss = data.getBooleanExtra("INTENT_DISMISS_ACTIVITY", false)
            if (needDismiss) {
                activity?.setResult(Activity.RESULT_OK, data)
                activity?.finish()
            }
        }
    }
}
