/*
 * Shows and edits a group discussion's management settings, and hides the controls that the user's
 * role may not use. onViewCreated reads the discussion id from the arguments, loads the local
 * discussion and wires the click handlers. onActivityCreated then sets row visibility from the
 * owner, admin and internal flags, and onResume reloads the bots row. Switches are first set from
 * locally stored config settings, then from the server's basic settings when they arrive. Toggling
 * a switch sends a settings request and moves the switch only after the server accepts it; owner
 * transfer and group dismissal run through DiscussionManager behind one progress dialog.
 */
package com.selnotro.atwork.modules.discussion.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener
import com.selnotro.atwork.api.sdk.discussion.DiscussionAsyncNetService
import com.selnotro.atwork.api.sdk.discussion.requestJson.DiscussionMoreSettings
import com.selnotro.atwork.api.sdk.discussion.requestJson.DiscussionSettingsRequest
import com.selnotro.atwork.api.sdk.discussion.responseJson.DiscussionSettingsResult
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.users.UserSyncNetService
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.databinding.FragmentDiscussionManagerV2Binding
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.setting.BusinessCase
import com.selnotro.atwork.infrastructure.model.setting.ConfigSetting
import com.selnotro.atwork.infrastructure.model.setting.SourceType
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.manager.listener.BaseQueryListener
import com.selnotro.atwork.modules.configSettings.manager.ConfigSettingsManager
import com.selnotro.atwork.modules.discussion.activity.DiscussionAdminManagerActivity
import com.selnotro.atwork.modules.discussion.activity.DiscussionNoteActivity
import com.selnotro.atwork.databinding.ComponentChatInfoBotBinding
import com.selnotro.atwork.infrastructure.model.SourceContext
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.modules.bot.service.BotManager
import com.selnotro.atwork.modules.bot.ui.activity.BotListActivity
import com.selnotro.atwork.modules.bot.ui.adpater.BotColumnRvAdapter
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.discussion.activity.DiscussionChatBanActivity
import com.selnotro.atwork.modules.discussion.activity.DiscussionManagerActivity
import com.selnotro.atwork.modules.discussion.activity.DiscussionManagerEntryActivity
import com.selnotro.atwork.modules.discussion.activity.DiscussionManagerTagActivity
import com.selnotro.atwork.modules.discussion.activity.DiscussionMemberSelectActivity
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager
import com.selnotro.atwork.modules.discussion.manager.extension.queryDiscussionBasicInfoRemote
import com.selnotro.atwork.modules.discussion.manager.extension.queryDiscussionFlow
import com.selnotro.atwork.modules.discussion.manager.extension.updateChatPrivatelyBanLocalSetting
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberSelectControlAction
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.modules.wallet_1.component.round.DensityUtil
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.selnotro.atwork.utils.VipVersionHelper
import com.w6s.ctxApp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach

/**
 * Expects its arguments to carry the discussion id under
 * DiscussionManagerActivity.DATA_DISCUSSION. Without it, discussionId stays uninitialised and its
 * first read, in syncDiscussionBasicInfo, throws.
 */
class DiscussionManagerFragmentV2 : BackHandledFragment(R.layout.fragment_discussion_manager_v2) {

    private val binding: FragmentDiscussionManagerV2Binding by binding(FragmentDiscussionManagerV2Binding::bind)

    /**
     * Local record of the discussion, read once in initData and not refreshed afterwards. It is
     * null when no record is stored, and then every owner, admin and internal check below answers
     * false.
     */
    private var discussion: Discussion? = null
    lateinit var discussionId: String

    /**
     * Created in initData; owner transfer and dismissal both show and dismiss this one dialog.
     */
    private var mProgressDialogHelper: ProgressDialogHelper? = null

    /** The group's bots row: their avatars and number; a tap opens the group's bot list. */
    private lateinit var botRow: ComponentChatInfoBotBinding
    /**
     * Backs the bot row's adapter. onResume refills this same list in place and then notifies the
     * adapter, so the list is never reassigned.
     */
    private val bots = ArrayList<Bot>()
    /**
     * Request code of the member picker used for owner transfer; onActivityResult acts on no other
     * code.
     */
    private val RESULT_TRANSFER_OWNER = 2

