/*
 * Shows the user's and the system's work statuses in a two-column staggered grid, lets the user
 * pick one and submit it, and supports creating, editing and deleting user statuses. Data flows
 * from WorkStatusManager into rawWorkStatusPair, is merged and ordered into pureWorkStatusList,
 * and is copied into displayWorkStatusList, the list the adapter shows. A selection is then fixed,
 * and the items below it may be pair-swapped by shuffleDisplayWorkStatusList.
 * refreshWorkStatusDataAndUITotally runs these steps in that order, and loads, deletes, submits
 * and broadcast updates all rebuild through it once data has loaded. Creation and edits happen in
 * WorkStatusNewOrUpdateActivity and come back as an EVENT_NEW_OR_UPDATE_WORK_STATUS broadcast.
 */
package com.selnotro.atwork.modules.workStatus.ui.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentWorkStatusBinding
import com.selnotro.atwork.infrastructure.model.workStatus.SystemWorkStatus
import com.selnotro.atwork.infrastructure.model.workStatus.UserWorkStatus
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.workStatus.canSubmitSelectWorkStatus
import com.selnotro.atwork.modules.workStatus.event.EVENT_NEW_OR_UPDATE_WORK_STATUS
import com.selnotro.atwork.modules.workStatus.havingDisplayReply
import com.selnotro.atwork.modules.workStatus.service.WorkStatusManager
import com.selnotro.atwork.modules.workStatus.ui.activity.WorkStatusNewOrUpdateActivity
import com.selnotro.atwork.modules.workStatus.ui.adapter.WorkStatusAdapter
import com.selnotro.atwork.modules.workStatus.ui.component.WorkStatusItemView
import com.selnotro.atwork.modules.workStatus.ui.model.DisplayWorkStatus
import com.selnotro.atwork.modules.workStatus.ui.model.IDisplayCanSelectWorkStatus
import com.selnotro.atwork.modules.workStatus.ui.model.IDisplayWorkStatus
import com.selnotro.atwork.modules.workStatus.ui.model.NewWorkStatus
import com.selnotro.atwork.modules.workStatus.ui.model.NoWorkStatus
import com.selnotro.atwork.modules.workStatus.ui.model.VoidWorkStatus
import com.selnotro.atwork.support.BackHandledFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class WorkStatusFragment : BackHandledFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter below throws outside
     * that window, which is why the delayed scroll callback reads _binding instead.
     */
    private var _binding: FragmentWorkStatusBinding? = null
    private val binding get() = _binding!!

    /**
     * Holds the latest server data: user statuses in a mutable list that event, submit and delete
     * handling edit in place, plus system statuses. It stays null until loadData's first
     * successful emit, and refreshNewestWorkStatus and submitDeleteAction do nothing while it is
     * null.
     */
    private var rawWorkStatusPair: Pair<MutableList<UserWorkStatus>, List<SystemWorkStatus>>? = null

    /**
     * The same two instances are prepended on every rebuild, so any selected flag they carry
     * survives rebuilds. DisplayWorkStatus wrappers, by contrast, are recreated and get their flag
     * copied by id.
     */
    private val INIT_WORK_STATUS_LIST: ArrayList<IDisplayWorkStatus> = arrayListOf(NoWorkStatus(), NewWorkStatus(), )

    /**
     * This is the list the adapter was built with; it is only changed in place with clear/addAll
     * and is never reassigned. Its order is pureWorkStatusList, possibly with a pair-swapped tail
     * and VoidWorkStatus padding, so its positions can differ from pure-list positions.
     */
    private val displayWorkStatusList = arrayListOf<IDisplayWorkStatus>()

    /**
     * 未打乱排列的完整列表
     */
    private val pureWorkStatusList = arrayListOf<IDisplayWorkStatus>()

    private val adapter = WorkStatusAdapter(displayWorkStatusList)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentWorkStatusBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initViews wires the adapter and hides the OK button before loadData fills the list
        // asynchronously.
        initViews()

        registerListener()

        loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not held; _binding stays null until
        // the next onCreateView.
        _binding = null
    }

    override fun commonRegisteredEvents() = arrayListOf(EVENT_NEW_OR_UPDATE_WORK_STATUS)
    override fun handleCommonEvent(context: Context, intent: Intent) {
        when (intent.action) {
            EVENT_NEW_OR_UPDATE_WORK_STATUS -> {
                // The payload is read under the key UserWorkStatus::class.java.toString(), so the
                // sender must use that same key; a missing extra is ignored.
                intent.getParcelableExtra<UserWorkStatus>(UserWorkStatus::class.java.toString())?.run {
                    refreshNewestWorkStatus(this)
                }
            }
        }
    }

    private fun refreshNewestWorkStatus(newestWorkStatus: UserWorkStatus) {
        val rawWorkStatusList = rawWorkStatusPair?.first ?: return
        val systemWorkStatusList = rawWorkStatusPair?.second ?: return

        // An enabled incoming status first marks every stored user status disabled, before the
        // incoming one is merged below.
        if (newestWorkStatus.enabled()) {
            rawWorkStatusList.forEach {
                it.disabled = true
            }
        }

        // Matching uses UserWorkStatus equality. A match is swapped for the incoming instance at
        // the same index, which keeps list order; otherwise the status is appended.
        val hasInRaw = rawWorkStatusList.any { it == newestWorkStatus }
        if (hasInRaw) {
            rawWorkStatusList.map {
                if (it == newestWorkStatus) {
                    return@map newestWorkStatus
                }

                return@map it
            }.also {
                rawWorkStatusList.clear()
                rawWorkStatusList.addAll(it)
            }

        } else {
            rawWorkStatusList.add(newestWorkStatus)

            // For a newly added status, all selections are cleared, so refreshSelected falls back
            // to the first enabled user status in the rebuilt list, or to index 0.
            displayWorkStatusList.filterIsInstance<IDisplayCanSelectWorkStatus>().forEach { it.selected = false }
        }

        refreshWorkStatusDataAndUITotally(rawWorkStatusList, systemWorkStatusList)
    }

    private fun refreshPureWorkStatusList(userWorkStatusList: List<UserWorkStatus>, systemWorkStatusList: List<SystemWorkStatus>) {

        val mergedWorkStatusList = userWorkStatusList + systemWorkStatusList

        val displayWorkStatusList = mergedWorkStatusList.map {
            DisplayWorkStatus(it)
        }

        // The DisplayWorkStatus wrappers are fresh objects, so the selected flag is carried over
        // from the currently displayed entry with the same id; ids not found start unselected.
        displayWorkStatusList.forEach {
            val rawDisplayWorkStatus = this@WorkStatusFragment.displayWorkStatusList.find { localDisplayWorkStatus ->
                it.id == localDisplayWorkStatus.id
            } ?: return@forEach

            it.selected = (rawDisplayWorkStatus as DisplayWorkStatus).selected
        }

        /**
         * 初始元素和工作状态列表一起洗刷
         */
        val initWorkStatusList = INIT_WORK_STATUS_LIST + displayWorkStatusList
        // The final order comes from WorkStatusManager.washWorkStatusListDisplay, applied to the
        // two initial entries together with the merged statuses.
        val initWashedWorkStatusList = WorkStatusManager.washWorkStatusListDisplay(initWorkStatusList)

        this.pureWorkStatusList.clear()
        this.pureWorkStatusList.addAll(initWashedWorkStatusList)
    }

    private fun loadData() {
        flow {
            val (userWorkStatusList, systemWorkStatusList) = WorkStatusManager.queryRemoteWorkStatusListDisplaySuspend(mActivity)

            emit(userWorkStatusList to systemWorkStatusList)
        }
            .onEach { (userWorkStatusList, systemWorkStatusList) ->
                this.rawWorkStatusPair = userWorkStatusList.toMutableList() to systemWorkStatusList
            }
            .onCompletion {
                // onCompletion sits before catch, so it runs after success and after failure
                // alike. On a failure with no earlier data, the list is built from the two initial
                // entries alone, and the spinner is hidden either way.
                val (userWorkStatusList, systemWorkStatusList) = rawWorkStatusPair ?: (ArrayList<UserWorkStatus>() to listOf())

                refreshWorkStatusDataAndUITotally(userWorkStatusList, systemWorkStatusList)

                binding.pbLoading.visibility = View.GONE
                binding.rvWorkStatus.visibility = View.VISIBLE
            }
            .catch {
                // 失败时列表已在 onCompletion 中按空数据刷新
            }.launchIn(lifecycleScope)
    }

    /**
     * Resets the display order to the unshuffled pure order; any shuffling happens afterwards in
     * refreshSelected.
     */
    private fun refreshDisplayWorkStatusList() {
        displayWorkStatusList.clear()
        displayWorkStatusList.addAll(pureWorkStatusList)
    }

    private fun initViews() {
        binding.vTitleBar.titleBarCommonTitle.setText(R.string.work_status)

        val okBtn = binding.vTitleBar.titleBarCommonRightText
        okBtn.setText(R.string.ok)
        // Stays hidden until refreshUI finds the adapter list non-empty.
        okBtn.visibility = View.GONE

        binding.rvWorkStatus.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Every item, including VoidWorkStatus padding, gets the same bottom gap;
                // scrollToMakeSelectedViewExpand adds this same offset to its height estimate.
                outRect.bottom = WorkStatusItemView.itemViewDecorationOffsetBottom
            }
        })
        // With no item animator, notifyDataSetChanged after a pair swap redraws at once instead of
        // animating.
        binding.rvWorkStatus.itemAnimator = null
        // Two columns; the shuffle and scroll math group items in pairs by index / 2 and index % 2
        // to match.
        binding.rvWorkStatus.layoutManager = StaggeredGridLayoutManager(2,  StaggeredGridLayoutManager.VERTICAL)
        binding.rvWorkStatus.adapter = adapter
    }

    private fun registerListener() {
        binding.vTitleBar.titleBarCommonBack.setOnClickListener {
            onBackPressed()
        }
        binding.vTitleBar.titleBarCommonRightText.setOnClickListener {
            val selectedWorkStatus = getSelectedDisplayWorkStatus()

            // A null selection is let through; submitSelectActionSuspend then returns null and
            // nothing is submitted. The toast says the current status is synced by the system and
            // cannot be changed by hand.
            if (selectedWorkStatus != null && !canSubmitSelectWorkStatus(selectedWorkStatus)) {
                toast("当前工作状态为系统自动同步，无法手动修改")
                return@setOnClickListener
            }

            submitSelectAction(it)
        }

        adapter.setOnItemClickListener { adapter, view, position ->
            val positionedWorkStatus = adapter.getItem(position) ?: return@setOnItemClickListener

            // NewWorkStatus opens the editor instead of being selected; the created status comes
            // back through the broadcast handled in handleCommonEvent.
            if (positionedWorkStatus is NewWorkStatus) {
                WorkStatusNewOrUpdateActivity.startActivity(view.context)

                return@setOnItemClickListener
            }

            // VoidWorkStatus padding, and anything that is not a display item, cannot be selected.
            if (positionedWorkStatus !is IDisplayWorkStatus || positionedWorkStatus is VoidWorkStatus) {
                return@setOnItemClickListener
            }

            // position is a display-list position that may be shuffled; refreshSelected(position)
            // maps it back through pureWorkStatusList.
            refreshSelected(position)
            refreshUI()
            
            scrollToMakeSelectedViewExpand(positionedWorkStatus)
        }

        adapter.addChildClickViewIds(R.id.tv_setting, R.id.iv_delete)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val context = view.context

            when (view.id) {
                R.id.tv_setting -> {
                    // Settings opens the editor for any DisplayWorkStatus, whether user or system.
                    val workStatus = adapter.getItem(position) as? DisplayWorkStatus ?: return@setOnItemChildClickListener

                    WorkStatusNewOrUpdateActivity.startActivity(context, workStatus.workStatus)
                }

                R.id.iv_delete -> {
                    // Delete applies only to a UserWorkStatus; system statuses drop out at the
                    // cast.
                    val workStatusReadyToDelete = (adapter.getItem(position) as? DisplayWorkStatus)?.workStatus as? UserWorkStatus ?: return@setOnItemChildClickListener

                    submitDeleteAction(context, workStatusReadyToDelete)
                }
            }
        }
    }

    private fun refreshUI() {
        adapter.notifyDataSetChanged()

        val okBtn = binding.vTitleBar.titleBarCommonRightText
        // The OK button is shown only while the adapter has items to choose from.
        okBtn.visibility = if (adapter.dataList.isNotEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Deletes on the server first and removes the entry locally only after that succeeds.
     */
    private fun submitDeleteAction(context: Context, workStatusReadyToDelete: UserWorkStatus): Job {
        val progressDialogHelper = ProgressDialogHelper(context)

        return flow {
            WorkStatusManager.deleteWorkStatusSuspend(context, workStatusReadyToDelete)

            emit(Unit)
        }.onStart {
            progressDialogHelper.show()
        }.onEach {
            // The first list is the same mutable list that refreshNewestWorkStatus edits, so
            // remove changes the stored data directly, matching by equality.
            val (userWorkStatusList, systemWorkStatusList) = rawWorkStatusPair ?: return@onEach

            userWorkStatusList.remove(workStatusReadyToDelete)

            refreshWorkStatusDataAndUITotally(userWorkStatusList, systemWorkStatusList)
        }.catch {
            // 删除失败时不刷新列表
        }.onCompletion {
            // The dialog is dismissed on success and on failure alike.
            progressDialogHelper.dismiss()
        }.launchIn(lifecycleScope)
    }

    /**
     * Order matters here. The pure list must be rebuilt before it is copied for display, and
     * selection, which may shuffle the display list, must run after the copy and before refreshUI
     * notifies the adapter.
     */
    private fun refreshWorkStatusDataAndUITotally(userWorkStatusList: List<UserWorkStatus>, systemWorkStatusList: List<SystemWorkStatus>) {
        refreshPureWorkStatusList(userWorkStatusList, systemWorkStatusList)

        refreshDisplayWorkStatusList()

        refreshSelected()

        refreshUI()
    }

    private fun submitSelectAction(view: View) {
        val progressDialogHelper = ProgressDialogHelper(view.context)

        flow {
            // A null result is dropped by filterNotNull, so there is no refresh, toast or finish,
            // but the dialog is still dismissed.
            val newestWorkStatus = submitSelectActionSuspend(view.context)

            emit(newestWorkStatus)
        }.onStart {
            progressDialogHelper.show()
        }.filterNotNull().onEach {
            refreshNewestWorkStatus(it)

            AtworkToast.showResToast(R.string.modify_successfully)
            // After the local update and toast, the screen is closed.
            finish()

        }.catch {
            // 提交失败时保持当前选择
        }.onCompletion {
            progressDialogHelper.dismiss()
        }.launchIn(lifecycleScope)
    }

    /**
     * Keeps the current selection if there is one. Otherwise it picks the first enabled user
     * status, and failing that, index 0. For example, with [No, New, A disabled, B enabled] and
     * nothing selected, index 3 is chosen.
     */
    private fun refreshSelected() {
        var selectedIndex = displayWorkStatusList.indexOfFirst { it is IDisplayCanSelectWorkStatus && it.selected }
        if (-1 == selectedIndex) {
            val newestWorkStatusIndex = displayWorkStatusList.indexOfFirst { it is DisplayWorkStatus && it.workStatus is UserWorkStatus && it.workStatus.enabled() }
            if (newestWorkStatusIndex != -1) {
                selectedIndex = newestWorkStatusIndex

            } else {
                selectedIndex = 0
            }
        }

        refreshSelected(selectedIndex)
    }

    private suspend fun submitSelectActionSuspend(context: Context): UserWorkStatus? {
        val selectedWorkStatus = getSelectedDisplayWorkStatus()

        // Choosing "no status" turns off the active one. It finds the first displayed status whose
        // enabled() is true and unselects it; if none is enabled, null is returned and nothing is
        // sent.
        if (selectedWorkStatus is NoWorkStatus) {
            val userWorkStatus = displayWorkStatusList.filterIsInstance<DisplayWorkStatus>().find { it.workStatus.enabled() }?.workStatus ?: return null

            return WorkStatusManager.unselectWorkStatusSuspend(context, userWorkStatus)

        } else if (selectedWorkStatus is DisplayWorkStatus) {
            return WorkStatusManager.selectWorkStatusSuspend(context, selectedWorkStatus.workStatus)

        }

        // Any other selection type, or no selection at all, submits nothing.
        return null
    }

    /**
     * Returns the first selected item among the selectable ones, or null if none is selected.
     */
    private fun getSelectedDisplayWorkStatus() = displayWorkStatusList.filterIsInstance<IDisplayCanSelectWorkStatus>().find { it.selected }

    /**
     * Only the selectable item at targetSelected ends up selected; if that index holds a
     * non-selectable item, none is selected.
     */
    private fun refreshSelected(targetSelected: Int) {
        displayWorkStatusList.forEachIndexed { index, obj ->
            if (obj is IDisplayCanSelectWorkStatus) {
                obj.selected = targetSelected == index
            }
        }

        shuffleDisplayWorkStatusList(targetSelected)
    }

    private fun scrollToMakeSelectedViewExpand(displayWorkStatus: IDisplayWorkStatus) {
        // 延迟一点, 等列表重新布局后再测量选中项的高度
        binding.rvWorkStatus.handler.postDelayed({
            // The view may have been destroyed during the delay, so this bails out when the
            // binding is gone.
            val rvWorkStatus = _binding?.rvWorkStatus ?: return@postDelayed
            // Looks the holder up by display position; if that item is not laid out, there is no
            // height to measure and nothing scrolls.
            val selectedItemHolder = rvWorkStatus.findViewHolderForAdapterPosition(displayWorkStatusList.indexOf(displayWorkStatus))
            val selectedHeight = selectedItemHolder?.itemView?.height ?: return@postDelayed

            val visibleRect = Rect()
            binding.rvWorkStatus.getGlobalVisibleRect(visibleRect)

            // Approximates the bottom edge of the visible part of the list in svContent's scroll
            // coordinates.
            val currentScrollHeight = visibleRect.height() + binding.svContent.scrollY

            LogUtil.v("[workStatus] currentScrollHeight: $currentScrollHeight")

            // Estimates the selected item's bottom as rows above it times itemViewHeight, plus its
            // own measured height and bottom offset, taking the row from the unshuffled index. For
            // example, pure index 5 gives row 2; with itemViewHeight 100, height 180 and offset
            // 10, the result is 390.
            val scrollTo = (pureWorkStatusList.indexOf(displayWorkStatus) / 2) * WorkStatusItemView.itemViewHeight + selectedHeight + WorkStatusItemView.itemViewDecorationOffsetBottom

            /**
             * 当前位置大于 currentScrollHeight 证明不是完全可见的, 需要把它好好折腾出来!
             */
            val isCompletelyVisible = scrollTo <= currentScrollHeight

            LogUtil.v("[workStatus] is completely visible: $isCompletelyVisible")

            if (isCompletelyVisible) {
                return@postDelayed
            }

            // Scrolls by exactly the hidden part; with 390 against a currentScrollHeight of 350,
            // that is 40.
            binding.svContent.smoothScrollBy(0, scrollTo - currentScrollHeight)
        }, 200)
    }

    private fun shuffleDisplayWorkStatusList(targetSelected: Int) {
        // The anchor is the selected item's index in the unshuffled pure list.
        var selectedAnchor = pureWorkStatusList.indexOf(displayWorkStatusList[targetSelected])

        // 第一个, 或者倒数第二个以上不换
        if (0 == selectedAnchor || selectedAnchor >= pureWorkStatusList.size - 2) {
            // For the first item, or for either of the last two, the display order is just the
            // pure order.
            displayWorkStatusList.clear()
            displayWorkStatusList.addAll(pureWorkStatusList)
            return
        }

        // 此处选择的 item 需要参与高度计算, 先看是否需要换, 需要的话进行洗刷
        // 如果选择了单数位置的且没有回复的, 那么不换
        val anchorItem = pureWorkStatusList[selectedAnchor]
        if (anchorItem is DisplayWorkStatus) {
            val alreadyReplied = havingDisplayReply(anchorItem.workStatus)

            // An unreplied selection at an odd pure index leaves the order unchanged; items with a
            // reply, or at even indices, go on to the swap.
            if (!alreadyReplied && 1 == selectedAnchor % 2) {
                displayWorkStatusList.clear()
                displayWorkStatusList.addAll(pureWorkStatusList)

                return
            }
        }
        // 把选中元素及其后一个元素划入上半部分
        selectedAnchor += 2

        // 保留 selectedAnchor 前的元素
        val topSectionList = pureWorkStatusList.subList(0, selectedAnchor).map { item -> item }.toMutableList()

        // The anchor is now at least two before its old end limit, so the bottom section always
        // holds at least one item.
        val bottomSectionList = pureWorkStatusList.subList(selectedAnchor, pureWorkStatusList.size).map { item -> item }.toMutableList()

        // 每两位洗刷, 需要多加一个空位
        if (1 == bottomSectionList.size % 2) {
            // An odd-sized bottom is padded to an even size; for example, [A4, A5, A6] becomes
            // [A4, A5, A6, Void].
            bottomSectionList.add(
                VoidWorkStatus()
            )
        }

        // 每两个元素交换位置
        val shuffledBottomSectionList = arrayListOf<IDisplayWorkStatus>()
        // Each odd-index item is inserted before its even predecessor, so [A4, A5, A6, Void]
        // becomes [A5, A4, Void, A6]. With 8 items and anchor 2, indices 0–3 stay put and 4–7
        // become 5, 4, 7, 6.
        bottomSectionList.forEachIndexed { index, item ->
            if (index % 2 == 0) {
                shuffledBottomSectionList.add(item)

            } else {
                shuffledBottomSectionList.add(shuffledBottomSectionList.size - 1, item)
            }
        }

        displayWorkStatusList.clear()
        // With padding, the display list can be one item longer than the pure list.
        displayWorkStatusList.addAll(topSectionList + shuffledBottomSectionList)
    }

    override fun applySkin() {
        super.applySkin()

        // Reapplies the OK button visibility after a skin change.
        refreshUI()
    }


    /**
     * Views come from view binding, so nothing is looked up here.
     */
    override fun findViews(view: View) {

    }

}
