/*
 * Shows the signed-in employee's recently used documents in a header list above a list of favorite
 * documents, and keeps both in sync with repositories. In onViewCreated, initData builds one
 * request per list and one for expiring documents, registers the repositories with
 * RepositoryManager and wires them into RecentAndFavoriteVM, whose LiveData observers fill the two
 * adapters. Taps first check the document's ACL and then preview it. The more menu, rename, follow
 * and unfavorite actions send work to the favorite repository or the recent-use repository, chosen
 * by adapter type. Local broadcasts trigger reloads, which are skipped when initData never created
 * the repositories.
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
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.infrastructure.manager.employee.EmployeeManager
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.prirator.R
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.DocItemParams
import com.prirator.model.CheckRole
import com.prirator.model.Doc
import com.prirator.model.DocCollection
import com.prirator.model.DocShower
import com.prirator.repository.DocExpiringRepository
import com.prirator.repository.DocFavoriteListRepository
import com.prirator.repository.RecentUseListRepository
import com.prirator.repository.RepositoryManager
import com.prirator.ui.common.CommonDocsAdapter
import com.prirator.ui.inter.IDocItemFunctionListener
import com.prirator.ui.inter.IEmployeeListListener
import com.prirator.ui.inter.IEmployeeQueryedListener
import com.prirator.ui.protal.component.RecentAndFavoriteHeader
import com.prirator.utli.canViewItem
import com.prirator.utli.getExpiringTime
import com.prirator.utli.isSupportPreviewOnline
import com.prirator.utli.previewDoc
import com.prirator.utli.popupMoreDialog
import com.prirator.utli.toastMessage
import com.prirator.viewmodel.RecentAndFavoriteVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 近期最爱
 */
