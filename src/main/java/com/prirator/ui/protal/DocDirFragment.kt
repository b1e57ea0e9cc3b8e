/*
 * Shows the contents of one docs-center directory or volume root. initData reads the fragment
 * arguments, builds docCommonReq, registers a DocDirRepository in RepositoryManager and observes
 * DocDirVM. One observer filters, sorts and loads the item list, and another applies the folder's
 * ACL to the member, settings and FAB controls. Header clicks open the role, settings, transfer
 * and search screens, and onActivityResult writes their returned volume and pin values back. Two
 * broadcast receivers reload data and toggle the transfer red dot; onDestroy unregisters them and
 * removes the repository.
 */
package com.prirator.ui.protal

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.resources.skin.R as SkinR
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.R as ComponentR
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.mikepenz.iconics.utils.setColorInt
import com.prirator.R
import com.prirator.api.request.DocIntentParams
import com.prirator.databinding.FragmentDocDirBinding
import com.prirator.model.CheckRole
import com.prirator.model.Doc
import com.prirator.model.Volume
import com.prirator.repository.CommonRepository
import com.prirator.repository.DocDirRepository
import com.prirator.repository.DocListRepository
import com.prirator.repository.RepositoryManager
import com.prirator.utli.canInviteUser
import com.prirator.utli.canManagerUser
import com.prirator.utli.canVolumeSettings
import com.prirator.utli.startActivity
import com.prirator.utli.startActivityForResult
import com.prirator.viewmodel.DocDirVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DocDirFragment : DocsCenterPortalBaseFragment {

    constructor(): super()

    /**
     * moveMode 0 is normal browsing. Any non-zero value hides the FAB, and a positive value also
     * hides the transfer icon.
     */
    constructor(moveMode: Int): super(moveMode = moveMode)

    private val binding: FragmentDocDirBinding by binding(FragmentDocDirBinding::bind)

    private lateinit var titleBar: View

    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    private lateinit var ivTransfer: ImageView
    private lateinit var ivRedDot: ImageView

    private lateinit var intentParams: DocIntentParams

    /**
     * Null until it comes from INTENT_VOLUME_PARAMS or from the background fetch in initData. The
     * member-header click does nothing while it is null.
     */
    private var volume: Volume? = null

    private lateinit var myDocsVM: DocDirVM

    /**
     * When true, the volume settings entry stays hidden even if the ACL grants volume settings.
     */
    private var isDirPath: Boolean = false

    private var showSettingHeader = true

    override fun getLayoutResId(): Int {
        return R.layout.fragment_doc_dir
    }

    /**
     * Reloads the repository on RECEIVER_ACTION_REFRESH. It is registered in registerLocalReceiver
     * and unregistered in onDestroy.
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
     *
     * 标记Tab
     */
    override fun getTabId(): String {
        return "TAB_ID_DIR"
    }

    /**
     * Picks the parent folder id when one is set and otherwise the volume id, so a volume root is
     * keyed by its volume. onDestroy uses this value to remove the repository.
     */
    override fun getTransferTag(): String {
        return if (!docCommonReq.parentId.isNullOrEmpty()) {
            docCommonReq.parentId
        } else {
            docCommonReq.volumeId
        }
    }

    /**
     * initData runs first, so intentParams, repository and the observers exist before listeners
     * and receivers can act on them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initListener()
        registerLocalReceiver()
    }


    override fun initView(view: View) {
        titleBar = view.findViewById(R.id.doc_dir_title)
        ivBack  = view.findViewById(ComponentR.id.title_bar_common_back)
        tvTitle = view.findViewById(ComponentR.id.title_bar_common_title)
        fab = view.findViewById(R.id.fab_doc) as FloatingActionButton
        fab?.setOnClickListener {
            onFabClick()
        }

        rvDocList = view.findViewById(R.id.rv_my_doc)
        val rightCompatView = view.findViewById<View>(ComponentR.id.right_compat_view).apply {
            visibility = View.VISIBLE
        }
        ivTransfer = rightCompatView.findViewById(ComponentR.id.iv_compat_right_icon)
        // Move screens have no transfer entry.
        if (moveMode > 0) {
            ivTransfer.visibility = View.GONE
        }

        ivTransfer.setImageResource(R.mipmap.icon_docs_transfer)
        ivRedDot = rightCompatView.findViewById(R.id.view_red_dot)

        // This is an early visibility pass; the currentDocResult observer recomputes it once the
        // folder ACL arrives.
        binding.viewSettingHeader.ivAssistantMemberNum.visibility = if(isAssistantMemberVisible()) View.VISIBLE else View.GONE

        /**
         * 皮肤适配
         */
        val newFolderIcon = SkinThemeResource.getIconfontDrawableBySizeDp(context!!, "w6s_skin_icf_dc_mkdir", 16)
        newFolderIcon?.setColorInt(SkinThemeResource.getColor(context!!, SkinR.color.skin_secondary))

        tvOpsNewFolder?.setCompoundDrawables(newFolderIcon, null, null,  null)

        val copyToFolderIcon = SkinThemeResource.getIconfontDrawableBySizeDp(context!!, "w6s_skin_icf_dc_copy_to_dir", 16)
        copyToFolderIcon?.setColorInt(SkinThemeResource.getColor(context!!, SkinR.color.skin_secondary))

        tvDocCopyToFolder?.setCompoundDrawables(copyToFolderIcon, null, null, null)
    }

    /**
     * Shows ivRedDot while PersonalShareInfo reports a pending transfer notice and hides it
     * otherwise.
     */
    private val redDotReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "ACTION_REFRESH_TRANSFER_DOT" -> ivRedDot.visibility =
                    if (PersonalShareInfo.getInstance().getDocTransferNotice(context)) View.VISIBLE else View.GONE
            }
        }
    }

    private fun registerLocalReceiver() {
        // Without a host activity neither receiver is registered.
        if (activity == null) return
        registerReceiver(redDotReceiver, IntentFilter("ACTION_REFRESH_TRANSFER_DOT"))

        registerReceiver(
            receiver,
            IntentFilter("RECEIVER_ACTION_REFRESH")
        )
    }

    /**
     * Only moveMode 0 can show the icon. It is shown when the ACL allows inviting or managing
     * users, or when CustomerHelper.isRfchina returns false. For example, moveMode 0 with no
     * invite or manage rights and isRfchina false gives visible.
     */
    private fun isAssistantMemberVisible(): Boolean{
        return when (moveMode) {
            0 -> {
                (canInviteUser(currentDocResult.acl) || canManagerUser(currentDocResult.acl)) ||
                        !CustomerHelper.isRfchina(activity)
            }
            else -> false
        }
    }



    private fun initData() {
        // Returns before any setup when context or arguments is missing, leaving intentParams and
        // myDocsVM uninitialised.
        if(context == null || arguments == null) return
        // INTENT_PARAMS must hold a DocIntentParams; the cast throws otherwise.
        intentParams = arguments?.get("INTENT_PARAMS") as DocIntentParams

        // Each optional Boolean flag overwrites its default only when its key is present.
        arguments!!.get("INTENT_DOC_DIR_SHOW_SET_HEADER")?.let {
            showSettingHeader = arguments!!.get("INTENT_DOC_DIR_SHOW_SET_HEADER") as Boolean
        }
        arguments!!.get("INTENT_DOC_IS_DIR_PATH")?.let {
            isDirPath = arguments!!.get("INTENT_DOC_IS_DIR_PATH") as Boolean
        }
        arguments!!.get("INTENT_IS_GLOBAL_SEARCH")?.let {
            globalSearch = arguments!!.get("INTENT_IS_GLOBAL_SEARCH") as Boolean
        }

        // titleBar must already be assigned by initView, or the lateinit access throws.
        val hideTitleBar = arguments!!.get("INTENT_HIDE_TITLE_BAR")
        hideTitleBar?.let {
            val isHideTitleBar = arguments!!.get("INTENT_HIDE_TITLE_BAR") as Boolean
            if (isHideTitleBar) {
                titleBar.visibility = View.GONE
            }
        }

        // docCommonReq is built here, and the volume fetch, the repository, the listeners and
        // getTransferTag all read it afterwards.
        makeDocCommonRequest(
                intentParams.volumeId, intentParams.volumeType,
                intentParams.ownerCode, intentParams.parentId, intentParams.collectionType, moveMode
        )

        setSelectedSendData()

        val intentShowSetting = arguments!!.get("INTENT_VOLUME_PARAMS")
        if (intentShowSetting != null) {
            volume = arguments!!.get("INTENT_VOLUME_PARAMS") as Volume
        } else {
            // The fetch runs on IO and the Volume is built back on Main. Until it finishes, volume
            // stays null.
            lifecycleScope.launch(Dispatchers.Main) {
                val result = withContext(Dispatchers.IO) {
                    val commonRepository = RepositoryManager.getInstance().getRepository("CommonRepositoryTag") as CommonRepository
                    commonRepository.getCurrentVolumeInfo(docCommonReq)
                }

                // run returns this@run, so the block yields the filled Volume rather than the
                // value of its last assignment.
                volume = Volume().run {
                    volumeId = result.volumeId
                    volumeType = result.volumeType
                    ownerCode = result.ownerCode
                    shareable =result.shareable
                    readonly = result.readOnly
                    name = result.name
                    maxSize = result.maxSize
                    totalSize = result.totalSize
                    watermark = result.watermark

                    this@run
                }
            }
        }

        if (showSettingHeader && moveMode == 0) {
        }

        tvTitle.text = intentParams.displayName
        // The ViewModel is scoped to this fragment. Its repository must be set before
        // getDocDirList is observed.
        myDocsVM = ViewModelProvider(this).get(DocDirVM::class.java)
        repository = DocDirRepository(docCommonReq)

        // An empty parentId falls back to the volume id. For example, parentId "" with volumeId
        // "v1" registers the repository under "v1".
        val directory = if (TextUtils.isEmpty(intentParams.parentId)) {
            intentParams.volumeId
        } else {
            intentParams.parentId
        }
        RepositoryManager.getInstance().setRepository(directory, repository)

        myDocsVM.repository = repository as DocDirRepository

        // Runs on every list emission. The FAB is hidden in select mode or any move mode and is
        // otherwise shown through showFabView.
        myDocsVM.getDocDirList(adapter).observe(viewLifecycleOwner ) {
            if(isSelectMode || (moveMode != 0)) {
                fab?.hide()
            }else{
                showFabView()
            }

            // In move modes 1 to 3, the first entry whose showWithoutAddFile is false is removed
            // before display.
            if(moveMode in 1 .. 3) {
                val itemData = it.data?.find {
                    !it.showWithoutAddFile
                }
                itemData?.let { selectData ->
                    it.data?.remove(selectData)
                }
            }

            // In move mode MOVE_MODE_MOVE, the entry whose itemId equals docOpsParams.itemId is
            // dropped from the list.
            if(moveMode == MOVE_MODE_MOVE) {
                val itemData = it.data?.find {
                    it.itemId == docOpsParams?.itemId
                }
                itemData?.let { selectData ->
                    it.data?.remove(selectData)
                }
            }

            // The empty state is cleared first and turned back on only if nothing remains after
            // filtering.
            showNoDocs(false)

            if(moveMode in (1 .. 3)) {
                val itemData = it.data?.find {
                    !it.showWithoutAddFile
                }
                itemData?.let { selectData ->
                    it.data?.remove(selectData)
                }
            }

            // An empty result shows the empty view and returns without touching the adapter.
            if (ListUtil.isEmpty(it.data)) {
                showNoDocs(true)
                return@observe
            }

            // false sorts before true, so non-directories come first, then by the chosen key.
            // After the reversal below, directories lead. For example, files a(t=1) and b(t=2)
            // plus a directory d sort to a, b, d and display as d, b, a, newest first.
            if(isSortByTime) {
                it.data?.sortWith(compareBy({ it.docType == "directory" } , { it.modifyTime }))
            } else{
                it.data?.sortWith(compareBy<Doc> { it.docType == "directory" }.thenByDescending { it.pinYin })
            }

            // The reversal turns the ascending sort into the displayed order: directories first,
            // then newest time or ascending pinYin.
            docList = it.data!!.reversed()

            adapter?.setSelectMode(isSelectMode)
            adapter?.setNewData(docList)
            adapter?.loadMoreEnd(true)
        }

        // it!! throws if the ViewModel ever emits null. Otherwise the ACL drives the FAB, the
        // member icon and the move-mode functions.
        myDocsVM.currentDocResult.observe(viewLifecycleOwner ) {
            currentDocResult = it!!
            showFabView()

            binding.viewSettingHeader.ivAssistantMemberNum.visibility =
                if ((canInviteUser(currentDocResult.acl) ||
                            canManagerUser(currentDocResult.acl)) ||
                    !CustomerHelper.isRfchina(activity)
                ) View.VISIBLE else View.GONE
            showMoveModeFunction(currentDocResult.acl)

            // The settings entry appears only with volume-settings rights on a non-directory path.
            // Its result comes back under request code 111.
            if (canVolumeSettings(currentDocResult.acl) && !isDirPath) {
                binding.viewSettingHeader.tvSwitcherTitle.visibility = View.VISIBLE
                if (canVolumeSettings(currentDocResult.acl)) {
                    binding.viewSettingHeader.tvSwitcherTitle.setOnClickListener {
                        val intent = Intent()
                        intent.putExtra("INTENT_VOLUME_PARAMS", volume)
                        intent.putExtra("INTENT_VOLUME_ACL", currentDocResult.acl)
                        startActivityForResult("com.velbevan.workplus.module.docs_center.activity.DocVolumeSettingActivity", intent, 111)
                    }
                }
            } else {
                binding.viewSettingHeader.tvSwitcherTitle.visibility = View.GONE
            }
        }
    }

    private fun initListener() {
        ivBack.setOnClickListener {
            activity?.finish()
        }
        // Treats the current folder as root. An empty parentId asks for CheckVolumeRole, otherwise
        // CheckDocRole on that folder, and the result returns under request code 10060.
        binding.viewSettingHeader.ivAssistantMemberNum.setOnClickListener {
            if(volume == null) return@setOnClickListener
            val intent = Intent()
            val checkRole = CheckRole().apply {
                isRoot = true
                itemId = docCommonReq.parentId
                volumeId = docCommonReq.volumeId
                volumeType = docCommonReq.volumeType
                ownerCode = docCommonReq.ownerCode
                parentId = docCommonReq.parentId
                checkRoleType = if (TextUtils.isEmpty(docCommonReq.parentId)) "CheckVolumeRole" else "CheckDocRole"
                acl = currentDocResult.acl
                role = currentDocResult.role
                pin = intentParams.pin
                displayName = intentParams.displayName
            }
            intent.putExtra("INTENT_CHECK_ROLE_PARAMS", checkRole)
            intent.putExtra("INTENT_SHOW_EXPAND", true)
            intent.putExtra("INTENT_DOC_CAN_ADD_FAVORITE", canAddFavorite)

            startActivityForResult("com.velbevan.workplus.module.docs_center.activity.DocRoleViewsActivity", intent, 10060)
        }

        ivTransfer.setOnClickListener {
            val intent = Intent()
            context.startActivity("com.velbevan.workplus.module.docs_center.activity.DocTransferActivity", intent)
        }

        // Search is scoped to the same volume, owner and parent as this listing.
        requireView().findViewById<View>(R.id.iv_doc_search).setOnClickListener {
            val intent = Intent()
            intent.putExtra("INTENT_DOC_PARAMS", DocIntentParams(docCommonReq.volumeId, docCommonReq.volumeType, docCommonReq.ownerCode, docCommonReq.parentId))
            context.startActivity("com.velbevan.workplus.module.docs_center.activity.DocSearchActivity", intent)
        }
    }

    /**
     * Both receivers were registered on view creation and are released here.
     */
    override fun onDestroy() {
        unRegisterReceiver(redDotReceiver)
        unRegisterReceiver(receiver)
        super.onDestroy()

        // Uses the same parent-or-volume choice as the key chosen in initData to drop the
        // registered repository.
        RepositoryManager.getInstance().removeRepository(getTransferTag())
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On RESULT_OK from the settings screen, a null result finishes the host activity.
        // Otherwise volume takes the returned INTENT_VOLUME_INFO.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                activity?.finish()
            }
            volume = data?.getParcelableExtra("INTENT_VOLUME_INFO")
        }

        // A root result updates the pin in intentParams. Otherwise the pin goes to the docList
        // entry with the matching itemId, and nothing changes when no entry matches.
        if (requestCode == 10060) {
            data?.let {
                val checkRole = data.getParcelableExtra<CheckRole>("INTENT_CHECK_ROLE_PARAMS")
                checkRole?.let {
                    if (checkRole.isRoot) {
                        intentParams.pin = checkRole.pin
                    } else {
                        val doc = docList.find {
                            it.itemId == checkRole.itemId
                        }
                        doc?.pin = checkRole.pin
                    }
                }
            }
        }
    }

    /**
     * Only a DocListRepository is reloaded, on IO, using the current docCommonReq.
     */
    private fun repositoryRefresh() {
        if(repository is DocListRepository) {
            lifecycleScope.launch(Dispatchers.IO) {
                (repository as DocListRepository).reloadData(docCommonReq)
            }
        }
    }

    /**
     * Switching organisation has no effect on this screen.
     */
    override fun onOrganizationSwitched(orgCode: String) {

    }

}
