/*
 * Lets the user create a new work status or edit an existing one (icon, title, a do-not-disturb
 * switch and a selectable list of replies) and saves it through WorkStatusManager. Edit mode
 * applies when the arguments hold a UserWorkStatus or SystemWorkStatus; otherwise the screen
 * starts empty in new mode with a random icon. In edit mode, reply edits and deletions are sent at
 * once, each as a full set-work-status request built from the current work status. In new mode
 * they only change the local list until the title bar's OK button submits everything. Each save
 * runs as a one-shot flow on lifecycleScope: it shows a progress dialog, dispatches the
 * new-or-update event on success and dismisses the dialog on completion.
 */
package com.selnotro.atwork.modules.workStatus.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.workplus.resources.skin.R as SkinR
import com.velbevan.workplus.skin.theme.core.skin.extension.toSkinColor
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.velbevan.workplus.ui.component.popUpView.W6sPopUpView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.workStatus.model.SetWorkStatusReplyData
import com.selnotro.atwork.api.sdk.workStatus.model.toSetWorkStatusRequest
import com.selnotro.atwork.databinding.FragmentWorkStatusNewOrUpdateBinding
import com.selnotro.atwork.infrastructure.model.workStatus.SystemWorkStatus
import com.selnotro.atwork.infrastructure.model.workStatus.UserWorkStatus
import com.selnotro.atwork.infrastructure.model.workStatus.WorkStatus
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.workStatus.canModifyMeta
import com.selnotro.atwork.modules.workStatus.event.EVENT_NEW_OR_UPDATE_WORK_STATUS
import com.selnotro.atwork.modules.workStatus.event.dispatchNewOrUpdateWorkStatusEvent
import com.selnotro.atwork.modules.workStatus.getDefaultSetWorkStatusRequestDisableValue
import com.selnotro.atwork.modules.workStatus.getOptionalAllReplies
import com.selnotro.atwork.modules.workStatus.service.WorkStatusManager
import com.selnotro.atwork.modules.workStatus.ui.displayWorkStatusIcon
import com.selnotro.atwork.modules.workStatus.ui.displayWorkStatusIconName
import com.selnotro.atwork.modules.workStatus.ui.getDisplayingWorkStatusIcon
import com.selnotro.atwork.modules.workStatus.ui.activity.WorkStatusIconSelectActivity
import com.selnotro.atwork.modules.workStatus.ui.activity.WorkStatusReplyNewOrUpdateActivity
import com.selnotro.atwork.modules.workStatus.ui.adapter.WorkStatusReplyAdapter
import com.selnotro.atwork.modules.workStatus.ui.component.WorkStatusReplyItemView
import com.selnotro.atwork.modules.workStatus.ui.model.DisplayWorkStatusReply
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.EditTextUtil
import com.w6s.ctxApp

import kotlinx.coroutines.flow.*
import kotlinx.coroutines.launch

class WorkStatusNewOrUpdateFragment : BackHandledFragment() {

    /**
     * Valid only between onCreateView and onDestroyView; the non-null getter throws outside that
     * window.
     */
    private var _binding: FragmentWorkStatusNewOrUpdateBinding? = null
    private val binding: FragmentWorkStatusNewOrUpdateBinding
        get() = _binding!!

    /**
     * Filled from the EVENT_NEW_OR_UPDATE_WORK_STATUS broadcast. Once set, it wins over both
     * arguments in workStatus, but isNewMode never looks at it.
     */
    private var newUserWorkStatus: UserWorkStatus? = null

    /**
     * Both arguments are keyed by the class's toString(), so the caller has to put them under that
     * exact key.
     */
    private val userWorkStatus by lazy {
        arguments?.getParcelable<UserWorkStatus>(UserWorkStatus::class.java.toString()) // 当前数据对象
    }

    private val systemWorkStatus by lazy {
        arguments?.getParcelable<SystemWorkStatus>(SystemWorkStatus::class.java.toString()) // 当前数据对象
    }

    private val workStatus: WorkStatus?
        get() {
            // Example: in edit mode with a UserWorkStatus argument and no event yet, this returns
            // the argument; after an event it returns the event's object. In new mode with no
            // event it is null.
            return newUserWorkStatus ?: systemWorkStatus ?: userWorkStatus // 从多个数据源获取 WorkStatus
        }