    /**
     * The order matters. initViews must create botRow before registerListener sets its click
     * listener. initData must set discussionId and discussion before the handlers and the later
     * refreshUI read them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initData()
        registerListener()
    }

    /**
     * Runs after onViewCreated, so the role checks in refreshUI see the discussion that initData
     * loaded.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        refreshUI()
    }

    private fun initViews() {
        binding.vTitleBarCommon.titleBarCommonTitle.text = getString(R.string.discussion_manager)
        // The bot row is inflated against the ll_discussion_bot container, and its list gets an
        // adapter over bots, which stays empty until onResume fills it.
        botRow = ComponentChatInfoBotBinding.inflate(layoutInflater, requireView().findViewById<ViewGroup>(R.id.ll_discussion_bot))
        botRow.rvBot.adapter = BotColumnRvAdapter(bots)
    }

    private fun registerListener() {
        binding.vTitleBarCommon.titleBarCommonBack.setOnClickListener {
            onBackPressed()
        }

        binding.llDiscussionMemberTag.setOnClickListener {
            //检测vip状态
            if (VipVersionHelper.showFreeTipDialog(childFragmentManager, "group_chat_control")) return@setOnClickListener

            discussion?.let { DiscussionManagerTagActivity.startActivity(mActivity, it) }
        }

        binding.llDiscussionApp.setOnClickListener {
            discussion?.let { DiscussionManagerEntryActivity.startActivity(mActivity, it) }
        }

        binding.rlTransferOwner.setOnClickListener {
            // Clearing the shared selection first keeps contacts left from an earlier picker out
            // of the result that transferOwnerOnResult reads; selectMode 2 is passed to the picker
            // as is.
            SelectedContactList.clear()

            val buildTransferOwnerAction = DiscussionMemberSelectControlAction().apply {
                this.discussionId = this@DiscussionManagerFragmentV2.discussionId
                this.selectMode = 2
            }
            startActivityForResult(
                DiscussionMemberSelectActivity.getIntent(
                    mActivity,
                    buildTransferOwnerAction
                ), RESULT_TRANSFER_OWNER
            )

        }

        botRow.llBotContainer.setOnClickListener {
            // The last argument is true only for the owner or an admin of this discussion.
            BotListActivity.startActivity(mActivity, SourceContext(discussionId, ParticipantType.Discussion), isYouOwner() || isYouAdmin())
        }

        binding.rlChatManager.setOnClickListener {
            DiscussionAdminManagerActivity.start(mActivity, discussionId)
        }

        // 群接龙: a new note, by the login user (from the device, else the server: the note names its creator)
        requireView().findViewById<View>(R.id.tv_discussion_note).setOnClickListener {
            ApplicationHelper.getLoginUser(object : UserAsyncNetService.OnQueryUserListener {
                override fun onSuccess(t: User) {
                    if (isAdded) startActivity(DiscussionNoteActivity.getIntent(mActivity, discussionId, t))
                }
            })
        }

        // The switch does not flip by itself on click. The new value is the inverse of the current
        // one: an unchecked switch sends ownerControl = true. The switch and the local
        // ONLY_OWNER_ADD setting change only on success; on failure the switch keeps its state.
        binding.sbCanMemberHandle.setOnClickNotPerformToggle {

            //检测vip状态
            if (VipVersionHelper.showFreeTipDialog(childFragmentManager, "group_chat_control")) return@setOnClickNotPerformToggle

            val oldChecked = binding.sbCanMemberHandle.isChecked
            val checked = !oldChecked
            val request = DiscussionSettingsRequest().apply {
                ownerControl = checked
            }

            DiscussionManager.getInstance().setDiscussionSettings(mActivity, discussionId, request, object : UserSyncNetService.OnUserConversationsListener {
                override fun onSetConversationsSuccess() {
                    updateSwitchBtnOwnOnlyAddStatus(checked)
                    AtworkToast.showToast(getString(R.string.setting_success))
                }

                override fun networkFail(errorMsg: NetWorkFailReason) {
                    ErrorHandleUtil.handleError(errorMsg)
                }

            })

        }

        binding.rlSetChatBan.setOnClickListener {
            //检测vip状态
            if (VipVersionHelper.showFreeTipDialog(childFragmentManager, "group_chat_control")) return@setOnClickListener

            //lite版本不能进入此界面
            if (BeeWorks.getInstance().config.isLite) {
                toast(R.string.please_use_it_on_pc)
                return@setOnClickListener
            }

            DiscussionChatBanActivity.startActivity(mActivity, discussionId)
        }

        binding.swSetChatPrivatelyBan.setOnClickNotPerformToggle {

            //检测vip状态
            if (VipVersionHelper.showFreeTipDialog(childFragmentManager, "group_chat_control")) return@setOnClickNotPerformToggle

            //lite版本不能使用此设置
            if (BeeWorks.getInstance().config.isLite) {
                toast(R.string.please_use_it_on_pc)
                return@setOnClickNotPerformToggle
            }

            // The switch shows the ban, the inverse of chat privately enabled, so the old checked
            // state is exactly the new enabled value. For example, unchecked (allowed) gives
            // switchStatus true and setChatPrivatelyEnabled(false).
            val isChecked = binding.swSetChatPrivatelyBan.isChecked
            val switchStatus = !isChecked

            val discussionSettingsRequest = DiscussionSettingsRequest().apply {
                moreSettings = DiscussionMoreSettings().apply {
                    setChatPrivatelyEnabled(isChecked)
                }
            }

            DiscussionManager.getInstance()
                .setDiscussionSettings(mActivity, discussionId, discussionSettingsRequest, object : UserSyncNetService.OnUserConversationsListener {
                    override fun onSetConversationsSuccess() {
                        // Once the server accepts, the local setting is written first; the switch
                        // moves only when that write reports true.
                        DiscussionManager.getInstance().updateChatPrivatelyBanLocalSetting(mActivity, discussionId, switchStatus) {
                            if (it) {
                                binding.swSetChatPrivatelyBan.isChecked = switchStatus
                            }
                        }
                    }

                    override fun networkFail(errorMsg: NetWorkFailReason) {
                        ErrorHandleUtil.handleError(errorMsg)
                    }
                })


        }

        binding.exitGroup.setOnClickListener {
            // Dismissal starts only from the dialog's bright-colour button listener; other ways of
            // closing the dialog do nothing.
            AtworkAlertDialog(mActivity, AtworkAlertDialog.Type.SIMPLE)
                .setContent(R.string.dismiss_discussion_alert_tip)
                .setClickBrightColorListener {
                    dismissDiscussion()
                }.show()
        }
    }

    /** The group's bots, again on each return (the bot list may have added or removed some). */
    override fun onResume() {
        super.onResume()
        // Any error is dropped by catch, leaving the row as it was. The count shows the list size,
        // so three bots show 3. The collection runs in lifecycleScope, so it is cancelled when the
        // fragment is destroyed.
        BotManager.queryConversationBotsOrNullFlow(mActivity, discussionId, ParticipantType.Discussion.stringValue(), true)
            .onEach {
                bots.clear()
                bots.addAll(it)
                botRow.rvBot.adapter?.notifyDataSetChanged()
                botRow.tvBotNum.text = it.size.toString()
            }
            .catch { }
            .launchIn(lifecycleScope)
    }

