/*
 * Shows a discussion's admin members in a five-column grid and lets the user add or remove admins.
 * The view model owns the member list, the loading flag and the remove-mode flag as flows, and the
 * fragment collects each one into the adapter, a progress dialog and a count label while the view
 * lives. Taps on the special grid cells either open the member picker or toggle remove mode.
 * Picker results and remove taps go back to the view model, whose flows then refresh the screen.
 */
package com.selnotro.atwork.modules.discussion.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentDiscussionAdminManagerBinding
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.modules.discussion.adapter.DiscussionMembersInManageChatAdapter
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberItemInfoType
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberSelectControlAction
import com.selnotro.atwork.modules.discussion.route.DiscussionMemberSelectResultFragment
import com.selnotro.atwork.modules.discussion.route.routeDiscussionMemberSelect
import com.selnotro.atwork.modules.discussion.vm.DiscussionAdminManagerVM
import com.selnotro.atwork.support.BackHandledFragment
import kotlinx.coroutines.launch

class DiscussionAdminManagerFragment : BackHandledFragment(R.layout.fragment_discussion_admin_manager) {

    private val binding by binding(FragmentDiscussionAdminManagerBinding::bind)

    private lateinit var discussionId: String

    private val discussionChatAdminVM by viewModels<DiscussionAdminManagerVM>()

    private var progressDialogHelper: ProgressDialogHelper? = null

    private lateinit var adapter: DiscussionMembersInManageChatAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initData()
        registerListener()
        // Must run after initData, because discussionId is lateinit and reading it before it is
        // assigned throws.
        discussionChatAdminVM.queryDiscussionChatMemberStatus(requireContext(), discussionId)
        // A member picker left open when this screen was re-created hands its pick to this fragment.
        if (savedInstanceState != null && childFragmentManager.findFragmentByTag(DiscussionMemberSelectResultFragment.TAG) != null) routeAdd()
    }

    private fun initViews() {
        binding.apply {
            vTitlebarCommon.apply {
                titleBarCommonTitle.setText(R.string.discussion_set_chat_admin)
            }
        }

        progressDialogHelper = ProgressDialogHelper(requireContext())

        // The adapter starts with the members the view model already holds, so the grid is not
        // empty on re-creation; later lists arrive through the members collector below.
        adapter = DiscussionMembersInManageChatAdapter(discussionChatAdminVM.members.value)

        binding.rvMemberList.adapter = adapter
        binding.rvMemberList.layoutManager = GridLayoutManager(context, 5)

        // Each collector uses the view lifecycle scope, so it stops when the view is destroyed and
        // never touches a stale binding.
        viewLifecycleOwner.lifecycleScope.launch {
            discussionChatAdminVM.loading.collect {
                if (it) {
                    progressDialogHelper?.show()
                } else {
                    progressDialogHelper?.dismiss()
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            discussionChatAdminVM.removeMode.collect {
                adapter.removeMode = it
                // Redraws every cell because the remove-mode flag changes how each member cell is
                // drawn, not just one item.
                adapter.notifyDataSetChanged()
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            discussionChatAdminVM.members.collect {
                adapter.setList(it)

                // The two counts are read from the view model each time the list is emitted. The
                // format receives the current admin count first and the allowed count second.
                binding.tvDiscussionMembersBannedLabel.text =
                    String.format(getString(R.string.discussion_manager_members),
                        discussionChatAdminVM.hasSet2AdminMembersSize,
                        discussionChatAdminVM.canSet2AdminMembersSize)
            }
        }

    }

    private fun initData() {
        // If the "discussionId" argument is absent, the field stays unassigned and the status
        // query in onViewCreated throws.
        arguments?.getString("discussionId")?.let { discussionId = it }
    }

    private fun registerListener() {

        binding.apply {
            vTitlebarCommon.apply {
                titleBarCommonBack.setOnClickListener {
                    onBackPressed()
                }
            }
        }

        adapter.setOnItemClickListener { _, _, position ->
            val memberInfo = discussionChatAdminVM.members.value[position]
            when (memberInfo.type) {
                DiscussionMemberItemInfoType.ADD -> routeAdd()
                DiscussionMemberItemInfoType.REMOVE -> discussionChatAdminVM.switchRemoveMode()
                else -> {}
            }
        }

        adapter.setOnItemRemoveBtnClick { position, contact ->
            discussionChatAdminVM.unAdminDiscussionMembersChat(requireContext(), discussionId, listOf(contact))
        }

    }

    private fun routeAdd() {
        // The first lambda builds the picker setup. Current member contacts come in as already
        // selected, with null contacts dropped. The user cannot pick themselves, and the selection
        // is capped by maxSelectCount.
        routeDiscussionMemberSelect(this, {
            DiscussionMemberSelectControlAction(discussionId = discussionId,
                memberNeedToSelect = discussionChatAdminVM.members.value.map { it.contact }.filterNotNull(),
                canSelectSelf = false,
                maxCount = discussionChatAdminVM.maxSelectCount)
        }, {
            it?.let {
                // keep only the selected contacts that are not already in the member list
                val list = arrayListOf<ShowListItem>()
                for (item in it) {
                    // Matching is by contact id. For example, with members A and B and a pick of B
                    // and C, only C is kept.
                    if (discussionChatAdminVM.members.value.none { member -> member.contact?.id == item.id }) {
                        list += item

                    }
                }

                // When every picked contact is already a member, no admin request is sent.
                if (list.isEmpty()) {
                    return@routeDiscussionMemberSelect
                }
                discussionChatAdminVM.adminDiscussionMembersChat(requireContext(), discussionId, list)

            }
        })

    }

    override fun onBackPressed(): Boolean {
        // The first back press only leaves remove mode and is reported as handled. A later press
        // falls through to normal back handling.
        if (discussionChatAdminVM.removeMode.value) {
            discussionChatAdminVM.revertRemoveMode()
            return true
        }

        return super.onBackPressed()
    }

}
