/*
 * Lets the user manage chat bans for one channel: a switch mutes or unmutes every member, and a
 * list shows the individually muted members, who can be searched, multi-selected and unmuted. Two
 * lists are kept in step: channelMutedMemberList holds every muted member known to the screen, and
 * displayChannelMutedMemberList is the filtered copy the adapter draws from, so every change must
 * touch both and then notify the adapter. Members come from a remote query on view creation and
 * from a local broadcast when members are added elsewhere. Server calls run as single-value flows
 * in lifecycleScope, and the UI changes only when a call succeeds.
 */
package com.selnotro.atwork.modules.channel.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelListMember
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMembersMuteRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMembersRequest
import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.databinding.FragmentChannelSetChatBanBinding
import com.selnotro.atwork.infrastructure.model.channel.ChannelUtil
import com.selnotro.atwork.modules.channel.adapter.ChannelMemberCommonListRvAdapter
import com.selnotro.atwork.modules.channel.helper.createChannelBanMembersMorePopup
import com.selnotro.atwork.modules.channel.model.ChannelFuncType
import com.selnotro.atwork.modules.channel.service.ChannelManager
import com.selnotro.atwork.modules.channel.ui.activity.ChannelMemberCommonListActivity
import com.selnotro.atwork.support.BackHandledFragment

import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

class ChannelChatBanFragment : BackHandledFragment(R.layout.fragment_channel_set_chat_ban) {

    private val binding by binding(FragmentChannelSetChatBanBinding::bind)

    /**
     * Read from the fragment arguments on first use; it is null only when no arguments were set,
     * and every server call force-unwraps it.
     */
    internal val channelId by lazy {
        arguments?.getString("CHANNEL_ID")
    }

    /**
     * Bundle.getLong yields 0 for a missing key, so this is null only without arguments; a missing
     * key gives 0, which turns the switch on and puts the screen in mute mode.
     */
    private val muteUnit by lazy {
        arguments?.getLong("MUTE_UNIT")
    }

    private lateinit var adapter: ChannelMemberCommonListRvAdapter

    private lateinit var progressDialogHelper: ProgressDialogHelper

    private var moreDialog: WorkplusBottomPopDialog? = null

    /**
     * Paging offset passed to the member query; nothing here changes it from 0.
     */
    private var skip = 0
    private var totalCount = 0

    /**
     * 从接口拉回来的禁言用户列表。用于页面显示。搜索时从[channelMutedMemberList]过滤，结果放入这个列表
     */
    private val displayChannelMutedMemberList: ArrayList<ChannelListMember> = arrayListOf()

    /**
     * 从接口拉回来的全部禁言用户列表。清空搜索时用它恢复页面显示的列表。
     */
    private val channelMutedMemberList: ArrayList<ChannelListMember> = arrayListOf()

    /**
     * True while the list is in multi-select mode, where item taps toggle selection and the title
     * bar shows a confirm text instead of the more icon.
     */
    private var mSelectMore = false