    private fun refreshUI() {
        // flowOn(Dispatchers.IO) moves only the query; the onEach that sets visibility runs in
        // lifecycleScope on the main thread. Emissions without a template are skipped, and the tag
        // row then keeps its layout visibility. It shows only when the template pins tags and the
        // user is owner or admin.
        DiscussionManager.getInstance()
            .queryDiscussionFlow(ctxApp, discussionId)
            .flowOn(Dispatchers.IO)
            .mapNotNull { it.discussionTemplate }
            .onEach { discussionTemplate ->
                binding.llDiscussionMemberTag.visibility = if (discussionTemplate.tagPinned && (isYouOwner() || isYouAdmin())) View.VISIBLE else View.GONE
            }
            .catch { }
            .launchIn(lifecycleScope)

        // Runs once, right away, and does not wait for the flow; it uses the discussion loaded in
        // initData.
        setDiscussionOwnerAreaView()
    }

    private fun initData() {
        mProgressDialogHelper = ProgressDialogHelper(mActivity)
        // Without arguments or without the id, neither discussionId nor discussion is set.
        arguments?.let { bundle ->
            val discussionId = bundle.getString(DiscussionManagerActivity.DATA_DISCUSSION)
            discussionId?.let {
                this.discussionId = it
                // Synchronous local read; null when the device holds no record of this discussion.
                this.discussion = DiscussionManager.getInstance().queryDiscussionSync(mActivity, it)
            }
        }
        // Starts the remote fetch; its result reaches handleSyncDiscussionBasicInfoResult whenever
        // it arrives.
        syncDiscussionBasicInfo()
        setVipVersionFlag()
    }

