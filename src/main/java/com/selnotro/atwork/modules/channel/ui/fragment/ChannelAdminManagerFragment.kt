/*
 * Shows a channel's admins as a five-column grid of contact tiles followed by an add tile and,
 * while admins exist, a remove tile. The grid starts from the members passed in the arguments,
 * minus the logged-in user. It grows when the picker opened by the add tile sends an
 * "ACTION_ADD_ADMIN" local broadcast, and shrinks after a remote call removes an admin. Every
 * change edits channelMemberContacts, then redraws the adapter and the count label.
 */
package com.selnotro.atwork.modules.channel.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelListMember
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMember
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMembersRequest
import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.databinding.FragmentChannelAdminManagerBinding
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.channel.adapter.ChannelMembersInManageChatAdapter
import com.selnotro.atwork.modules.channel.model.ChannelFuncType
import com.selnotro.atwork.modules.channel.model.ChannelMemberContactItemInfo
import com.selnotro.atwork.modules.channel.model.ChannelMemberItemInfoType
import com.selnotro.atwork.modules.channel.service.ChannelManager
import com.selnotro.atwork.modules.channel.ui.activity.ChannelMemberCommonListActivity
import com.selnotro.atwork.support.BackHandledFragment
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

class ChannelAdminManagerFragment: BackHandledFragment(R.layout.fragment_channel_admin_manager) {

    companion object {

    }

    private val binding by binding(FragmentChannelAdminManagerBinding::bind)

    private lateinit var adapter: ChannelMembersInManageChatAdapter
    private lateinit var progressDialogHelper: ProgressDialogHelper

    /**
     * Read from the "CHANNEL_ID" argument and null if it is absent; routeAdd and removeAdminMember
     * use it with !!, so both throw without that argument.
     */
    private val channelId: String? by lazy {
        arguments?.getString("CHANNEL_ID")
    }
    private val channelMembers: ArrayList<ChannelListMember>? by lazy {
        arguments?.getParcelableArrayList("MANAGER_MEMBERS")
    }

    /**
     * Tile list in display order: contact tiles first, then ADD, then REMOVE when any contact is
     * present. Click positions from the adapter index straight into it.
     */
    private val channelMemberContacts = mutableListOf<ChannelMemberContactItemInfo>()

