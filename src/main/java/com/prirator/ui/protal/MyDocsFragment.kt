/*
 * Shows the logged-in user's own document volume as one tab of the docs portal. On view creation
 * it looks up the current employee and builds a request for that employee's volume. It stores a
 * MyDocsRepository under a shared tag and observes two streams from a DocListVM: the doc list,
 * which is filtered, sorted and handed to the adapter, and the current result, whose ACL decides
 * which entries and actions are visible. Organization switches, a refresh broadcast and results
 * from launched activities all feed back into the same request and repository, either to reload or
 * to patch the shown data.
 */
package com.prirator.ui.protal

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.resources.skin.R.color
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.selnotro.atwork.infrastructure.manager.employee.EmployeeManager
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.mikepenz.iconics.utils.setColorInt
import com.prirator.R
import com.prirator.databinding.FragmentDocsListBinding
import com.prirator.model.CheckRole
import com.prirator.model.Doc
import com.prirator.model.Volume
import com.prirator.repository.DocListRepository
import com.prirator.repository.MyDocsRepository
import com.prirator.repository.RepositoryManager
import com.prirator.ui.inter.IEmployeeListListener
import com.prirator.ui.inter.IEmployeeQueryedListener
import com.prirator.utli.canInviteUser
import com.prirator.utli.canManagerUser
import com.prirator.utli.canVolumeSettings
import com.prirator.utli.startActivity
import com.prirator.utli.startActivityForResult
import com.prirator.viewmodel.DocListVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MyDocsFragment : DocsCenterPortalBaseFragment {

    /**
     * Assigned only inside initData, and only when an employee is found for the current user and
     * organization.
     */
    private lateinit var myDocsVM: DocListVM

    private val binding: FragmentDocsListBinding by binding(FragmentDocsListBinding::bind)

    override fun getLayoutResId(): Int {
        return R.layout.fragment_docs_list
    }

    /**
     * Same string is used as the key when the repository is stored in RepositoryManager in
     * initData.
     */
    override fun getTransferTag(): String {
        return "MyDocsRepositoryTag"
    }

    override fun getTabId(): String {
        return "TAB_ID_MY"
    }

    /**
     * Set only by the three-argument constructor; with the no-argument constructor it stays null,
     * so onOrganizationSwitched does nothing.
     */
    private var listener: IEmployeeListListener? = null

    constructor(fab: FloatingActionButton ?, l: IEmployeeListListener ?, moveMode: Int): super(fab, moveMode) {
        listener = l
    }

    /**
     * Passes no floating button and move mode 0, so the move-mode filtering for modes 1 to 3 never
     * applies.
     */
    constructor(): super(null, 0)

    /**
     * Order matters: the data request and observers are set up before the click listener that
     * reads docCommonReq, and the refresh receiver registered here is removed again in onDestroy.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        registerListener()
        registerReceiver(receiver, IntentFilter("RECEIVER_ACTION_REFRESH"))
    }

    /**
     * Sets the member label and list view, hides the member entry only when the customer check is
     * true and the ACL allows neither inviting nor managing users, then puts tinted 16 dp icons on
     * the folder, copy and delete actions.
     */
    override fun initView(view: View) {
        binding.viewSwitchLayout.ivAssistantMemberNum.text = getString(R.string.doc_more_item_assist_member)
        rvDocList = view.findViewById(R.id.rv_my_doc)

        //隐藏成员分配
        binding.viewSwitchLayout.ivAssistantMemberNum.visibility =
            if (CustomerHelper.isRfchina(activity) && !currentDocResult.acl.canInviteUser() && !currentDocResult.acl.canManagerUser(
            )
            ) View.GONE else View.VISIBLE

        //新建文件夹
        val createDir = SkinThemeResource.getIconfontDrawableBySizeDp(context!!, "w6s_skin_icf_dc_mkdir", 16)
        // Folder and copy icons use the secondary skin colour, while the delete icon below uses
        // accent0.
        createDir?.setColorInt(SkinThemeResource.getColor(context!!, color.skin_secondary))
        tvOpsNewFolder?.setCompoundDrawables(createDir, null, null, null)

        //复制到
        val docCopyToFolder = SkinThemeResource.getIconfontDrawableBySizeDp(context!!, "w6s_skin_icf_dc_copy_to_dir", 16)
        docCopyToFolder?.setColorInt(SkinThemeResource.getColor(context!!, color.skin_secondary))
        tvDocCopyToFolder?.setCompoundDrawables(docCopyToFolder, null, null, null)

        //删除
        val deleteItem = SkinThemeResource.getIconfontDrawableBySizeDp(context!!, "w6s_skin_c_accent0_icf_chat_item_menu_delete", 16)
        deleteItem?.setColorInt(SkinThemeResource.getColor(context!!, color.skin_accent0))
        tvDeleteItem?.setCompoundDrawables(deleteItem, null, null, null)
    }

    /**
     * Rebuilt on every current-result emission, replaced by the volume returned from the settings
     * screen, and sent to that screen as its parameters.
     */
    private var volume = Volume()

    /**
     * Returns silently when not attached. The employee lookup runs synchronously, and if it yields
     * null, no request, repository or observers are created and the tab stays unpopulated.
     */
    private fun initData() {
        if (context == null) {
            return
        }
        val domainId =
            PersonalShareInfo.getInstance().getCurrentOrg(context)
        val userId = LoginUserInfo.getInstance().getLoginUserId(context)
        val employee = EmployeeManager.getInstance().queryEmpInSync(
            context!!,
            userId!!, domainId!!
        )
        employee?.let {
            makeDocCommonRequest(employee.id, "employee", domainId, "", "", moveMode)
            setSelectedSendData()

            // Scoped to this fragment, so the view model survives configuration changes of the
            // fragment only.
            myDocsVM = ViewModelProvider(this).get(DocListVM::class.java)
            repository = MyDocsRepository(docCommonReq)
            RepositoryManager.getInstance().setRepository("MyDocsRepositoryTag", repository)
            myDocsVM.setRepository(repository as MyDocsRepository)
            // Files sort before directories because false orders before true, and the list is then
            // reversed at assignment. Example with time sort: file a (time 1), file b (time 3),
            // directory c gives a, b, c, then reversed c, b, a, so directories come first and
            // newer files come before older ones.
            myDocsVM.getMyDocs(adapter).observe(viewLifecycleOwner, { docs ->
                if (!isSelectMode) {
                    // The floating button is shown only outside select mode.
                    fab?.show()
                }

                // In move modes 1 to 3, entries whose showWithoutAddFile is false are dropped.
                // This pass removes every match, so the one below finds none left.
                if (moveMode in 1..3) {
                    docs.data?.removeAll { !it.showWithoutAddFile }
                }

                if (docs.data == null || ListUtil.isEmpty(docs.data)) {
                    // On an empty or null list, docList and the adapter keep their previous
                    // contents.
                    showNoDocs(true)
                } else {
                    showNoDocs(false)
                    if (moveMode in 1..3) {
                        docs.data.find { !it.showWithoutAddFile }?.let { docs.data.remove(it) }
                    }
                    if (isSortByTime) {
                        docs.data.sortWith(
                            compareBy({ it.docType == "directory" }, { it.modifyTime })
                        )
                    } else {
                        //文件类型 0目录 1文件 按名称排序 升序
                        docs.data.sortWith(
                            compareBy<Doc> { it.docType == "directory" }.thenByDescending { it.pinYin }
                        )
                    }
                    // reversed() returns a new list, so docList is separate from docs.data and is
                    // the list the adapter and onActivityResult work on.
                    docList = docs.data.reversed()
                    adapter?.setSelectMode(isSelectMode)
                    adapter?.setNewData(docList)
                    // Marks that no further page will be loaded.
                    adapter?.loadMoreEnd(true)
                }
            })

            // A null emission throws at the non-null assertion.
            myDocsVM.currentDocResult.observe(viewLifecycleOwner, { result ->
                currentDocResult = result!!
                showFabView()
                showMoveModeFunction(currentDocResult.acl)

                //tab权限
                volume = Volume().apply {
                    this.volumeId = docCommonReq.volumeId
                    this.volumeType = docCommonReq.volumeType
                    this.ownerCode = docCommonReq.ownerCode
                    this.shareable = currentDocResult.shareable
                    this.watermark = currentDocResult.watermark
                    this.readonly = currentDocResult.readOnly
                    this.maxSize = currentDocResult.maxSize
                    this.totalSize = currentDocResult.totalSize
                    name = getString(R.string.my_docs)
                }

                //群组详情入口
                binding.viewSwitchLayout.ivAssistantMemberNum.visibility = if (CustomerHelper.isRfchina(activity) && !currentDocResult.acl.canInviteUser() && !currentDocResult.acl.canManagerUser())
                    View.GONE else View.VISIBLE

                //卷设置入口
                if (currentDocResult.acl.canVolumeSettings()) {
                    binding.viewSwitchLayout.tvSwitcherTitle.visibility = View.VISIBLE
                    if (currentDocResult.acl.canVolumeSettings()) {
                        binding.viewSwitchLayout.tvSwitcherTitle.setOnClickListener { //卷设置
                            val intent = Intent()
                            intent.putExtra("INTENT_VOLUME_PARAMS", volume)
                            intent.putExtra("INTENT_VOLUME_ACL", currentDocResult.acl)
                            startActivityForResult(
                                this,
                                "com.velbevan.workplus.module.docs_center.activity.DocVolumeSettingActivity",
                                intent,
                                111
                            )
                        }
                    }
                } else {
                    binding.viewSwitchLayout.tvSwitcherTitle.visibility = View.GONE
                }
            })
        }
    }

    /**
     * Delegates the employee lookup for the new organization to the listener. A null employee
     * shows the empty state; otherwise the request is rebuilt for that organization and the
     * repository reloads on the main dispatcher.
     */
    override fun onOrganizationSwitched(orgCode: String) {
        val userId = LoginUserInfo.getInstance().getLoginUserId(context)
        listener?.OnEmployeeQuery(userId!!, orgCode, object : IEmployeeQueryedListener {
            override fun OnEmployeeQueryed(employee: Employee?) {
                if (employee == null) {
                    showNoDocs(true)
                    return
                }
                showNoDocs(false)
                makeDocCommonRequest(
                    employee.id,
                    "employee",
                    orgCode,
                    "",
                    "",
                    moveMode
                )
                setSelectedSendData()
                if (repository is DocListRepository) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        (repository as DocListRepository).reloadEmployeeDocs(this@MyDocsFragment)
                    }
                }
            }
        })
    }

    /**
     * A click on the member entry builds a volume role check from the current request and result
     * and opens the role view screen with its expanded section turned off.
     */
    private fun registerListener() {
        //分配成员
        binding.viewSwitchLayout.ivAssistantMemberNum.setOnClickListener {
            val intent = Intent()
            val checkRole = CheckRole().apply {
                volumeId = docCommonReq.volumeId
                volumeType = docCommonReq.volumeType
                ownerCode = docCommonReq.ownerCode
                checkRoleType = "CheckVolumeRole"
                role = currentDocResult.role
                acl = currentDocResult.acl
            }
            intent.putExtra("INTENT_CHECK_ROLE_PARAMS", checkRole)
            intent.putExtra("INTENT_SHOW_EXPAND", false)
            startActivity(
                context,
                "com.velbevan.workplus.module.docs_center.activity.DocRoleViewsActivity",
                intent
            )
        }
    }

    /**
     * Dispatches on request code: 111 replaces volume, 10053 reloads data whatever the result
     * code, REQUEST_DOC_DIR may pass the result up and close the host activity, and 10060 updates
     * the pin flag of one listed doc.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 111) {
            if (resultCode == Activity.RESULT_OK) {
                // Both non-null assertions throw if the settings screen returns OK without the
                // volume extra.
                volume = data!!.getParcelableExtra("INTENT_VOLUME_INFO")!!
            }
        }

        //刷新数据
        if (requestCode == 10053) {
            if (repository is DocListRepository) {
                lifecycleScope.launch(Dispatchers.IO) {
                    (repository as DocListRepository).reloadData(docCommonReq)
                }
            }
        }

        if (requestCode == REQUEST_DOC_DIR) {
            if (resultCode == Activity.RESULT_OK) {
                data?.let {
                    // The host activity finishes only when the child asks for it through this
                    // flag; otherwise nothing happens.
                    if (it.getBooleanExtra("INTENT_DISMISS_ACTIVITY", false)) {
                        //回传结果并关闭页面
                        activity?.setResult(Activity.RESULT_OK, it)
                        activity?.finish()
                    }
                }
            }
        }

        //文件夹权限类型返回更新
        if (requestCode == 10060) {
            data?.let {
                val checkRole =
                    data.getParcelableExtra<CheckRole>(
                        "INTENT_CHECK_ROLE_PARAMS"
                    ) ?: return@onActivityResult

                if (ListUtil.isEmpty(docList)) {
                    return@onActivityResult
                }

                // Only the first doc with a matching itemId is changed, directly on the object
                // held in docList.
                docList.find {
                    it.itemId == checkRole.itemId
                }?.pin = checkRole.pin
            }
        }
    }

    /**
     * Reacts only to the refresh action registered in onViewCreated and ignores every other
     * intent.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "RECEIVER_ACTION_REFRESH" -> {
                    repositoryRefresh()
                }
            }
        }
    }

    /**
     * Reloads off the main thread with the current request, and only when the repository is a
     * DocListRepository.
     */
    private fun repositoryRefresh() {
        if (repository is DocListRepository) {
            lifecycleScope.launch(Dispatchers.IO) {
                (repository as DocListRepository).reloadData(docCommonReq)
            }
        }
    }

    /**
     * Unregisters the receiver before the base teardown runs, matching the registration made in
     * onViewCreated.
     */
    override fun onDestroy() {
        unRegisterReceiver(receiver)

        super.onDestroy()
    }
}
