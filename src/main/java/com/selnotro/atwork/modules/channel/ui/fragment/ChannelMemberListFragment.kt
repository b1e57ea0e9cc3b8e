/*
 * Lists a channel's current members with a name search, and lets the user invite or remove
 * members. Members come from the server into sourceMemberList, the full set, and are copied into
 * memberList, the adapter's list, which the search box refills with the matches. Both lists hold
 * the same member objects, so a tick set through one shows in the other. The more menu leads
 * either to the people picker, whose result comes back through onActivityResult as an invite, or
 * to remove mode, where rows are ticked and the confirm text kicks them. After a successful invite
 * or kick the members are loaded again from the server.
 */
package com.selnotro.atwork.modules.channel.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelInviteRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelListMember
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMembersRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelRequestMember
import com.selnotro.atwork.databinding.FragmentChannelMemberListBinding
import com.selnotro.atwork.infrastructure.model.channel.ChannelUtil
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.modules.channel.adapter.ChannelMemberListRvAdapter
import com.selnotro.atwork.modules.channel.helper.ChannelFuncHelper
import com.selnotro.atwork.modules.channel.helper.createChannelAllMembersMorePopup
import com.selnotro.atwork.modules.channel.service.ChannelManager
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The members of a channel, searchable by name; members picked through 添加成员 are invited, and in
 * remove mode the ticked members are kicked.
 * Arguments: CHANNEL_ID, CHANNEL_OPERATION_TYPE, CHANNEL_MEMBER_COUNT.
 */
class ChannelMemberListFragment : BackHandledFragment(R.layout.fragment_channel_member_list) {

    private val binding by binding(FragmentChannelMemberListBinding::bind)

