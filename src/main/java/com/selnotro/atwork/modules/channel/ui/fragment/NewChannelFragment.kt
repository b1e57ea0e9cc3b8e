/*
 * Builds and sends a request for a new channel from a form: a required name, an optional
 * description, public or private openness, and a member list kept in members. The grid adapter
 * shows the members with an add cell and a remove cell. The add cell seeds the shared chosen list
 * with the current members and replaces them with the picker's answer, while each member cell's
 * remove button comes back through AddOrRemoveListener. refreshMembers must run after every change
 * to members so the grid and the count stay in step. On create, a successful request sends a local
 * ACTION_JOIN_CHANNEL broadcast and closes the screen.
 */
package com.selnotro.atwork.modules.channel.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelIntro
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelRequestMember
import com.selnotro.atwork.api.sdk.chatroom.model.CreateChannelRequest
import com.selnotro.atwork.databinding.FragmentNewChannelBinding
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.channel.ChannelUtil
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.channel.adapter.ChannelUserListBaseAdapter
import com.selnotro.atwork.modules.channel.service.ChannelManager
import com.selnotro.atwork.modules.chat.adapter.CanOperationType
import com.selnotro.atwork.modules.contact.route.routeUserSelect
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Creates a channel: its name (required), description, type (public or private) and first members,
 * shown in the member grid with an add cell (the people picker) and a remove cell (remove mode).
 */
class NewChannelFragment : BackHandledFragment(R.layout.fragment_new_channel) {

    /** Hears a member cell's remove button. */
    interface AddOrRemoveListener {
        fun removeUser(showListItem: ShowListItem?)
    }

    private val binding: FragmentNewChannelBinding by binding(FragmentNewChannelBinding::bind)

    private val members = ArrayList<ShowListItem>()
    private var openness = true
    private lateinit var adapter: ChannelUserListBaseAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.titleBar.titleBarCommonTitle.text = ChannelUtil.getChannelStr(getString(R.string.channel_new))
        binding.titleBar.titleBarCommonBack.setOnClickListener { onBackPressed() }

        adapter = ChannelUserListBaseAdapter(requireActivity(), CanOperationType.CanAddAndRemove, object : AddOrRemoveListener {
            override fun removeUser(showListItem: ShowListItem?) {
                // Removal is by id; a null item removes only members whose id is null.
                members.removeAll { it.id == showListItem?.id }
                refreshMembers()
            }
        })
        binding.gridMembers.adapter = adapter
        binding.gridMembers.setOnItemClickListener { _, _, position, _ ->
            when (position) {
                adapter.addPosition -> {
                    // the picker starts from the shared chosen list: the channel's members, not an earlier picker's picks
                    SelectedContactList.setContactList(members)
                    routeUserSelect({ UserSelectControlAction(isSuggestiveHideMe = true) }) { picked ->
                        if (picked.isEmpty()) return@routeUserSelect
                        // The pick replaces the whole list rather than adding to it, so people
                        // unticked in the picker drop out; an empty pick returned earlier and
                        // changed nothing.
                        members.clear()
                        members.addAll(picked)
                        refreshMembers()
                    }
                }
                adapter.removePosition -> adapter.removeClick()
            }
        }
        binding.ivPublicSelect.setOnClickListener { selectOpenness(true) }
        binding.ivPrivateSelect.setOnClickListener { selectOpenness(false) }
        binding.tvNewChannel.setOnClickListener { createChannel() }
        // Public unless only private is allowed: having public permission, or lacking private
        // permission, chooses public; for example, public denied and private allowed gives false
        // || !true, which is private.
        selectOpenness(ChannelManager.hasNewPublicChannelPermission() || !ChannelManager.hasNewPrivateChannelPermission())
        refreshMembers()
    }

    private fun selectOpenness(public: Boolean) {
        openness = public
        binding.ivPublicSelect.isSelected = public
        binding.ivPrivateSelect.isSelected = !public
    }

    private fun refreshMembers() {
        adapter.setUserContactItemList(CanOperationType.CanAddAndRemove, members)
        binding.tvMembers.text = members.size.toString()
    }

    private fun createChannel() {
        val name = binding.etChannelName.text.toString().trim()
        // A blank or whitespace-only name stops here with a toast and sends nothing.
        if (name.isEmpty()) {
            toast(ChannelUtil.getChannelStr(getString(R.string.channel_input_modify_name)))
            return
        }
        val desc = binding.etChannelDesc.text.toString().trim()
        // An empty description is sent as no intro at all; every picked person goes in with the
        // fixed string member as the second field.
        val request = CreateChannelRequest(
            ownerId = LoginUserInfo.getInstance().getLoginUserId(requireContext()),
            name = name,
            intro = if (desc.isEmpty()) null else ChannelIntro(desc),
            members = ArrayList(members.map { ChannelRequestMember(it.id, "member", it.title, it.avatar) }),
            openness = openness,
        )
        // The button stays disabled until the request fails, which blocks a second submit while
        // one is in flight.
        binding.tvNewChannel.isEnabled = false
        binding.pbLoading.visibility = View.VISIBLE
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                ChannelManager.queryRemoteCreateChannelSuspend(requireContext(), request)
                // The broadcast goes out only after the server call returned without throwing, and
                // then the screen finishes.
                LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent("ACTION_JOIN_CHANNEL"))
                finish()
            } catch (e: Exception) {
                // Cancellation, as when the view is destroyed, is rethrown untouched, so it is
                // neither reported as an error nor followed by writes to a view that is gone.
                if (e is CancellationException) throw e
                binding.tvNewChannel.isEnabled = true
                binding.pbLoading.visibility = View.GONE
                ErrorHandleUtil.handleError(e)
            }
        }
    }
}