    /**
     * 初始化只允许管理者添加成员开关按钮状态
     */
    private fun initOwnerOnlyAddSwitchBtn() {
        // Reads the stored setting from the database; no stored setting leaves the switch
        // unchecked.
        getOnlyOwnerAddConfigSetting { it ->
            binding.sbCanMemberHandle.isChecked = it?.isOpen ?: false
        }
    }


    /**
     * 更新“只允许管理者邀请“ 开关按钮状态
     */
    fun updateSwitchBtnOwnOnlyAddStatus(ownerChangeEnable: Boolean) {
        binding.sbCanMemberHandle.isChecked = ownerChangeEnable

        // Storing the same value locally as ONLY_OWNER_ADD, 1 for on and 0 for off, lets
        // initOwnerOnlyAddSwitchBtn restore it from the database. This runs after a successful
        // toggle and after each server sync.
        val configSetting = ConfigSetting(discussionId, SourceType.DISCUSSION, BusinessCase.ONLY_OWNER_ADD)

        configSetting.mValue = if (ownerChangeEnable) 1 else 0

        ConfigSettingsManager.insertOrUpdateConfigSetting(configSetting)
    }


    private fun initChatPrivatelyBanSwitchBtn() {
        // Reads the locally stored CHAT_PRIVATELY_BAN setting for this discussion. The switch is
        // checked only for a stored value of 1, so a missing setting or any other value shows it
        // off.
        val configSetting = ConfigSetting()
        configSetting.mSourceId = discussionId
        configSetting.mSourceType = SourceType.valueOf(SessionType.Discussion)
        configSetting.mBusinessCase = BusinessCase.CHAT_PRIVATELY_BAN

        ConfigSettingsManager.querySessionSetting(configSetting) {
            binding.swSetChatPrivatelyBan.isChecked = (it != null && it.mValue == 1)
        }
    }

    /**
     * 同步讨论组基本设置信息
     */
    private fun syncDiscussionBasicInfo() {
        DiscussionManager.getInstance().queryDiscussionBasicInfoRemote(
            mActivity,
            discussionId
        ) { result ->
            handleSyncDiscussionBasicInfoResult(result)
        }
    }

    /**
     *  检测vip版本标志
     */
    private fun setVipVersionFlag() {
        // When the feature is not marked VIP, no label gets the flag.
        if (!VipVersionHelper.isVipFlag("group_chat_control")) return
        val vipFlag = ContextCompat.getDrawable(requireContext(), R.mipmap.icon_vip_flag)
        // One drawable serves all four labels. Its bounds run from -5dp to 5dp vertically and from
        // 0 to 16dp horizontally. For example, if dip2px gives 10 for 5f and 32 for 16f, the
        // bounds are (0, -10, 32, 10).
        vipFlag?.setBounds(0, -DensityUtil.dip2px(ctxApp, 5f).toInt(),
            DensityUtil.dip2px(ctxApp, 16f).toInt(), DensityUtil.dip2px(ctxApp, 5f).toInt())
        binding.tvMemberTab.setCompoundDrawables(null, null, vipFlag, null)
        binding.tvOwnerOnlyAdd.setCompoundDrawables(null, null, vipFlag, null)
        binding.tvSetChatPrivatelyBan.setCompoundDrawables(null, null, vipFlag, null)
        binding.tvSetChatBan.setCompoundDrawables(null, null, vipFlag, null)
    }


    private fun handleSyncDiscussionBasicInfoResult(result: Any) {
        // The result arrives as Any. Only a DiscussionSettingsResult received while the fragment
        // is attached is applied; anything else is ignored. The ban switch gets the inverse of
        // chatPrivatelyEnabled, matching the toggle's meaning. ownerControl also goes into local
        // storage through updateSwitchBtnOwnOnlyAddStatus.
        if (result is DiscussionSettingsResult && isAdded) {
            binding.swSetChatPrivatelyBan.isChecked = !result.chatPrivatelyEnabled()
            updateSwitchBtnOwnOnlyAddStatus(result.ownerControl)
        }
    }