    /**
     * Shared by reference with replyAdapter, so each change here needs notifyDataSetChanged before
     * it shows. The selected, using, system and position fields on each entry drive what the
     * submit methods send.
     */
    private val displayReplyList = arrayListOf<DisplayWorkStatusReply>()
    private val replyAdapter = WorkStatusReplyAdapter(displayReplyList)



    /**
     * Lazy because it needs binding; it is first touched in initViews, where it becomes the
     * adapter's footer row for adding a custom reply.
     */
    private val vCustomReply by lazy {
        WorkStatusReplyItemView(binding.rvReply.context).apply {
            refreshCustomReplyUI()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentWorkStatusNewOrUpdateBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun findViews(view: View) {

    }

    /**
     * Only the registered event arrives here, and an intent without a UserWorkStatus extra is
     * ignored. refreshUI only re-evaluates the OK button and background, so the shown title, icon
     * and replies stay as they are.
     */
    override fun handleCommonEvent(context: Context, intent: Intent) {
        if (EVENT_NEW_OR_UPDATE_WORK_STATUS == intent.action) {
            intent.getParcelableExtra<UserWorkStatus>(UserWorkStatus::class.java.toString())?.let {
                this.newUserWorkStatus = it

                refreshUI()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initViews fills the title before registerListener attaches the TextWatcher, so the
        // initial setText does not go through that watcher.
        initViews()

        registerListener()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here makes any later access through binding throw.
        _binding = null
    }

    override fun applySkin() {
        super<BackHandledFragment>.applySkin()

        // refreshUI resolves the OK button colours and the title background from the current skin,
        // so calling it re-themes those views.
        refreshUI()
    }

    override fun commonRegisteredEvents(): MutableList<String> {
        // Only events listed here reach handleCommonEvent.
        return arrayListOf<String>().apply {
            add(EVENT_NEW_OR_UPDATE_WORK_STATUS)
        }
    }

    private fun initViews() {
        binding.vTitleBar.titleBarCommonTitle.setText(R.string.custom_work_status)
        binding.vTitleBar.titleBarCommonRightText.apply {
            setText(R.string.ok)
            visibility = View.VISIBLE
        }

        binding.etWorkStatusTitle.vLineBottom.visibility = View.GONE

        // New mode starts with a random icon and an empty title, so the OK button begins disabled.
        if (isNewMode) {
            randomWorkStatusIcon()

        } else {
            // Non-null here: not being in new mode means at least one argument is present.
            val workStatus: WorkStatus = workStatus!!

            displayWorkStatusIconName(binding.ivIconWorkStatus, workStatus.icon)
            binding.etWorkStatusTitle.etInput.setText(workStatus.i18nTitle)
            binding.etWorkStatusTitle.etInput.setSelection(workStatus.i18nTitle.length)

            // The switch shows do-not-disturb, the inverse of suggestion;
            // submitNewOrUpdateWorkStatus inverts it back when saving.
            binding.swMessageNotificationDoNotDisturb.setChecked(!workStatus.suggestion)

            // A status whose meta cannot change gets a fixed icon and title: no random button, no
            // clear button, no editing.
            if (!workStatus.canModifyMeta()) {
                binding.ivWorkStatusRandom.visibility = View.GONE
                binding.etWorkStatusTitle.ivCancel.visibility = View.GONE
                binding.etWorkStatusTitle.etInput.setEnabled(false)
            }
        }

        // Caps the title at 20 characters.
        EditTextUtil.setEditTextMaxCharLengthInput(binding.etWorkStatusTitle.etInput, 20, true, "")

        // The custom-reply row sits after all replies as a footer.
        replyAdapter.addFooterView(vCustomReply)
        binding.rvReply.layoutManager = LinearLayoutManager(binding.rvReply.context)
        binding.rvReply.adapter = replyAdapter

        initDisplayReplayList()

        replyAdapter.notifyDataSetChanged()

        refreshUI()


        // Runs on the view's handler 200 ms later, after initViews has returned.
        binding.etWorkStatusTitle.postDelayed({
            AtworkUtil.showInput(mActivity, binding.etWorkStatusTitle.etInput)
        }, 200)
    }

    /**
     * Rebuilds the list from the current work status. Every reply in use is marked selected, and
     * if none is in use the first entry is. Example: [A, B(using)] selects B; [A, B, C] with none
     * in use selects A. Also used to discard local changes after a failed reply edit.
     */
    private fun initDisplayReplayList() {
        displayReplyList.apply {
            clear()
            addAll(workStatus.getOptionalAllReplies())
        }

        displayReplyList.forEach {
            if (it.using) {
                it.selected = true
            }
        }

        val usingReplyExistInList = displayReplyList.any { it.using }
        if (usingReplyExistInList) {
            return
        }

        displayReplyList.first().selected = true
    }

    private fun registerListener() {

        binding.ivWorkStatusRandom.setOnClickListener {
            randomWorkStatusIcon()
        }

        binding.vTitleBar.titleBarCommonBack.setOnClickListener {
            AtworkUtil.hideInput(activity, binding.etWorkStatusTitle.etInput)
            onBackPressed()
        }

        binding.etWorkStatusTitle.etInput.apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(text: Editable?) {
                    refreshUI()
                }
            })
        }

        // The switch does not toggle on its own when clicked, so the handler toggles it
        // explicitly.
        binding.swMessageNotificationDoNotDisturb.setOnClickNotPerformToggle {
            binding.swMessageNotificationDoNotDisturb.toggle()
        }

        binding.vTitleBar.titleBarCommonRightText.setOnClickListener {
            submitNewOrUpdateWorkStatus(it.context)
        }

        // Single selection: clear every flag, then mark the tapped row. Example: tapping position
        // 2 of four rows leaves only row 2 selected.
        replyAdapter.setOnItemClickListener { _, _, position ->
            displayReplyList.forEach {
                it.selected = false
            }
            displayReplyList[position].selected = true

            replyAdapter.notifyDataSetChanged()
        }

        replyAdapter.setOnReplyLongClickListener { position, v, event ->
            handleReplyLongClick(displayReplyList[position], v, event)
        }

        // Opens the reply editor with no existing reply; its result goes through
        // handleResultFromReplyEdit like an edit does.
        vCustomReply.setOnClickListener {
            WorkStatusReplyNewOrUpdateActivity.startActivity(this) { resultReply ->
                LogUtil.v("[workStatus][activityResult] result: $resultReply")
                handleResultFromReplyEdit(resultReply)
            }
        }

        binding.ivIconWorkStatus.setOnClickListener {
            // A null workStatus (new mode with no event) skips this check, so the icon can be
            // picked when creating.
            workStatus?.let {
                if (!it.canModifyMeta()) {
                    return@setOnClickListener
                }
            }

            // The picker needs an attached activity; a detached fragment ignores the tap.
            val activity = activity ?: return@setOnClickListener

            AtworkUtil.hideInput(activity, binding.etWorkStatusTitle.etInput)

            // The chosen icon only updates the view; getDisplayingWorkStatusIcon reads it back
            // when the status is saved.
            WorkStatusIconSelectActivity.startActivity(this) { selectedIcon ->
                displayWorkStatusIcon(binding.ivIconWorkStatus, selectedIcon)
            }
        }
    }

    private fun refreshUI() {
        val context = binding.vTitleBar.titleBarCommonRightText.context

        // The OK button is enabled and coloured from the same isSubmitLegal check, so its state
        // and look always agree.
        binding.vTitleBar.titleBarCommonRightText.isEnabled = isSubmitLegal
        binding.vTitleBar.titleBarCommonRightText.setTextColor(
            if (isSubmitLegal) SkinR.color.skin_primary_text.toSkinColor(context)
            else SkinR.color.skin_secondary_text.toSkinColor(context)
        )

        // Reloaded on every refresh so a skin change also reaches the title background.
        binding.etWorkStatusTitle.background = SkinThemeResource.getDrawable(ctxApp, R.drawable.skin_shape_surface_background1_normal)
    }

    private val isNewMode: Boolean
        get() = userWorkStatus == null && systemWorkStatus == null

    private val isSubmitLegal: Boolean
        get() {
            // Any non-empty title enables OK; a title of only spaces counts as non-empty.
            val text: CharSequence = binding.etWorkStatusTitle.getText()
            return text.isNotEmpty()
        }


    private fun handleReplyLongClick(replyClick: DisplayWorkStatusReply, v: View, event: MotionEvent) {
        // Entries without reply text offer no edit or delete menu.
        if (replyClick.reply == null) return

        if (replyClick.system) {
            toast("系统预设回复无法编辑或删除")
            return
        }

        val popUpView = W6sPopUpView(mActivity)
        // The popup's click is dispatched by comparing the item title with these strings, not by
        // the ids 0 and 1.
        popUpView.addPopItem(-1, R.string.edit, 0)
        popUpView.addPopItem(-1, R.string.delete, 1)
        popUpView.setPopItemOnClickListener(object : W6sPopUpView.PopItemOnClickListener {
            override fun click(title: String, pos: Int) {
                when (title) {
                    getStrings(R.string.edit) -> {
                        WorkStatusReplyNewOrUpdateActivity.startActivity(this@WorkStatusNewOrUpdateFragment, replyClick) { resultReply ->
                            LogUtil.v("[workStatus][activityResult] result: $resultReply")
                            handleResultFromReplyEdit(resultReply)
                        }
                    }
                    getStrings(R.string.delete) -> {
                        handleReplyDelete(mActivity, replyClick)
                    }
                }
            }
        })

        popUpView.popBelowSpaceCompatible(v, event)
    }

    /**
     * New mode only drops the entry locally. Edit mode sends a request first and removes the entry
     * only after it succeeds.
     */
    private fun handleReplyDelete(context: Context, resultReadyToDelete: DisplayWorkStatusReply) {
        if (isNewMode) {
            // The reply is matched by identity, so earlier removals do not change which entry is
            // removed.
            displayReplyList.removeAll { it === resultReadyToDelete }
            replyAdapter.notifyDataSetChanged()

            return
        }

        submitReplyDelete(context, resultReadyToDelete)
    }

    private fun handleResultFromReplyEdit(resultReply: DisplayWorkStatusReply?) {
        // A null result means the editor closed without a reply.
        if (null == resultReply) {
            return
        }

        if (isNewMode && -1 == resultReply.position) {
            // In new mode nothing is sent yet. The position is set to the current size for a new
            // reply.
            displayReplyList.add(resultReply.copy(position = displayReplyList.size))
            replyAdapter.notifyDataSetChanged()

            return
        }

        if (-1 == resultReply.position) { // position == -1， 则为新建回复
            displayReplyList.add(resultReply.copy(position = displayReplyList.size))

        } else {
            // Matched by position, and only reply and agents are taken over. Example: with
            // positions 0, 1, 2 and a result at position 1, entry 1 gets the new text and agents
            // but keeps its using, selected and system flags.
            val newReplies = displayReplyList.map {
                if (it.position == resultReply.position) {
                    it.copy(reply = resultReply.reply, agents = resultReply.agents)
                } else {
                    it
                }
            }

            displayReplyList.clear()
            displayReplyList.addAll(newReplies)
        }

        replyAdapter.notifyDataSetChanged()
        // The list is updated before the request, and new mode stops here with nothing sent.
        if (isNewMode) return
        submitReplyEdit(mActivity, resultReply)
    }

    private fun submitReplyEdit(context: Context, resultReply: DisplayWorkStatusReply) {
        val loadingProgress = ProgressDialogHelper(context)

        // Sends the whole status again, with the replies already changed in displayReplyList.
        val submitService = suspend {
            var currentSetWorkStatusRequest = workStatus.toSetWorkStatusRequest()
            currentSetWorkStatusRequest = currentSetWorkStatusRequest.copy(
                statusReplay = if (resultReply.using) {
                    resultReply.toSetWorkStatusReplayData()
                } else currentSetWorkStatusRequest.statusReplay,
                replies = submitReplies // 可能因为新建或编辑，导致自定义回复列表变化
            )

            WorkStatusManager.setWorkStatusSuspend(context, currentSetWorkStatusRequest)
        }

        // The suspend lambda becomes a flow emitting the single request result; launchIn starts it
        // on lifecycleScope, so it is cancelled with the fragment's lifecycle.
        submitService.asFlow()
            .onStart {
                loadingProgress.show()
            }
            .onEach {
                dispatchNewOrUpdateWorkStatusEvent(it)
            }
            .catch {
                it.printStackTrace()
                // On failure, the local change made in handleResultFromReplyEdit is undone by
                // rebuilding the list from workStatus.
                initDisplayReplayList()
                replyAdapter.notifyDataSetChanged()
                toast("修改失败")
            }
            .onCompletion {
                loadingProgress.dismiss()
            }
            .launchIn(lifecycleScope)
    }

    private fun submitReplyDelete(context: Context, resultReadyToDelete: DisplayWorkStatusReply) {
        val loadingProgress = ProgressDialogHelper(context)

        val submitService = suspend {
            var currentSetWorkStatusRequest = workStatus.toSetWorkStatusRequest()
            currentSetWorkStatusRequest = currentSetWorkStatusRequest.copy(
                statusReplay = if (resultReadyToDelete.using) {
                    null

                } else {
                    currentSetWorkStatusRequest.statusReplay
                },
                replyMode = if (resultReadyToDelete.using) {
                    "none"

                } else {
                    currentSetWorkStatusRequest.replyMode
                }
            ).let {
                // Works on a copy so displayReplyList stays unchanged until the server accepts.
                // Example: [S(system), A, B] with A deleted sends replies for B only.
                var displayReplies = displayReplyList.toMutableList()
                displayReplies.removeAll { it === resultReadyToDelete }
                displayReplies = displayReplies.filter { !it.system }.toMutableList()

                it.copy(
                    replies = displayReplies.mapNotNull { displayReply ->
                        displayReply.toSetWorkStatusReplayData()
                    }
                )
            }

            WorkStatusManager.setWorkStatusSuspend(context, currentSetWorkStatusRequest)
        }

        submitService.asFlow()
            .onStart {
                loadingProgress.show()
            }
            .onEach {
                // The local removal happens only after the request succeeds.
                displayReplyList.removeAll { it === resultReadyToDelete }

                if (resultReadyToDelete.selected) {
                    displayReplyList.first().selected = true // 删除的是当前使用的回复，则把默认回复设置为当前回复
                }

                replyAdapter.notifyDataSetChanged()
                dispatchNewOrUpdateWorkStatusEvent(it)
            }
            .catch {
                // On failure the error is only logged; the list and selection stay as they were.
                it.printStackTrace()
            }
            .onCompletion {
                loadingProgress.dismiss()
            }
            .launchIn(lifecycleScope)
    }

    private fun submitNewOrUpdateWorkStatus(context: Context) {
        val loadingProgress = ProgressDialogHelper(context)

        // The selection is read on the tap, while icon, title and switch are read when the flow
        // starts.
        val selectedReply = displayReplyList.firstOrNull { it.selected }
        val submitReply = selectedReply?.takeIf { !it.system } // 不要存储系统回复
        // No selection or empty reply text gives "none"; a selected system reply gives "system"
        // and sends no statusReplay; any other gives "custom" with that reply.
        val replyMode = if (selectedReply?.reply.isNullOrEmpty()) {
            "none"

        } else {
            if (selectedReply?.system == true) "system" else "custom"
        }

        val submitService = suspend {
            val currentSetWorkStatusRequest = workStatus.toSetWorkStatusRequest().copy(
                icon = binding.ivIconWorkStatus.getDisplayingWorkStatusIcon(),
                title = binding.etWorkStatusTitle.text,
                statusReplay = submitReply?.toSetWorkStatusReplayData(),
                replies = submitReplies,
                replyMode = replyMode,
                suggestion = !binding.swMessageNotificationDoNotDisturb.isChecked,
                disableValue = workStatus.getDefaultSetWorkStatusRequestDisableValue()
            )

            WorkStatusManager.setWorkStatusSuspend(context, currentSetWorkStatusRequest)
        }

        submitService.asFlow()
            .onStart {
                AtworkUtil.hideInput(mActivity, binding.etWorkStatusTitle.etInput)

                loadingProgress.show()
            }
            .onEach {
                dispatchNewOrUpdateWorkStatusEvent(it)
                toastNewOrUpdate()
                // Runs only after a successful save. catch logs and shows a toast, so on failure
                // the screen stays open and onCompletion still dismisses the dialog.
                finish()
            }
            .catch {
                it.printStackTrace()
                toast("保存失败")
            }
            .onCompletion {
                loadingProgress.dismiss()
            }
            .launchIn(lifecycleScope)
    }

    /**
     * Only custom entries are stored; system replies and entries whose conversion yields null are
     * left out.
     */
    val submitReplies: List<SetWorkStatusReplyData>
        get() {
            val customReplies = displayReplyList.filter { !it.system }
            return customReplies.mapNotNull { displayReply ->
                displayReply.toSetWorkStatusReplayData()
            }
        }

    private fun randomWorkStatusIcon() {
        // Fetches a random icon in a coroutine from the view's context and shows it by name once
        // loaded.
        binding.ivWorkStatusRandom.context.getCoroutineScope().launch {
            val icon = WorkStatusManager.getRandomWorkStatusIcon()
            displayWorkStatusIconName(binding.ivIconWorkStatus, icon.iconName)
        }
    }

    private fun toastNewOrUpdate() {
        // The message follows the mode: save success when creating, modify success when editing.
        if (isNewMode) {
            AtworkToast.showResToast(R.string.save_success)
        } else {
            AtworkToast.showResToast(R.string.modify_successfully)
        }
    }
}
