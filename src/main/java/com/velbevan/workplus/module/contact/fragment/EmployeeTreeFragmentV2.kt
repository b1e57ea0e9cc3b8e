/*
 * Shows an organization tree level by level, either for browsing contacts or for picking employees
 * and organization nodes. onViewCreated reads the arguments into a range and adapters, then asks
 * EmployeeTreeVM to query the current node. Results come back through the currentContactModels
 * LiveData and are appended to currentEmployeeNodes, which the tree adapter displays. Taps,
 * select-all, search and breadcrumb clicks change currentNodeId, range and selection through the
 * view model, which publishes select-all and selected-contact state back to observers here. The
 * view model sits in a store kept in VMStores, so each instance of this fragment works on the same
 * tree state.
 */
package com.velbevan.workplus.module.contact.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH

import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.velbevan.workplus.module.contact.adapter.ContactSearchResultAdapter
import com.velbevan.workplus.module.contact.adapter.EmployeeTreeAdapter
import com.velbevan.workplus.module.contact.component.NodePathAdapter
import com.velbevan.workplus.module.contact.component.SelectedContactAdapter
import com.velbevan.workplus.module.contact.inter.OnOrgNodeExpandListener
import com.velbevan.workplus.module.contact.utlis.parseSubResult
import com.velbevan.workplus.module.contact.utlis.setLeftDrawableStatus
import com.velbevan.workplus.module.contact.vm.EmployeeTreeVM
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.organization.requstModel.OrganizationViewRangeAction
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.databinding.FragmentEmployeeTreeBinding
import com.selnotro.atwork.infrastructure.model.ContactModel
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.orgization.NodePath
import com.selnotro.atwork.infrastructure.model.orgization.Organization
import com.selnotro.atwork.infrastructure.model.orgization.data.EmployeeResult
import com.selnotro.atwork.infrastructure.model.orgization.data.OrganizationResult
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.vm.VMStore
import com.selnotro.atwork.infrastructure.vm.VMStores
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.modules.contact.activity.CheckSelectedContactsActivity
import com.selnotro.atwork.modules.contact.activity.EmployeeTreeActivity
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity
import com.selnotro.atwork.modules.contact.util.ContactInfoViewUtil
import com.selnotro.atwork.modules.filePermission.manager.FilePermissionManager
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.listener.SelectedChangedListener
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.w6s.ctxApp

/**
 * Acts as the tree adapter's load-more and expand listener and as a selection-change listener, so
 * the adapters and the host call back into it.
 */
class EmployeeTreeFragmentV2() : BackHandledFragment(), BaseQuickAdapter.RequestLoadMoreListener, OnOrgNodeExpandListener, SelectedChangedListener {

    /**
     * Set in onCreateView; the binding getter throws if it is read before then.
     */
    private var _binding: FragmentEmployeeTreeBinding? = null

    /**
     * Assigned in init, before ViewModelLazy first reads store.viewModelStore when treeVM is
     * touched.
     */
    private lateinit var store: VMStore

    // The view model lives in a store shared under the "EmployeeTree" key
    private val treeVM: EmployeeTreeVM by ViewModelLazy(
        EmployeeTreeVM::class,
        { store.viewModelStore },
        { ViewModelProvider.NewInstanceFactory() }
    )

    /**
     * Runs at construction, before any lifecycle callback, so store is ready before treeVM
     * resolves; a store found under the key is reused rather than replaced.
     */
    init {
        store = when {
            VMStores.keys.contains("EmployeeTree") -> {
                VMStores["EmployeeTree"] as VMStore
            }
            else -> {
                val tempStore = VMStore()
                VMStores["EmployeeTree"] = tempStore
                tempStore
            }
        }
        store.register(this)
    }

    private val binding get() = _binding!!
    private lateinit var range: OrganizationViewRangeAction

    /**
     * Identifier of the node whose children are shown; it starts as the organization id and is the
     * key used to drop stale query results and to read the select-all map.
     */
    private var currentNodeId = ""

    private lateinit var userSelectControlAction: UserSelectControlAction
    /**
     * Selected employees used when the host is not a UserSelectActivity; filled only from the
     * selectedContacts observer.
     */
    private val selectedEmployeeList = mutableListOf<ShowListItem>()