    /**
     * initViews must run first, because initData and registerListener use the lateinit adapter it
     * creates.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initData()
        registerListener()
    }

    private fun initViews() {
        binding.vTitlebarCommon.titleBarCommonTitle.setText(R.string.discussion_set_chat_admin)
        progressDialogHelper = ProgressDialogHelper(requireContext())
        adapter = ChannelMembersInManageChatAdapter(channelMemberContacts)
        binding.rvMemberList.adapter = adapter
        binding.rvMemberList.layoutManager = GridLayoutManager(context, 5)
    }

    private fun initData() {
        generateData()
    }

    private fun registerListener() {
        binding.vTitlebarCommon.titleBarCommonBack.setOnClickListener {
            onBackPressed()
        }

        // The ADD tile opens the picker and the REMOVE tile turns on the adapter's removeMode.
        // Contact tiles ignore clicks.
        adapter.setOnItemClickListener { _, view, position ->
            when(channelMemberContacts[position].type) {
                ChannelMemberItemInfoType.ADD -> routeAdd()
                ChannelMemberItemInfoType.REMOVE -> {
                    adapter.removeMode = true
                    adapter.notifyDataSetChanged()
                }
                else -> {

                }
            }
        }

        adapter.setOnItemRemoveBtnClick { position, contact ->
            removeAdminMember(position, contact)
        }

        // Registered against the host activity and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mBroadCastReceiver, IntentFilter("ACTION_ADD_ADMIN"))
    }

    private fun generateData() {
        // Members whose id equals the logged-in user's id are left out of the grid and the count.
        val loginUserId = LoginUserInfo.getInstance().getLoginUserId(context)

        val addBtn = ChannelMemberContactItemInfo(ChannelMemberItemInfoType.ADD)
        val removeBtn = ChannelMemberContactItemInfo(ChannelMemberItemInfoType.REMOVE)
        // With no members the grid holds only the ADD tile, so there is nothing to remove.
        if (channelMembers.isNullOrEmpty()) {
            channelMemberContacts.add(addBtn)
            binding.tvChannelMembersBannedLabel.text = String.format(resources.getString(R.string.discussion_manager_members), "0", "10")
        } else {
            channelMembers!!.filter {
                it.memberId.id != loginUserId
            }.forEach {
                val user = User().apply {
                    mUserId = it.memberId.id
                    mAvatar = it.avatar
                    mName = it.name
                    mNickname = it.nickName
                    mDomainId = it.memberId.domainId
                }
                val contactItem = ChannelMemberContactItemInfo(ChannelMemberItemInfoType.CONTACT, user)
                channelMemberContacts.add(contactItem)
            }
            channelMemberContacts.add(addBtn)
            channelMemberContacts.add(removeBtn)
            // The count leaves out the trailing ADD and REMOVE tiles: three members, one of them
            // the logged-in user, give 2 contacts + 2 tiles = 4 items, shown as 2.
            binding.tvChannelMembersBannedLabel.text = String.format(resources.getString(R.string.discussion_manager_members), (channelMemberContacts.size - 2).toString(), "10")
        }

        adapter.notifyDataSetChanged()
    }

    private val mBroadCastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val action = intent.action
            if ("ACTION_ADD_ADMIN" == action) {
                // Each ChannelMember here becomes a CONTACT tile built the same way as in
                // generateData.
                val data = intent.getParcelableArrayListExtra<ChannelMember>("DATA_ADD_ADMIN")

                data?.forEach {
                    val user = User().apply {
                        mUserId = it.memberId.id
                        mAvatar = it.avatar
                        mName = it.name
                        mNickname = it.nickName
                        mDomainId = it.memberId.domainId
                    }
                    val contactItem = ChannelMemberContactItemInfo(ChannelMemberItemInfoType.CONTACT, user)
                    // Inserting at index 0 keeps the ADD and REMOVE tiles at the end. A batch [A,
                    // B] ends up ordered B, A ahead of the admins already listed.
                    channelMemberContacts.add(0, contactItem)
                    // Runs once per added member, so it puts back a missing REMOVE tile, updates
                    // the label and redraws the whole grid each time.
                    addOrRemoveDelBtn()
                }


            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mBroadCastReceiver)
    }

    private fun routeAdd() {
        ChannelMemberCommonListActivity.startActivity(mActivity, channelId!!,
            ChannelFuncType.ADMIN_FUNC
        )
    }

    /**
     * The position comes from the click. The list is only changed after the server call succeeds.
     */
    private fun removeAdminMember(position: Int, contact: ShowListItem) {
        progressDialogHelper.show()

        val request = ChannelMembersRequest(arrayListOf(contact.id))
        // Wraps the single suspend call as a one-value flow. onEach runs only on success,
        // onCompletion runs on success or failure, and the job lives in the fragment's
        // lifecycleScope.
        suspend {
            ChannelManager.queryRemoteRemoveChannelAdminSuspend(requireContext(), channelId!!, request)
        }.asFlow()
            .onEach {
                adapter.notifyItemRemoved(position)
                channelMemberContacts.removeAt(position)
                addOrRemoveDelBtn()
            }
            .onCompletion {
                progressDialogHelper.dismiss()
            }
            .catch {
                if (it is HttpResultException) {
                    AtworkToast.showToast(it.errorMsg)
                }
            }
            .launchIn(lifecycleScope)
    }

    // Keeps the remove button only while admins are listed and refreshes the admin count label.
    private fun addOrRemoveDelBtn() {
        // Example: after the last admin is removed the list is [ADD, REMOVE], so the second branch
        // drops REMOVE at index 1. After an add to [ADD], REMOVE is appended behind it.
        if (channelMemberContacts.isNotEmpty() && channelMemberContacts.any { it.type == ChannelMemberItemInfoType.CONTACT }) {
            if (channelMemberContacts.none { it.type == ChannelMemberItemInfoType.REMOVE }) {
                channelMemberContacts.add(ChannelMemberContactItemInfo(ChannelMemberItemInfoType.REMOVE))
            }
        } else if (channelMemberContacts.size == 2) {
            channelMemberContacts.removeAt(1)
        }

        // Counts only CONTACT tiles, so the label stays correct whether or not REMOVE is present.
        val managerCount = channelMemberContacts.filter {
            it.type == ChannelMemberItemInfoType.CONTACT
        }.size
        binding.tvChannelMembersBannedLabel.text = String.format(resources.getString(R.string.discussion_manager_members), "$managerCount", "10")
        adapter.notifyDataSetChanged()
    }

    /**
     * The first back press, from the system or the title bar, only leaves removeMode and consumes
     * the event. A press outside removeMode goes to the base class.
     */
    override fun onBackPressed(): Boolean {
        if (adapter.removeMode) {
            adapter.removeMode = false
            adapter.notifyDataSetChanged()
            return true
        }
        return super.onBackPressed()
    }
}