class DocRecentAndFavoriteFragment : DocsCenterPortalBaseFragment, IDocItemFunctionListener {
    /**
     * Hosts the favorites adapter, which also carries the recent-use header view, so both sections
     * scroll as one list.
     */
    private lateinit var rvFavorite: RecyclerView
    private lateinit var nothingView: TextView
    private lateinit var recentAndFavoriteVM: RecentAndFavoriteVM
    /**
     * Both adapters are built in the init block, so every constructor gets them; their adapter
     * type strings "RecentUse" and "Favorite" are what followOrCancel and rename compare against
     * later.
     */
    private var recentDocAdapter: CommonDocsAdapter
    private var favoriteDocAdapter: CommonDocsAdapter
    /**
     * These hold the same sorted lists passed to the adapters, so a click position indexes the
     * item that is on screen.
     */
    private var recentDocsList: List<DocCollection> = ArrayList()
    private var favoriteDocsList: List<DocCollection> = ArrayList()
    /**
     * These lateinit fields are assigned only in initData, and only when a context and an employee
     * are found; reading one that was never set throws UninitializedPropertyAccessException.
     */
    internal lateinit var expireCommonReq: DocCommonReq
    internal lateinit var recentDocCommonReq: DocCommonReq
    internal lateinit var favoriteDocCommonReq: DocCommonReq
    internal lateinit var expiringRepository: DocExpiringRepository
    internal lateinit var recentUseRepository: RecentUseListRepository
    internal lateinit var favoriteRepository: DocFavoriteListRepository
    private lateinit var recentHeaderView: RecentAndFavoriteHeader
    /**
     * Both action checks run independently, so each broadcast triggers at most the one matching
     * refresh.
     */
    private val receiver = object : BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "RECEIVER_ACTION_REFRESH"){
                repositoryRefresh()
            }

            if (intent?.action == "RECEIVER_EXPIRING_REFRESH"){
                expiringRefresh()
            }
        }

    }

    /**
     * Only the two-argument constructor sets this; with the no-arg constructor it stays null and
     * onOrganizationSwitched does nothing.
     */
    private var listener: IEmployeeListListener? = null
    init {
        recentDocAdapter = CommonDocsAdapter(iDocItemFunctionListener = this, docItemParams =  DocItemParams.Builder().build().also {
            it.setAdapterType("RecentUse")
        })
        favoriteDocAdapter = CommonDocsAdapter(iDocItemFunctionListener = this,
            docItemParams = DocItemParams.Builder().build().also {
                it.setFavorite(true)
                it.setAdapterType("Favorite")
            })
    }

    constructor(fab: FloatingActionButton?, l: IEmployeeListListener?) : super(fab, 0) {
        listener = l
    }

    /**
     * Fragments need a no-arg constructor so the system can recreate them, and in that case no FAB
     * and no employee listener are attached.
     */
    constructor() : super(null, 0)

    override fun getTransferTag(): String {
        return "MyDocsRepositoryTag"
    }

    override fun getTabId(): String = "TAB_ID_RECENT_AND_FAVORITE"

    override fun getLayoutResId() = R.layout.fragment_recent_and_favorite

    /**
     * initData runs before the receiver is registered, so refresh broadcasts normally arrive once
     * the repositories exist.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        registerListener()
        registerReceiver(receiver, IntentFilter().also {
            it.addAction("RECEIVER_ACTION_REFRESH")
            it.addAction("RECEIVER_EXPIRING_REFRESH")
        })
    }

    override fun initView(view: View) {
        // If the fragment has no activity, the view fields are left unset.
        val activity = activity ?: return
        rvFavorite = view.findViewById(R.id.rv_favorite)
        nothingView = view.findViewById(R.id.tv_no_docs)
        // Paired with the size check on the recent list, where "load more" appears only past five
        // items.
        recentDocAdapter.defItemCount = 5
        recentHeaderView = RecentAndFavoriteHeader(activity)
        recentHeaderView.rvRecentUse.adapter = recentDocAdapter
        rvFavorite.adapter = favoriteDocAdapter
        // The recent-use section is a header of the favorites adapter rather than a separate list.
        favoriteDocAdapter.addHeaderView(recentHeaderView)

    }
    private fun initData(){
        if (context != null){
            val currentCompanyId =
                PersonalShareInfo.getInstance().getCurrentOrg(context)
            val currentUserId = LoginUserInfo.getInstance().getLoginUserId(context)
            // The !! operators throw if the user id or org id is null; if no employee is found,
            // the method returns and no request, repository or view model is set up.
            val employee = EmployeeManager.getInstance().queryEmpInSync(context!!, currentUserId!!, currentCompanyId!!) ?: return
            makeDocCommonRequest(employee.id, "employee", currentCompanyId, "", "", 0)
            recentDocCommonReq = makeThisRequest(employee.id, "employee", currentCompanyId, "", "recently_usage")
            favoriteDocCommonReq = makeThisRequest(employee.id, "employee", currentCompanyId, "", "favorite")
            // The expiring request carries only the org id as owner code, with empty volume, type
            // and collection type.
            expireCommonReq = makeThisRequest("", "", currentCompanyId, "", "")
            expiringRepository = DocExpiringRepository(expireCommonReq)
            RepositoryManager.getInstance().setRepository("ExpiringRepositoryTag", expiringRepository)
            recentUseRepository = RecentUseListRepository(recentDocCommonReq)
            favoriteRepository = DocFavoriteListRepository(favoriteDocCommonReq)
            RepositoryManager.getInstance().setRepository("FavoriteDocsRepositoryTag", favoriteRepository)
            RepositoryManager.getInstance().setRepository("RecentDocsRepositoryTag", recentUseRepository)
            // ViewModelProvider(this) scopes the view model to this fragment instance.
            recentAndFavoriteVM = ViewModelProvider(this)[RecentAndFavoriteVM::class.java]
            recentAndFavoriteVM.setExpiringDocRepository(expiringRepository)
            recentAndFavoriteVM.setRecentUseRepository(recentUseRepository)
            recentAndFavoriteVM.setFavoriteRepository(favoriteRepository)
            // Observers use viewLifecycleOwner, so they stop delivering once the fragment's view
            // is destroyed.
            recentAndFavoriteVM.recentDocList.observe(viewLifecycleOwner) {
                //最近使用列表为空
                if (it.data == null || ListUtil.isEmpty(it.data)) {
                    // An empty recent list hides only the recent section and leaves nothingView as
                    // it was.
                    recentHeaderView.viewRecentUse.visibility = View.GONE
                    return@observe
                }
                nothingView.visibility = View.GONE
                recentHeaderView.viewRecentUse.visibility = View.VISIBLE
                // Sorted newest first by createTime; for example, times 3, 9 and 5 become 9, 5, 3.
                recentDocsList = it.data!!.sortedByDescending { doc -> doc.createTime }
                // For example, six items show the load-more link and five hide it.
                recentHeaderView.tvLoadMore.visibility =
                    if (recentDocsList.size > 5) View.VISIBLE else View.GONE
                recentDocAdapter.setNewData(recentDocsList)

            }

            recentAndFavoriteVM.favoriteList.observe(viewLifecycleOwner) {
                // Null data is ignored, but an empty list still reaches setNewData, which clears
                // the favorites shown.
                it.data ?: return@observe
                recentHeaderView.tvFavorite.visibility =
                    if (ListUtil.isEmpty(it.data)) View.GONE else {
                        nothingView.visibility = View.GONE
                        View.VISIBLE
                    }
                favoriteDocsList = it.data!!.sortedByDescending { doc -> doc.createTime }
                favoriteDocAdapter.setNewData(favoriteDocsList)
            }


            // Each non-null emission sends its count as the red-dot number; for example, three
            // expiring docs send 3.
            recentAndFavoriteVM.getExpiringDocList(getExpiringTime())
                .observe(viewLifecycleOwner) {
                    if (activity != null && it.data != null) {
                        LocalBroadcastManager.getInstance(activity!!).sendBroadcast(
                            Intent("ACTION_REFRESH_MORE_DOT")
                                .putExtra("INTENT_REFRESH_MORE_RED_DOT_COUNT", it.data!!.size)
                        )
                    }
                }
        }
    }

    private fun registerListener(){
        // The position indexes recentDocsList, so it relies on the adapter holding that same list.
        recentDocAdapter.setOnItemClickListener { _, _, position ->
            onDocCollectionItemClicked(recentDocsList[position])
        }

        favoriteDocAdapter.setOnItemClickListener { _, _, position ->
            onDocCollectionItemClicked(favoriteDocsList[position])
        }
    }

    private fun onDocCollectionItemClicked(docCollection : DocCollection) {
        // Runs on Main so the ACL lookup can be awaited and then the toast or preview shown.
        lifecycleScope.launch(Dispatchers.Main) {
            // Maps the collection entry onto a Doc; itemFileType becomes fileType and itemName
            // becomes docDisplayName.
            val doc = Doc().apply {
                id = docCollection.id
                volumeId = docCollection.volumeId
                volumeType = docCollection.volumeType
                ownerCode = docCollection.ownerCode
                fileType = docCollection.itemFileType
                docDisplayName = docCollection.itemName
            }
            val hasAuthRes = getCurrentDocAcl(doc)
            // Without view rights, the item's itemId is removed from the recent-use collection,
            // even when the tap came from favorites, and a no-permission toast is shown instead of
            // a preview.
            if (!canViewItem(hasAuthRes.acl)){
                val recentRequest = makeThisRequest(docCollection.volumeId, docCollection.volumeType, docCollection.ownerCode, "", "recently_usage")
                recentUseRepository.deleteRecentDocPrivate(recentRequest, arrayListOf(docCollection.itemId))
                toastMessage(getString(R.string.doc_ops_no_auth))
                return@launch
            }
            val targetDocCommon = makeThisRequest(doc.volumeId, doc.volumeType, doc.ownerCode, doc.parentId, "")
            previewDoc(lifecycleScope, context, doc, targetDocCommon, false )
        }
    }

    override fun onOrganizationSwitched(orgCode: String) {
        val userId = LoginUserInfo.getInstance().getLoginUserId(context)
        // The employee for the new org is looked up through the listener; a null result stops
        // here, otherwise the refresh runs on IO.
        listener?.OnEmployeeQuery(userId!!, orgCode, object : IEmployeeQueryedListener{
            override fun OnEmployeeQueryed(employee: Employee?) {
               employee?:return

                lifecycleScope.launch(Dispatchers.IO) {
                    refreshOrgEmployee(this@DocRecentAndFavoriteFragment, employee, orgCode)
                }
            }
        })
    }


    override fun onDocItemMoreClick(docShower: DocShower, docItemParams: DocItemParams) {
        lifecycleScope.launch(Dispatchers.Main) {
            val hasAuthRes = getCurrentDocAcl(docShower)
            // Menu entries come from the ACL, whether the item is a directory, the adapter's
            // favorite flag and the current follow state.
            val popupWindowList = makePermissionPopUpList(docShower.docType() == "directory", docShower.convertDoc(), hasAuthRes.acl, docItemParams.isFavorite, docShower.isFollowed)
            //最爱列表屏蔽移动和删除按钮
            popupWindowList.remove(getString(R.string.docs_delete))
            popupWindowList.remove(getString(R.string.docs_move))
            // Edit history is added only when rename is allowed, the name supports online preview
            // and the entry is not already present, so it never appears twice.
            if (popupWindowList.contains(getString(R.string.doc_more_item_rename)) && isSupportPreviewOnline(docShower.docDisplayName()) && !popupWindowList.contains(getString(R.string.doc_edit_history))) {
                popupWindowList.add(getString(R.string.doc_edit_history))
            }
            // Sets the clicked item on the shared docCommonReq before the popup uses it.
            docCommonReq.itemId = docShower.itemId
            activity?.apply {  popupMoreDialog(this@DocRecentAndFavoriteFragment.lifecycleScope, this, this@DocRecentAndFavoriteFragment, popupWindowList, docCommonReq, docShower, null, docItemParams.adapterType, false) }
        }

    }

    //关注或取消关注指定文件或文件夹
    fun followOrCancel(lifecycleScope: LifecycleCoroutineScope, request: DocCommonReq, adapterType: String, docShower: DocShower) {
        // Anything other than "Favorite" goes to the recent-use repository; each repository
        // receives its own list request alongside the item request, and "follow" is sent as the
        // operation in both branches.
        lifecycleScope.launch(Dispatchers.IO) {
            if (adapterType == "Favorite")
                favoriteRepository.followDocOps(favoriteDocCommonReq, request, "follow",  docShower)
            else {
                recentUseRepository.followDocOps(recentDocCommonReq, request, "follow", docShower )
            }
        }
    }

    /**
     * Opens an input dialog prefilled with the display name from FileData.getFileDisplayName;
     * empty input is ignored and no rename happens.
     */
    fun renameFileDialog(docShower: DocShower, adapterType: String) {
        val folderNameDialog =
            AtworkAlertDialog(activity, AtworkAlertDialog.Type.INPUT)
        folderNameDialog.setTitleText(R.string.doc_more_item_rename)
        folderNameDialog.setInputHint(R.string.docs_please_input_folder_name)
        folderNameDialog.setCancelable(true)

        folderNameDialog.setEditTextLabel(
            FileData.getFileDisplayName(docShower.docDisplayName()),
            true
        )
        folderNameDialog.setOnEditInputListener { value ->
            if (TextUtils.isEmpty(value)) {
                return@setOnEditInputListener
            }
            rename(docShower, value!!, adapterType)
        }
        // The bright button only hides the soft keyboard.
        folderNameDialog.setClickBrightColorListener {
            folderNameDialog.hideInput(activity)
        }
        folderNameDialog.showInput(activity)
        folderNameDialog.show()
    }

    private fun rename(docShower: DocShower, newName: String, adapterType: String){
        // Clears ops on the shared request, then builds an item request from the shower's volume,
        // type, owner and itemId.
        docCommonReq.ops = ""
        val itemReq = DocCommonReq.Builder(activity).volumeId(docShower.volumeId()).volumeType(docShower.volumeType())
            .ownerCode(docShower.ownerCode()).itemId(docShower.itemId).build()
        lifecycleScope.launch(Dispatchers.IO){
            // As in followOrCancel, adapterType picks the repository whose list request
            // accompanies the rename, which runs on IO.
            if (adapterType == "Favorite")
                favoriteRepository.renameFile(favoriteDocCommonReq, itemReq, docShower, newName)
            else recentUseRepository.renameFile(recentDocCommonReq, itemReq, docShower, newName)
        }
    }

    //取消最爱且将item移除列表
    override fun onDocFavoriteClick(shower: DocShower) {
        // Only DocCollection instances are handled; the shower is wrapped in a one-item list for
        // the repository's delete call.
        if (shower is DocCollection){
            lifecycleScope.launch(Dispatchers.IO) {
                val list: MutableList<DocShower> = ArrayList()
                list.add(shower)
                favoriteRepository.deleteFavoriteDocCollection(favoriteRepository, favoriteDocCommonReq, list )
            }
        }
    }

    fun makeThisRequest(volumeId: String, volumeType: String, ownerCode: String, parentId: String, collectionType: String ): DocCommonReq{
        // Builder takes the current activity, which is null when the fragment is detached.
        return DocCommonReq.Builder(activity)
            .volumeId(volumeId)
            .volumeType(volumeType)
            .ownerCode(ownerCode)
            .parentId(parentId)
            .collectionType(collectionType)
            .build()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10060 && resultCode == Activity.RESULT_OK && data != null) {
            val checkRole : CheckRole? = data.getParcelableExtra("INTENT_CHECK_ROLE_PARAMS")
        }

    }

    override fun onDestroy() {
        // Paired with the registration in onViewCreated.
        unRegisterReceiver(receiver)
        super.onDestroy()
    }

    private fun repositoryRefresh(){
        // Skipped when initData returned early, because the repositories would be unset.
        if (!::favoriteRepository.isInitialized || !::recentUseRepository.isInitialized) return
        lifecycleScope.launch(Dispatchers.IO) {
            // Favorites reload first, then recent use, one after the other in the same IO
            // coroutine.
            favoriteRepository.reloadData(favoriteDocCommonReq)
            recentUseRepository.reloadData(recentDocCommonReq)
        }
    }

    private fun expiringRefresh(){
        if (!::expiringRepository.isInitialized) return
        lifecycleScope.launch(Dispatchers.IO) {
            // getExpiringTime is evaluated when the broadcast arrives, not reused from setup.
            expiringRepository.recallApi(expireCommonReq, getExpiringTime())
        }
    }
}