    /**
     * Breadcrumb entries, with the root "Contact" entry at index 0; parseSubResult also receives
     * this list.
     */
    private val nodePathsList = mutableListOf<NodePath>()
    /**
     * Rows of the current node, shared by reference with the tree adapter and passed to every view
     * model selection call.
     */
    private val currentEmployeeNodes = arrayListOf<ContactModel>()
    private val searchEmployeeResultList = mutableListOf<ContactModel>()
    /**
     * Ids copied from a UserSelectActivity host; onItemClick ignores rows whose id appears here.
     */
    private val notAllowSelectList = arrayListOf<String>()

    private lateinit var nodePathAdapter: NodePathAdapter
    private lateinit var employeeTreeAdapter: EmployeeTreeAdapter
    private lateinit var selectedContactAdapter: SelectedContactAdapter
    private lateinit var searchResultAdapter: ContactSearchResultAdapter


    private lateinit var loadingProgress: ProgressDialogHelper

    /**
     * Level sent with each query: 0 for the organization root, otherwise the level of the expanded
     * node.
     */
    private var currentLevel = 0
    /**
     * Select-all state of the current node, handed to parseSubResult when new rows arrive.
     */
    private var currentSelectAll = false
    private lateinit var organization: Organization


    /**
     * Handles the local ACTION_UNSELECT_ORG_NODE broadcast; an intent without NODE_ID is ignored,
     * and a matching row is deselected and the list redrawn. Registered in onViewCreated, removed
     * in onDestroy.
     */
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val nodeId = intent?.getStringExtra("NODE_ID") ?: return
            currentEmployeeNodes.find { contactModel -> contactModel.id == nodeId }?.let {
                it.selected = false
                employeeTreeAdapter.setNewData(currentEmployeeNodes)
            }

        }
    }


    /**
     * Must run after initAdapter and initView, because every handler here reads the lateinit
     * adapters, range and organization.
     */
    private fun registerListener() {

        binding.titleBarEmployeeTree.titleBarCommonBack.setOnClickListener {
            onBackPressed()

        }

        // Send-image rules are checked first; the threshold check only applies when the node is
        // not yet selected, so clearing a select-all is never blocked by the limit.
        binding.ivSelectAll.setOnClickListener {
            val currentTreeNode = treeVM.getNodeById(currentNodeId)

            if (UserSelectActivity.fromSendImage && currentTreeNode != null) {
                val message = ctxApp.getString(R.string.no_permission_select_employee_tree)
                if (FilePermissionManager.hasSetSendImageReceiveRules(true, message))
                { return@setOnClickListener }
            }

            // Example: max 50, an organization of 30 employees and 25 already selected gives 50 <=
            // 55, so a toast is shown and nothing changes.
            if (currentTreeNode != null && !currentTreeNode.selected && isToThresholdInSelectMode(currentTreeNode)) {
                toast(userSelectControlAction.maxTip)
                return@setOnClickListener
            }

            treeVM.onSelectAll(
                requireActivity(),
                organization.mOrgCode,
                currentEmployeeNodes,
                currentNodeId,
                employeeTreeAdapter,
                userSelectControlAction.max,
                userSelectControlAction.maxTip
            )

        }

        // Index 0 is the root entry, so tapping it leaves the screen instead of changing node.
        nodePathAdapter.setOnItemClickListener { _, _, position ->

            val currentPath = nodePathsList[position]
            if (position == 0) {
                when (val activity = activity) {
                    is UserSelectActivity -> activity.onBackPressed()

                    else -> finish()
                }
                return@setOnItemClickListener

            }

            if (currentPath.mNodePathId == currentNodeId) {
                return@setOnItemClickListener
            }
            // Trims the path back to the tapped entry; with [Contact, A, B, C] and a tap on A,
            // subList(2, 4) covers B and C.
            nodePathsList.removeAll(
                nodePathsList.subList(
                    position + 1, nodePathsList.size
                )
            )
            nodePathAdapter.setNewData(nodePathsList)
            currentNodeId = (currentPath.mNodePathId)

            // Rows are cleared before switching node; a non-null range returned by the view model
            // replaces the current one.
            currentEmployeeNodes.clear()
            treeVM.onPathNodeChange(currentPath.mNodePathId)
                ?.let { range = it }
        }

        // The empty guard keeps the position index from being read on a list that was cleared
        // while a tap was pending.
        employeeTreeAdapter.setOnItemClickListener { adapter, _, position ->

            if (currentEmployeeNodes.isEmpty()) {
                return@setOnItemClickListener
            }
            if (currentEmployeeNodes[position] is OrganizationResult &&
                UserSelectActivity.fromSendImage
            ) {
                val message = ctxApp.getString(R.string.no_permission_select_employee_tree)
                if (FilePermissionManager.hasSetSendImageReceiveRules(true, message))
                { return@setOnItemClickListener }
            }

            onItemClick(currentEmployeeNodes[position])

        }

        // In select mode a search hit toggles like a tree row and recheckStatus syncs the tree
        // rows to the new selection; in browse mode only employee hits open a profile.
        searchResultAdapter.setOnItemClickListener { _, _, position ->
            val contactModel = searchEmployeeResultList[position]
            if (range.isSelectMode){
                if (contactModel.selected)
                {
                    contactModel.selected = false
                    treeVM.removeSelectedContact(currentNodeId, contactModel)
                }else{
                    contactModel.selected = true
                    treeVM.addToSelectedContact(
                        currentEmployeeNodes,
                        currentNodeId,
                        contactModel
                    )
                }
                searchResultAdapter.setNewData(searchEmployeeResultList)
                recheckStatus()
            }else{
                if (contactModel is EmployeeResult){
                    toContactInfo(contactModel)
                }
            }
        }

        // Typing only toggles the clear icon and hides the results once the text is empty; a
        // search runs only on the keyboard search action.
        binding.etSearchEmployee.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty(s)) {
                    binding.ivClear.visibility = View.VISIBLE
                } else {
                    binding.ivClear.visibility = View.GONE
                    binding.rvSearchResult.visibility = View.GONE
                }
            }

        })

        binding.etSearchEmployee.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == IME_ACTION_SEARCH) {
                AtworkUtil.hideInput(activity, binding.etSearchEmployee)
                treeVM.startSearchEmployee(organization.mOrgCode, binding.etSearchEmployee.text.toString(), range)
            }
            // Returning false leaves the editor action to the default handling as well.
            false
        }

        // Clearing the results before setText("") matters because setText triggers
        // afterTextChanged, which then hides the result list.
        binding.ivClear.setOnClickListener {
            searchEmployeeResultList.clear()
            searchResultAdapter.setNewData(searchEmployeeResultList)
            binding.ivClear.visibility = View.GONE
            binding.etSearchEmployee.setText("")
        }

        // A single tap anywhere on the selected-contacts strip opens CheckSelectedContactsActivity
        // for the current node; onDown returns true so the detector keeps receiving the later
        // events of the gesture.
        val selectedContactGestureDetector = GestureDetector(requireContext(),object : GestureDetector.OnGestureListener{
            override fun onDown(e: MotionEvent) = true

            override fun onShowPress(e: MotionEvent) {
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                CheckSelectedContactsActivity.startActivity(requireActivity(), currentNodeId)
                return true
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float) = true

            override fun onLongPress(e: MotionEvent) {
            }

            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float) = true

        })

        // The listener returns the detector's result, and onDown, onScroll and onFling all return
        // true, so most touches on this list are consumed here.
        binding.rvSelectContacts.setOnTouchListener { _, event ->
            selectedContactGestureDetector.onTouchEvent(event)
        }

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container.
        _binding = FragmentEmployeeTreeBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Order matters: initData creates range, adapters and observers that initView, loadTreeData
     * and registerListener all read.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView()
        loadTreeData()
        registerListener()
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
            receiver,
            IntentFilter("ACTION_UNSELECT_ORG_NODE")
        )
    }

    /**
     * Select mode hides the title bar and search box; select-all shows only for multi-select when
     * organization nodes may be selected.
     */
    private fun initView() {

        binding.titleBarEmployeeTree.root.visibility = if (range.isSelectMode) { View.GONE } else { View.VISIBLE }
        binding.rlSearchView.visibility = if (range.isSelectMode) { View.GONE } else { View.VISIBLE }
        binding.titleBarEmployeeTree.titleBarCommonTitle.text = getString(R.string.contact_title)
        setLeftDrawableStatus(binding.ivSelectAll, false)
        binding.rvEmployeeNodeInfo.adapter = nodePathAdapter
        binding.rvEmployeeTree.adapter = employeeTreeAdapter
        binding.ivSelectAll.visibility =
            if (range.isSelectMode && !userSelectControlAction.isSingleSelectMode && !userSelectControlAction.hideOrganizationNodeSelect) { View.VISIBLE } else { View.GONE }

        binding.rlSelectedContact.visibility = View.GONE
        binding.rvSelectContacts.adapter = selectedContactAdapter
        binding.rvSearchResult.adapter = searchResultAdapter
    }

    /**
     * Selection may have changed while another screen was on top, so row flags are rebuilt from
     * the current selected list each time the fragment resumes.
     */
    override fun onResume() {
        super.onResume()
        recheckStatus()
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver)
    }

    /**
     * Missing arguments fall back to default UserSelectControlAction and Organization objects.
     * loadingProgress must exist before initRange shows it, and range must exist before
     * initAdapter hands it to the adapters.
     */
    private fun initData() {

        loadingProgress = ProgressDialogHelper(requireContext())
        val args = arguments
        userSelectControlAction = args?.getParcelable(
            "DATA_USER_SELECT_PARAMS"
        ) ?: UserSelectControlAction()

        organization =
            args?.getParcelable(EmployeeTreeActivity.DATA_ORG) ?: Organization()
        currentNodeId = organization.mId
        currentLevel = 0
        initRange()

        initAdapter()
        observeData()
    }

    /**
     * The tree adapter's load-more hook is bound to rvEmployeeTree, so this needs the view binding
     * to exist already.
     */
    private fun initAdapter() {

        val activity = requireActivity()
        val rootNodePathNode = NodePath()
        rootNodePathNode.mNodePathName = getString(R.string.contact_title)
        rootNodePathNode.mNodePathId = "Contact"
        nodePathsList.add(rootNodePathNode)
        nodePathAdapter = NodePathAdapter(activity, nodePathsList)

        if (activity is UserSelectActivity) {
            notAllowSelectList.addAll(activity.notAllowedSelectedStringList)
        }

        employeeTreeAdapter = EmployeeTreeAdapter(
            requireActivity(), currentEmployeeNodes, userSelectControlAction, range, notAllowSelectList
        )
        employeeTreeAdapter.setOnLoadMoreListener(this, binding.rvEmployeeTree)
        employeeTreeAdapter.setOnExpandOrgListener(this)
        selectedContactAdapter = SelectedContactAdapter(requireActivity(), getSelectedContact())
        searchResultAdapter = ContactSearchResultAdapter(
            requireActivity(),
            searchEmployeeResultList,
            userSelectControlAction,
            range,
            notAllowSelectList
        )

    }

    private fun observeData() {

        // The progress dialog is dismissed for every emission; a non-empty result whose first id
        // is not currentNodeId belongs to another node and is dropped, while an empty result still
        // goes through.
        treeVM.currentContactModels.observe(viewLifecycleOwner) {

            loadingProgress.dismiss()
            if (it.isNotEmpty() && it[0].id != currentNodeId) {
                return@observe
            }
            // Rows are appended, so pages accumulate; they are cleared only by initRange, a node
            // expand, or a breadcrumb tap.
            currentEmployeeNodes.addAll(
                parseSubResult(
                    requireActivity(),
                    it,
                    nodePathsList,
                    currentSelectAll,
                    userSelectControlAction.isScopeSelectMode,
                    userSelectControlAction.isSuggestiveHideMe
                )
            )
            nodePathAdapter.setNewData(nodePathsList)
            employeeTreeAdapter.setNewData(currentEmployeeNodes)

            // Less than a page of employees: fetch the remaining org nodes once, then finish loading
            if (it.isEmpty() || it[0].employeeResults.size < 100) {
                // Example: the first query returns 40 employees while org fetching is unfinished,
                // so the flag is set, employeeSkip resets to 0, orgSkip jumps to Int.MAX_VALUE and
                // one more query runs. Its short result then takes the else branch and marks the
                // range complete.
                if (!range.isOrgRemoteFetchFinish) {
                    range.isOrgRemoteFetchFinish = true
                    range.employeeSkip = 0
                    range.orgSkip = Int.MAX_VALUE
                    loadTreeData()
                    employeeTreeAdapter.setEnableLoadMore(false)
                } else {
                    range.loadComplete = true
                    treeVM.updateRange(currentNodeId, range)
                    employeeTreeAdapter.setEnableLoadMore(false)
                    employeeTreeAdapter.loadMoreComplete()
                }
            } else {
                employeeTreeAdapter.setEnableLoadMore(true)
            }
        }

        // The map is keyed by node id; a node with no entry counts as not select-all.
        treeVM.selectAllObserve.observe(viewLifecycleOwner) {
            currentSelectAll = it[currentNodeId] ?: false
            setLeftDrawableStatus(binding.ivSelectAll, currentSelectAll)
        }

        // Only EmployeeResult values are kept, so selected organization nodes never appear in this
        // list.
        treeVM.selectedContacts.observe(viewLifecycleOwner) {
            selectedEmployeeList.clear()
            selectedEmployeeList.addAll(it.values.filterIsInstance<EmployeeResult>())

            selectedContactAdapter.setNewData(getSelectedContact())
        }

        // Any emission, even an empty one, makes the result list visible.
        treeVM.searchEmployeeResultList.observe(viewLifecycleOwner) {
            binding.rvSearchResult.visibility = View.VISIBLE
            searchEmployeeResultList.clear()
            searchEmployeeResultList.addAll(it)
            searchResultAdapter.setNewData(searchEmployeeResultList)
        }

    }

    /**
     * The page fetched depends on the skip and completion fields of range as they stand at the
     * call.
     */
    private fun loadTreeData() {
        treeVM.queryUserOrgAndEmployeeCompat(
            organization.mOrgCode, currentNodeId, currentLevel, range
        )
    }

    /**
     * Checks run in this order: blocked ids, browse mode, single select, scope select,
     * organization threshold, total count. Example: with max 10 and 10 selected, tapping an
     * unselected employee shows the toast, while deselecting is always allowed.
     */
    override fun onItemClick(contactModel: ContactModel) {
        if (notAllowSelectList.contains(contactModel.id) || contactModel.notAllowSelect) {
            return
        }
        if (range.isSelectMode) {
            if (userSelectControlAction.isSingleSelectMode) {
                onSingleSelectCallback(contactModel)
                return
            }

            if (userSelectControlAction.isScopeSelectMode && contactModel is OrganizationResult) {
                onScopeItemSelect(contactModel)
                return
            }

            if (!contactModel.selected && contactModel is OrganizationResult && isToThresholdInSelectMode(
                    contactModel
                )
            ) {
                toast(userSelectControlAction.maxTip)
                return
            }

            // A max of -1 means no limit, as in isToThresholdInSelectMode.
            if (!contactModel.selected && userSelectControlAction.max != -1 && getSelectedContact().size >= userSelectControlAction.max) {
                toast(userSelectControlAction.maxTip)
                return
            }

            contactModel.selected = !contactModel.selected
            treeVM.changeSelectStatus(
                requireActivity(),
                organization.mOrgCode,
                currentEmployeeNodes,
                currentNodeId,
                contactModel,
                employeeTreeAdapter,
                userSelectControlAction.max,
                userSelectControlAction.maxTip
            )
        } else {
            when (contactModel) {
                is OrganizationResult -> {
                    onOrgNodeExpand(contactModel)
                }

                is EmployeeResult -> {
                    toContactInfo(contactModel)
                }
            }
        }
    }

    /**
     * An organization row only navigates. An employee row is handed to a UserSelectActivity host,
     * which then runs its OK action.
     */
    private fun onSingleSelectCallback(contactModel: ContactModel) {
        if (contactModel is OrganizationResult) {
            onOrgNodeExpand(contactModel)
            return
        }
        contactModel.selected = true
        activity.let { activity ->
            if (contactModel is EmployeeResult && activity is UserSelectActivity) {
                activity.action(contactModel.toEmployee())
                activity.doClickOkAction()
            }
        }
    }

    /**
     * An organization row toggles only when ContactInfoViewUtil allows it against the current
     * selection; other rows toggle directly.
     */
    private fun onScopeItemSelect(contactModel: ContactModel) {
        if ((contactModel is OrganizationResult) && !ContactInfoViewUtil.canEmployeeTreeOrgSelect(
                contactModel,
                getSelectedContact()
            )
        ) {
            return
        }
        contactModel.selected = !contactModel.selected
        treeVM.changeSelectScopeStatus(
            requireActivity(),
            currentEmployeeNodes,
            employeeTreeAdapter,
            currentNodeId,
            contactModel
        )
    }

    /**
     * A max of -1 disables the limit. Because the test is <=, reaching the limit exactly also
     * counts: max 20, 15 employees and 5 selected gives 20 <= 20, which is true.
     */
    private fun isToThresholdInSelectMode(organization: OrganizationResult): Boolean {
        return userSelectControlAction.max != -1 && userSelectControlAction.max <= organization.allEmployeeCount + getSelectedContact().size
    }

    /**
     * The host activity's selection list takes precedence; the local list serves any other host.
     */
    private fun getSelectedContact(): MutableList<ShowListItem> {
        return when (mActivity) {
            is UserSelectActivity -> {
                (mActivity as UserSelectActivity).selectedList
            }

            else -> {
                selectedEmployeeList
            }
        }
    }

    /**
     * Shows the dialog that the next currentContactModels emission dismisses, clears the rows, and
     * builds a fresh range whose select mode reflects the SELECT mode of the arguments.
     */
    private fun initRange() {
        loadingProgress.show()
        currentEmployeeNodes.clear()
        range = OrganizationViewRangeAction().apply {
            this.isMandatoryFilterSenior = userSelectControlAction.isMandatoryFilterSenior
            this.filterChatSenior = userSelectControlAction.filterChatSenior
            this.employeeViewType = userSelectControlAction.employeeViewType
            this.isSelectMode = userSelectControlAction.selectMode == UserSelectActivity.SelectMode.SELECT
            this.isSuggestiveHideMe = userSelectControlAction.isSuggestiveHideMe
        }
    }

    /**
     * Pages are 100 rows, matching the size test in observeData; the type of the last row decides
     * whether the employee or the organization offset advances.
     */
    override fun onLoadMoreRequested() {
        val lastItem = currentEmployeeNodes.last()
        if (lastItem is EmployeeResult) {
            range.employeeSkip += 100
        }
        if (lastItem is OrganizationResult) {
            range.orgSkip += 100
        }
        loadTreeData()
    }

    override fun onExpand(contactModel: OrganizationResult) {
        onOrgNodeExpand(contactModel)
    }

    /**
     * A range the view model already holds for this node is reused without a query here; an unseen
     * node gets a new range and a first load.
     */
    private fun onOrgNodeExpand(contactModel: OrganizationResult) {
        currentNodeId = contactModel.identifier
        currentLevel = contactModel.level
        val existRange = treeVM.checkNodeExpandExist(contactModel)
        if (existRange == null) {
            initRange()
            loadTreeData()
        } else {
            currentEmployeeNodes.clear()
            range = existRange
        }
    }

    /**
     * Perform status recheck, and refresh view finally.
     */
    private fun recheckStatus() {
        val selectedData = getSelectedContact()
        for (contact in currentEmployeeNodes) {
            // Compares each selected item's id with the row's identifier.
            contact.selected = selectedData.any { targetContact -> targetContact.id == contact.identifier }
        }

        employeeTreeAdapter.setNewData(currentEmployeeNodes)
    }

    override fun selectContact(contact: ShowListItem?) {

    }

    override fun selectContactList(contactList: MutableList<out ShowListItem>?) {

    }

    /**
     * Called when a contact is removed from the selection elsewhere; the row flag is cleared
     * first, then the same view model path as a tap is used.
     */
    override fun unSelectedContact(contact: ShowListItem?) {
        if (contact is ContactModel) {
            currentEmployeeNodes.find { target -> target.id == contact.id }?.selected = false
            treeVM.changeSelectStatus(
                requireActivity(),
                organization.mOrgCode,
                currentEmployeeNodes,
                currentNodeId,
                contact,
                employeeTreeAdapter,
                userSelectControlAction.max,
                userSelectControlAction.maxTip
            )
        }
    }

    /**
     * Converts the Employee to an EmployeeResult so its id can be matched against the rows before
     * the view model updates the selection.
     */
    fun unSelectEmployee(employee: Employee) {
        val employeeResult = EmployeeResult.buildEmployee(employee)
        currentEmployeeNodes.find { target -> target.id == employeeResult.id }?.selected = false
        treeVM.unSelectEmployeeStatus(
            requireActivity(),
            organization.mOrgCode,
            currentEmployeeNodes,
            currentNodeId,
            employeeResult,
            employeeTreeAdapter,
            userSelectControlAction.max,
            userSelectControlAction.maxTip
        )

    }

    override fun unSelectedContactList(contactList: MutableList<out ShowListItem>?) {

    }


    /**
     * Looks the user up first and opens the profile only if the fragment is still attached when
     * the callback arrives; network failures go to ErrorHandleUtil.
     */
    private fun toContactInfo(employeeResultModel: EmployeeResult) {
        UserManager.getInstance().queryUserByUserId(requireActivity(), employeeResultModel.userId, employeeResultModel.domainId, object : UserAsyncNetService.OnQueryUserListener {
            override fun onSuccess(user: User) {
                if (activity != null) {
                    startActivity(PersonalInfoActivity.getIntent(activity, user))
                }
            }

            override fun networkFail(reason: NetWorkFailReason) {
                ErrorHandleUtil.handleError(reason)
            }

        })
    }
}
