/*
 * Manages who may speak in a discussion group. It shows members in a five-column grid, switches
 * all-member silencing on and off, bans members chosen in a picker and unbans members removed in
 * remove mode. All state lives in DiscussionChatBanVM. The fragment collects its flows on the view
 * lifecycle to redraw, and sends user actions back as view-model calls that take the discussion
 * id. onViewCreated must run initViews before registerListener, because the listeners attach to
 * the adapter built there.
 */
package com.selnotro.atwork.modules.discussion.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentDiscussionSetChatBanBinding
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.discussion.adapter.DiscussionMembersInManageChatAdapter
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberItemInfoType
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberSelectControlAction
import com.selnotro.atwork.modules.discussion.route.DiscussionMemberSelectResultFragment
import com.selnotro.atwork.modules.discussion.route.routeDiscussionMemberSelect
import com.selnotro.atwork.modules.discussion.vm.DiscussionChatBanVM
import com.selnotro.atwork.support.BackHandledFragment
import kotlinx.coroutines.launch

/**
 * 讨论组管理中的禁止群内发言
 */
class DiscussionChatBanFragment : BackHandledFragment(R.layout.fragment_discussion_set_chat_ban) {

    private val binding by binding<FragmentDiscussionSetChatBanBinding>(FragmentDiscussionSetChatBanBinding::bind)

    private val discussionChatBanVM: DiscussionChatBanVM by viewModels()

    /**
     * Created in initViews; only the loading collector shows or dismisses it.
     */
    lateinit var progressDialogHelper: ProgressDialogHelper

    /**
     * Set only when the arguments carry a "discussionId" string; otherwise the first read, in the
     * query from onViewCreated, throws UninitializedPropertyAccessException.
     */
    private lateinit var discussionId: String

    /**
     * Backed by the list in members.value; click positions index back into that same list.
     */
    @SuppressLint("NotifyDataSetChanged")
    lateinit var adapter: DiscussionMembersInManageChatAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
        // initData must set discussionId before the query below reads it.
        initData()
        registerListener()

        // 查询讨论组禁言信息以及成员禁言状态
        discussionChatBanVM.queryDiscussionChatBanAndMemberStatus(requireContext(), discussionId)
        // A member picker left open when this screen was re-created hands its pick to this fragment.
        if (savedInstanceState != null && childFragmentManager.findFragmentByTag(DiscussionMemberSelectResultFragment.TAG) != null) routeAdd()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initViews() {
        binding.vTitlebarCommon.titleBarCommonTitle.setText(R.string.discussion_set_chat_ban)

        progressDialogHelper = ProgressDialogHelper(requireContext())

        // 初始化 成员列表
        adapter = DiscussionMembersInManageChatAdapter(discussionChatBanVM.members.value)
        binding.rvMemberList.adapter = adapter
        // Five cells per row, so eleven items fill two full rows and one cell of a third.
        binding.rvMemberList.layoutManager = GridLayoutManager(context, 5)

        // 监听数据
        viewLifecycleOwner.lifecycleScope.launch {
            // Every loading emission maps straight to the dialog: true shows it, false dismisses
            // it.
            discussionChatBanVM.loading.collect { loading ->
                if (loading) {
                    progressDialogHelper.show()
                } else {
                    progressDialogHelper.dismiss()
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // The switch only reflects this flow; user taps never flip it locally.
            discussionChatBanVM.allMemberChatBan.collect { allMemberChatBan ->
                binding.swAllMembersChatBan.isChecked = allMemberChatBan
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            discussionChatBanVM.removeMode.collect {
                // The flag must reach the adapter before the full redraw, since every item's look
                // can depend on it.
                adapter.removeMode = it
                adapter.notifyDataSetChanged()
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            discussionChatBanVM.members.collect {
                // Redraws the whole grid on each emission; the adapter is never rebuilt.
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun initData() {
        arguments?.let {
            it.getString("discussionId")?.let {
                discussionId = it
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun registerListener() {

        binding.vTitlebarCommon.titleBarCommonBack.setOnClickListener {
            onBackPressed()
        }

        // 点击成员列表item
        adapter.setOnItemClickListener { _, _, position ->
            val member = discussionChatBanVM.members.value[position]
            // ADD and REMOVE are action cells inside the member list; taps on any other type do
            // nothing.
            when (member.type) {
                DiscussionMemberItemInfoType.ADD -> { // 添加成员
                    routeAdd()
                }
                DiscussionMemberItemInfoType.REMOVE -> { // 切换删除模式
                    discussionChatBanVM.switchRemoveMode()
                }
                else -> {

                }
            }
        }

        // 点击 “删除模式” 下成员 item 的 “-” 按钮，取消对该人的禁言
        adapter.setOnItemRemoveBtnClick { _, member ->
            discussionChatBanVM.unbanDiscussionMembersChat(requireContext(), discussionId, listOf(member))
        }

        // 监听 全员禁言 开/关
        binding.swAllMembersChatBan.setOnClickNotPerformToggle {
            // Sends the opposite of the current checked state, e.g. checked true asks to unban
            // everyone; the switch changes only when allMemberChatBan later emits.
            discussionChatBanVM.banOrUnbanDiscussionChat(requireContext(), discussionId, !binding.swAllMembersChatBan.isChecked)
        }
    }

    /**
     * 路由添加成员页面
     */
    private fun routeAdd() {
        // The first lambda builds the picker's control action from the current view-model lists;
        // the second receives the picked contacts.
        routeDiscussionMemberSelect(
            // 传递必要参数
            {
                // filterNotNull drops list items without a contact, so only real members are
                // passed as selected or disabled.
                DiscussionMemberSelectControlAction(
                    discussionId = discussionId,
                    selectedContacts = discussionChatBanVM.members.value.map { contact -> contact.contact }.filterNotNull(), // 传入已选中用户用于禁用显示
                    disabledContacts = discussionChatBanVM.cantBanMembers.value.map { contact -> contact.contact }.filterNotNull().toMutableList() // 禁用不能禁言的成员
                )
            },
            // result 处理选中列表回调
            { selectContacts ->
                LogUtil.d("[discussionChatBan] members: $selectContacts")

                // 更新数据内容
                selectContacts?.let { contacts ->
                    // 过滤已经禁言的成员
                    val filteredContacts = ArrayList<ShowListItem>().also { temp ->
                        for (contact in contacts) {
                            // Matching is by contact id, e.g. picking A and B while A is already
                            // listed bans only B; if every pick is already listed, no request is
                            // sent.
                            if (!discussionChatBanVM.members.value.any { it.contact?.id == contact.id }) {
                                temp.add(contact)
                            }
                        }
                    }

                    // 禁言选中的成员
                    if (filteredContacts.isNotEmpty()) {
                        discussionChatBanVM.banDiscussionMembersChat(requireContext(), discussionId, filteredContacts)
                    }
                }
            }
        )
    }

    /**
     * Returning true consumes the back press so the screen stays open.
     */
    override fun onBackPressed(): Boolean {
        // 删除模式下按返回，先切换到正常模式
        if (discussionChatBanVM.removeMode.value == true) {
            // In remove mode, back leaves that mode first; a second press reaches the default
            // handling.
            discussionChatBanVM.revertRemoveMode()
            return true
        }
        // Outside remove mode the base class decides how back is handled.
        return super.onBackPressed()
    }
}