    /**
     * Scratch list rebuilt on every confirm tap from the selected display items.
     */
    private val mSelectMemberIds: ArrayList<String> = arrayListOf()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initData()
        registerListener()
    }

    private fun initViews() {
        binding.vTitlebarCommon.titleBarCommonTitle.run {
            text = ChannelUtil.getChannelStr(getString(R.string.channle_info_ban))
        }

        binding.vTitlebarCommon.titleBarCommonRightImg.run {
            visibility = View.VISIBLE
            setImageResource(com.prirator.R.mipmap.icon_docs_more)
        }

        progressDialogHelper = ProgressDialogHelper(requireContext())

        // The adapter holds this exact list instance, so in-place edits plus a notify call are how
        // the list view is refreshed.
        adapter = ChannelMemberCommonListRvAdapter(displayChannelMutedMemberList, "")
        binding.rvMemberList.run {
            layoutManager = LinearLayoutManager(this@ChannelChatBanFragment.context)
            adapter = this@ChannelChatBanFragment.adapter
        }
    }

    private fun initData() {
        moreDialog = WorkplusBottomPopDialog()

        // Receives members added through the member list screen; unregistered in onDestroy.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mBroadcastReceiver, IntentFilter("ACTION_CHANNEL_ADD_MEMBER"))

        binding.swAllMembersChatBan.run {
            // With a MUTE_UNIT of -1 the switch starts off; any other value, or no arguments,
            // starts it on.
            isChecked = muteUnit == null || muteUnit != -1L
        }

        // The first load hides the search and list in mute mode; getMuteMembers reapplies this
        // after the query returns.
        updateMuteMode(muteUnit!! > -1)
        getMuteMembers()
    }

    private fun registerListener() {
        // In select mode, back leaves select mode and clears selections instead of closing the
        // screen.
        binding.vTitlebarCommon.titleBarCommonBack.setOnClickListener {
            if (mSelectMore) {
                updateSelectViewUI(false)
            } else {
                finish()
            }
        }

        adapter.setOnItemClickListener { _, _, i ->
            if (mSelectMore) {
                // The index refers to the display list, since the adapter draws from it, so the
                // right member is toggled even while a search filter is active.
                displayChannelMutedMemberList[i].select = !displayChannelMutedMemberList[i].select
                adapter.notifyItemChanged(i)
            }
        }

        // The tap does not toggle the switch itself; the request asks for the opposite of the
        // current state, and the switch is flipped only after the call succeeds.
        binding.swAllMembersChatBan.setOnClickNotPerformToggle {
            allMemberMute(!binding.swAllMembersChatBan.isChecked)
        }

        binding.vTitlebarCommon.titleBarCommonRightImg.setOnClickListener {
            moreDialog?.run {
                // Menu entry 0 opens the member picker to add banned members, entry 1 enters
                // multi-select mode.
                setOnItemClickListener { position, _ ->
                    when (position) {
                        0 -> {
                            routeAdd()
                            this.dismiss()
                        }

                        1 -> {
                            updateSelectViewUI(true)
                            this.dismiss()
                        }
                    }
                }
            }

            // Shows the popup anchored to this fragment, using the dialog whose item listener was
            // just set.
            createChannelBanMembersMorePopup(mActivity, this, moreDialog)
        }

        binding.vTitlebarCommon.titleBarCommonRightText.setOnClickListener {
            mSelectMemberIds.clear()
            displayChannelMutedMemberList.filter { it.select == true }.forEach { mSelectMemberIds.add(it.memberId.id) }

            if (mSelectMemberIds.isNotEmpty()) {
                updateSelectViewUI(false)
                // A copy is passed because mSelectMemberIds is cleared and refilled on the next
                // confirm tap, while the request still needs these ids afterwards to prune the
                // lists.
                unMuteMember(ArrayList(mSelectMemberIds))
            }
        }


        binding.etSearchContent.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                binding.ivIconClear.visibility = if (s.isNotEmpty()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                // An empty query restores the full list; any other text rebuilds the display list
                // from the full one.
                when (s.length) {
                    0 -> {
                        displayChannelMutedMemberList.clear()
                        displayChannelMutedMemberList.addAll(channelMutedMemberList)
                        adapter.notifyDataSetChanged()
                    }

                    else -> {
                        // This filters the full server list, so a shorter query brings back
                        // members hidden by a longer one.
                        channelMutedMemberList.filter {
                            // String.contains is case sensitive here, so the query "An" keeps
                            // "Anna" but drops "anna".
                            it.name.contains(s.toString())
                        }.let {
                            displayChannelMutedMemberList.clear()
                            displayChannelMutedMemberList.addAll(it)
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}
        })

        binding.ivIconClear.setOnClickListener {
            binding.etSearchContent.setText("")
            displayChannelMutedMemberList.clear()
            displayChannelMutedMemberList.addAll(channelMutedMemberList)
            adapter.notifyDataSetChanged()
        }
    }

    private fun getMuteMembers() {
        // Each result page is appended to both lists and is never replaced, so the lists are
        // filled only once per view.
        ChannelManager.queryRemoteChannelMembers(mActivity, channelId!!, "muted", skip) { channelListResult ->
            binding.rvMemberList.visibility = View.VISIBLE
            totalCount = channelListResult.totalCount
            channelListResult.records.run {
                displayChannelMutedMemberList.addAll(this)
                channelMutedMemberList.addAll(this)
                adapter.notifyDataSetChanged()
            }

            // Reapplies the switch state so that in mute mode the list stays hidden even after the
            // records arrive.
            updateMuteMode(binding.swAllMembersChatBan.isChecked)
        }
    }

    /**
     * 跳转到成员列表，添加禁言人员
     */
    private fun routeAdd() {
        ChannelMemberCommonListActivity.startActivity(mActivity, channelId!!, ChannelFuncType.BAN_FUNC)
    }

    /**
     * Only when the call succeeds does onEach run to set the switch and the mute layout;
     * onCompletion dismisses the progress dialog on both success and failure, and catch shows the
     * server message for HttpResultException and drops other exceptions without a message.
     */
    private fun allMemberMute(mute: Boolean) {
        progressDialogHelper.show()

        suspend {
            if (mute) {
                // An empty member list together with the duration constant is the request used for
                // muting the whole channel.
                ChannelManager.queryRemoteMuteChannelSuspend(requireContext(), channelId!!, ChannelMembersMuteRequest(arrayListOf(), 9999999999999))
            } else {
                // An empty member list is the request used for lifting the channel-wide mute.
                ChannelManager.queryRemoteUnMuteChannelSuspend(requireContext(), channelId!!, ChannelMembersRequest(arrayListOf()))
            }

        }.asFlow().onEach {
            binding.swAllMembersChatBan.isChecked = mute
            updateMuteMode(mute)

        }.onCompletion {
            progressDialogHelper.dismiss()

        }.catch { exception ->
            if (exception is HttpResultException) {
                AtworkToast.showToast(exception.errorMsg)
            }
        }.launchIn(lifecycleScope)
    }

    /**
     * 取消禁言的接口
     */
    private fun unMuteMember(memberIds: ArrayList<String>) {
        progressDialogHelper.show()

        suspend {
            ChannelManager.queryRemoteUnMuteChannelSuspend(requireContext(), channelId!!, ChannelMembersRequest(memberIds))

        }.asFlow().onEach {
            // On success the ids leave both lists; for example, with ids [a, b] and a display list
            // of [a, c], only c remains and the list stays visible.
            channelMutedMemberList.removeAll { memberIds.contains(it.memberId.id) }
            displayChannelMutedMemberList.filter { memberIds.contains(it.memberId.id) }.run {
                if (this.isNotEmpty()) {
                    displayChannelMutedMemberList.removeAll(this.toSet())
                    adapter.notifyDataSetChanged()
                }
            }
            // When the last shown member is removed, the no-data view replaces the list.
            binding.rvMemberList.visibility = if (displayChannelMutedMemberList.isEmpty()) View.GONE else View.VISIBLE
            binding.layoutNoData.rlRoot.visibility = if (displayChannelMutedMemberList.isEmpty()) View.VISIBLE else View.GONE

        }.onCompletion {
            progressDialogHelper.dismiss()

        }.catch { exception ->
            if (exception is HttpResultException) {
                AtworkToast.showToast(exception.errorMsg)
            }
        }.launchIn(lifecycleScope)
    }

    /**
     * Besides toggling the search, list and empty views, this always leaves select mode and clears
     * every selection, so any change of mute state discards a pending multi-select.
     */
    private fun updateMuteMode(mute: Boolean) {
        binding.run {
            llSearch.visibility = if (mute) View.GONE else View.VISIBLE
            // In mute mode both the list and the empty view are hidden; otherwise exactly one of
            // them is shown, depending on whether the display list is empty.
            rvMemberList.visibility = if (mute || displayChannelMutedMemberList.size <= 0) View.GONE else View.VISIBLE
            layoutNoData.rlRoot.visibility = if (mute || displayChannelMutedMemberList.size != 0) View.GONE else View.VISIBLE

            mSelectMore = false
            vTitlebarCommon.titleBarCommonBack.setImageResource(R.mipmap.icon_back)
            displayChannelMutedMemberList.filter { it.select == true }.forEach {
                it.select = false
            }
            vTitlebarCommon.titleBarCommonRightImg.visibility = View.VISIBLE
            vTitlebarCommon.titleBarCommonRightText.visibility = View.GONE
            // The more menu is offered only when the channel is not fully muted.
            vTitlebarCommon.titleBarCommonRightImg.visibility = if (mute) {
                View.GONE
            } else {
                View.VISIBLE
            }
            adapter.selectMore(mSelectMore)
        }
    }

    /**
     * Switches the title bar between the back icon with the more menu and the close icon with a
     * confirm text; leaving select mode clears all selection flags before the adapter redraws.
     */
    private fun updateSelectViewUI(selectMore: Boolean) {
        mSelectMore = selectMore
        if (mSelectMore) {
            binding.vTitlebarCommon.titleBarCommonBack.setImageResource(R.mipmap.icon_close_black)
        } else {
            binding.vTitlebarCommon.titleBarCommonBack.setImageResource(R.mipmap.icon_back)
            displayChannelMutedMemberList.filter { it.select == true }.forEach {
                it.select = false
            }
        }

        binding.vTitlebarCommon.titleBarCommonRightImg.visibility = if (mSelectMore) {
            View.GONE
        } else {
            View.VISIBLE
        }

        binding.vTitlebarCommon.titleBarCommonRightText.run {
            visibility = if (mSelectMore) {
                View.VISIBLE
            } else {
                View.GONE
            }

            text = this@ChannelChatBanFragment.context?.getString(R.string.confirm)
        }

        adapter.selectMore(mSelectMore)
    }

    override fun onBackPressed(): Boolean {
        return super.onBackPressed()
    }

    private val mBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Added members are appended to both lists even while a search is active, so they show
            // up in the display list whether or not they match the current query.
            intent.getParcelableArrayListExtra<ChannelListMember>("CHANNEL_ADD_MEMBER")!!.run {
                displayChannelMutedMemberList.addAll(this)
                channelMutedMemberList.addAll(this)
                binding.rvMemberList.visibility = View.VISIBLE
                binding.layoutNoData.rlRoot.visibility = View.GONE
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mBroadcastReceiver)
    }

    companion object
}