    private fun setDiscussionOwnerAreaView() {
        // Example: an admin who is not the owner, in a non-internal group, sees the app entry and
        // owner-only-add rows but no transfer, chat manager or dismiss rows. The owner of an
        // internal group sees neither owner-only-add nor dismiss. Both switches are initialised
        // even when their rows are hidden.
        binding.llDiscussionApp.visibility = if (isYouOwner() || isYouAdmin()) View.VISIBLE else View.GONE


        binding.rlOwnerOnlyAdd.visibility = if ((isYouOwner() || isYouAdmin()) && !isInternal()) View.VISIBLE else View.GONE
        initOwnerOnlyAddSwitchBtn()
        initChatPrivatelyBanSwitchBtn()


        binding.rlTransferOwner.visibility = if (isYouOwner()) View.VISIBLE else View.GONE
        binding.rlChatManager.visibility = if (isAdminEnable() && isYouOwner()) View.VISIBLE else View.GONE
        binding.exitGroup.visibility = if (isYouOwner() && !isInternal()) View.VISIBLE else View.GONE

    }

    /**
     * 验证此功能是否开启
     */
    private fun isAdminEnable() = AtworkConfig.DISSCUSSION_CONFIG.admin

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the transfer picker's request code is handled; every other result is passed to
        // super and left there.
        if (requestCode == RESULT_TRANSFER_OWNER) {
            transferOwnerOnResult(resultCode)
        }
    }

    private fun transferOwnerOnResult(resultCode: Int) {
        // Results that arrive after the fragment has left its activity are ignored, as is any
        // result but RESULT_OK. The selection is copied before the shared list is cleared. Only
        // the first contact is used, so the picker must leave at least one.
        if (!isAdded) return

        if (Activity.RESULT_OK == resultCode) {
            val selectedItems = ArrayList<ShowListItem>()
            selectedItems.addAll(SelectedContactList.getContactList())

            SelectedContactList.clear()

            mProgressDialogHelper?.show()
            val showListItem = selectedItems[0]
            // On success the dialog goes and the screen closes; on failure only the dialog goes,
            // and the error is handled for the Group module.
            DiscussionManager.getInstance().transferOwner(mActivity, discussion, showListItem, object : BaseCallBackNetWorkListener {
                override fun onSuccess() {
                    mProgressDialogHelper?.dismiss()
                    toast(R.string.group_owner_transfer_successfully)
                    finish()
                }

                override fun networkFail(errorCode: NetWorkFailReason) {
                    mProgressDialogHelper?.dismiss()
                    ErrorHandleUtil.handleError(ErrorHandleUtil.Module.Group, errorCode)
                }
            })
        }
    }

    private fun dismissDiscussion() {
        mProgressDialogHelper?.show()
        DiscussionManager.getInstance().dismissDiscussion(mActivity, discussionId, object : DiscussionAsyncNetService.HandledResultListener {

            override fun success() {
                // The success toast uses the application context and shows even if the fragment
                // has gone. Dismissing the progress dialog, returning to MainActivity and
                // finishing happen only while the fragment is attached.
                AtworkToast.showToast(ctxApp.getString(R.string.dismiss_discussion_success))

                if (isAdded) {
                    mProgressDialogHelper?.dismiss()

                    // 解散讨论组成功，返回主界面
                    startActivity(MainActivity.getMainActivityIntent(mActivity, false))
                    finish()
                }
            }

            override fun networkFail(errCode: NetWorkFailReason) {
                if (isAdded) {
                    mProgressDialogHelper?.dismiss()
                }
                // The fail toast always shows, attached or not; the discussion stays as it was.
                toastOver(ctxApp.getString(R.string.exit_discussion_fail))
            }
        })
    }


    private fun getOnlyOwnerAddConfigSetting(baseNetWorkListener: BaseQueryListener<ConfigSetting>) {
        // Reads from the local database only; no server request is made here.
        ConfigSettingsManager.getConfigSettingFromDb(
            discussionId,
            SourceType.DISCUSSION,
            BusinessCase.ONLY_OWNER_ADD, baseNetWorkListener
        )
    }


    /**
     * Both role checks, like isInternal, answer false when discussion is null, which hides every
     * owner and admin row.
     */
    private fun isYouOwner() = discussion?.isYouOwner(ctxApp) ?: false

    private fun isYouAdmin() = discussion?.isYouAdmin(ctxApp) ?: false

    //是否为内部讨论组
    private fun isInternal() = discussion?.isInternalDiscussion ?: false


}