    private lateinit var adapter: ChannelMemberListRvAdapter
    /**
     * The adapter's own list, holding only the rows now shown, so item positions index this list.
     */
    private val memberList = arrayListOf<ChannelListMember>()
    /**
     * Every valid member from the last load; the search always filters from here.
     */
    private val sourceMemberList = arrayListOf<ChannelListMember>()
    private var channelId = ""
    private var operationType = ""
    private var removeMode = false
    private var moreDialog: WorkplusBottomPopDialog? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        channelId = arguments?.getString("CHANNEL_ID") ?: ""
        operationType = arguments?.getString("CHANNEL_OPERATION_TYPE") ?: ""
        adapter = ChannelMemberListRvAdapter(memberList)
        binding.rvMemberList.layoutManager = LinearLayoutManager(context)
        binding.rvMemberList.adapter = adapter
        binding.titleBar.titleBarCommonTitle.text = ChannelUtil.getChannelStr(getString(R.string.channel_member))
        binding.titleBar.titleBarCommonTitle.visibility = View.VISIBLE
        moreDialog = WorkplusBottomPopDialog().apply {
            // Menu position 0 opens the picker and 1 enters remove mode; the dialog closes after
            // any choice.
            setOnItemClickListener { position, _ ->
                when (position) {
                    0 -> pickMembersToAdd()
                    1 -> updateRemoveMode(true)
                }
                dismiss()
            }
        }
        registerListener()
        loadMembers()
    }

    private fun registerListener() {
        binding.titleBar.titleBarCommonBack.setOnClickListener {
            // In remove mode, back only leaves that mode, so a second back is needed to close the
            // screen.
            if (removeMode) updateRemoveMode(false) else finish()
        }
        binding.titleBar.titleBarCommonRightImg.setOnClickListener {
            createChannelAllMembersMorePopup(mActivity, operationType, this, moreDialog)
        }
        binding.titleBar.titleBarCommonRightText.setOnClickListener {
            // Only ticked rows that the current search shows are kicked, since memberList holds
            // just those; with none ticked, nothing is sent.
            val ids = memberList.filter { it.select }.map { it.memberId.id }
            if (ids.isNotEmpty()) kickMembers(ids)
        }
        // Taps toggle a row's tick only in remove mode; outside it a tap does nothing here.
        adapter.setOnItemClickListener { _, _, position ->
            if (removeMode) {
                memberList[position].select = !memberList[position].select
                adapter.notifyItemChanged(position)
            }
        }
        binding.etSearchContent.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                binding.ivIconClear.visibility = if (s.isNotEmpty()) View.VISIBLE else View.GONE
                memberList.clear()
                // A case-sensitive substring match on the name; an empty box restores every
                // member.
                memberList.addAll(sourceMemberList.filter { s.isEmpty() || it.name.contains(s.toString()) })
                adapter.notifyDataSetChanged()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}
        })
        binding.ivIconClear.setOnClickListener { binding.etSearchContent.setText("") }
    }

    private fun updateRemoveMode(mode: Boolean) {
        removeMode = mode
        // Ticks are cleared both on entering and on leaving the mode, and this clears the shown
        // rows too, since both lists share the same objects.
        sourceMemberList.forEach { it.select = false }
        binding.titleBar.titleBarCommonRightText.text = getString(R.string.confirm)
        binding.titleBar.titleBarCommonRightText.visibility = if (mode) View.VISIBLE else View.GONE
        adapter.selectMore(mode)
    }

    private fun loadMembers() {
        binding.pbLoading.visibility = View.VISIBLE
        ChannelManager.queryRemoteChannelMembers(mActivity, channelId, "", 0) { result ->
            binding.pbLoading.visibility = View.GONE
            // Members whose state is leaved or kicked are dropped, and both lists are reset to the
            // rest.
            val valid = result.records.filter { ChannelFuncHelper.isValidChannelUser(it.state) }
            sourceMemberList.clear()
            sourceMemberList.addAll(valid)
            memberList.clear()
            memberList.addAll(valid)
            adapter.notifyDataSetChanged()
        }
    }

    /** 添加成员: people picked from the organisation; the activity hands the answer on to [onActivityResult]. */
    private fun pickMembersToAdd() {
        // a fresh pick: the shared chosen list may hold an earlier picker's picks
        SelectedContactList.clear()
        mActivity.startActivityForResult(UserSelectActivity.getIntent(mActivity, UserSelectControlAction(isSuggestiveHideMe = true)), REQUEST_ADD_MEMBERS)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only this request code together with RESULT_OK goes on; a cancelled pick does nothing.
        if (REQUEST_ADD_MEMBERS != requestCode || Activity.RESULT_OK != resultCode) return
        // Contacts already in the channel, matched by id, are left out, so re-picking an existing
        // member sends no invite for them; with nothing left, no request is made.
        val picked = SelectedContactList.getContactList()
            .filter { contact -> sourceMemberList.none { it.memberId.id == contact.id } }
            .map { ChannelRequestMember(memberId = it.id, name = it.title, avatar = it.avatar) }
        if (picked.isNotEmpty()) inviteMembers(ArrayList(picked))
    }

    private fun inviteMembers(members: ArrayList<ChannelRequestMember>) {
        // On success the list reloads from the server; on failure the error is handled and the
        // list stays as it was. The flow runs in the fragment's lifecycle scope, so it stops when
        // the fragment is destroyed.
        suspend { ChannelManager.queryRemoteInviteChannelMemberSuspend(mActivity, channelId, ChannelInviteRequest(members)) }
            .asFlow()
            .onEach { loadMembers() }
            .catch { ErrorHandleUtil.handleError(it) }
            .launchIn(lifecycleScope)
    }

    private fun kickMembers(ids: List<String>) {
        suspend { ChannelManager.queryRemoteKickChannelMemberSuspend(mActivity, channelId, ChannelMembersRequest(ids)) }
            .asFlow()
            .onEach {
                // Remove mode ends before the reload; on failure the user stays in remove mode
                // with the ticks kept.
                updateRemoveMode(false)
                loadMembers()
            }
            .catch { ErrorHandleUtil.handleError(it) }
            .launchIn(lifecycleScope)
    }

    companion object {
        private const val REQUEST_ADD_MEMBERS = 1
    }
}
