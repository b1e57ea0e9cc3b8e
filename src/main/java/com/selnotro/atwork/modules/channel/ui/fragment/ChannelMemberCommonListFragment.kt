/*
 * Lists a channel's members for selection and sends the selection to the server as a mute, an
 * admin addition or an ownership transfer, or returns it as an @-mention list, depending on the
 * CHANNEL_FUNC_TYPE argument. initData reads the arguments, binds the adapter to channelMemberList
 * and loads members once. The loaded members are kept twice: channelMemberList is what the adapter
 * shows, and sourceChannelMemberList is the full copy that the search box filters from and
 * restores. Item clicks toggle each member's select flag. The confirm button gathers the chosen
 * ids into mSelectMemberIds and runs a one-shot flow in lifecycleScope that shows a progress
 * dialog, reports the result and closes the fragment.
 */
package com.selnotro.atwork.modules.channel.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelListMember
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMemberRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMembersMuteRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMembersRequest
import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.databinding.FragmentChannelMemberListBinding
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.channel.adapter.ChannelMemberCommonListRvAdapter
import com.selnotro.atwork.modules.channel.helper.ChannelFuncHelper
import com.selnotro.atwork.modules.channel.service.ChannelManager
import com.selnotro.atwork.support.BackHandledFragment
import com.w6s.ctxApp
import com.w6s.delayOnMainThread
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

class ChannelMemberCommonListFragment: BackHandledFragment(R.layout.fragment_channel_member_list) {

    private val binding: FragmentChannelMemberListBinding by binding(FragmentChannelMemberListBinding::bind)

    private lateinit var adapter: ChannelMemberCommonListRvAdapter
    private lateinit var progressDialogHelper: ProgressDialogHelper


    /**
     * Passed as the offset argument of the member query. Nothing here changes it, so every load
     * passes 0.
     */
    private var skip = 0

    /**
     * The adapter keeps a reference to this list, so it is changed in place with clear and addAll;
     * assigning a new list would leave the adapter showing the old one.
     */
    private var channelMemberList = ArrayList<ChannelListMember>()

    // 数据源
    private var sourceChannelMemberList = ArrayList<ChannelListMember>()

    private var mChannelId = ""

    /**
     * Readable from outside but set only here; it is refilled from the selected members each time
     * confirm is pressed for the mute, admin or transfer types.
     */
    var mSelectMemberIds = arrayListOf<String>()
        private set

    // @用户列表
    private val mSelectedContactList = arrayListOf<User>()

    // 区分功能 像：禁言，添加管理员等
    private var type = ""

    /**
     * The order matters: initData creates the lateinit adapter that registerListener uses, so
     * swapping them throws UninitializedPropertyAccessException.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
        initData()
        registerListener()
    }

    private fun initViews() {
        binding.titleBar.let {
            it.titleBarCommonTitle.text = getString(R.string.select_contact_title)
            it.titleBarCommonRightText.text = getString(R.string.confirm)
            it.titleBarCommonTitle.visibility = View.VISIBLE
        }
    }

    private fun initData() {
        progressDialogHelper = ProgressDialogHelper(mActivity)

        // Both arguments are required; a missing value throws a NullPointerException through !!.
        mChannelId = arguments?.getString("CHANNEL_ID")!!
        type = arguments?.getString("CHANNEL_FUNC_TYPE")!!
        // The search bar is shown only for muting; for the other types the list cannot be
        // filtered.
        if (type == "BAN_FUNC") {
            binding.llSearch.visibility = View.VISIBLE
        }

        adapter = ChannelMemberCommonListRvAdapter(channelMemberList, type)
        adapter.apply {
            isSelectMode = true
        }

        binding.run {
            rvMemberList.layoutManager = LinearLayoutManager(context)
            rvMemberList.adapter = adapter
        }

        loadChannelMemberList()

    }

    private fun registerListener() {
        // 点击返回
        binding.titleBar.titleBarCommonBack.setOnClickListener { finish() }

        // 点击成员list  可以选择多个用户
        adapter.setOnItemClickListener { _, _, i ->
            if (type == "TRANSFER_OWNER") {
                // For ownership transfer, at most one member can be selected. If one is already
                // selected and a different member is tapped, a toast formatted with "1" is shown
                // and nothing changes. Tapping the selected member again still deselects it.
                if (channelMemberList.filter { it.select }.isNotEmpty() && !channelMemberList[i].select) {
                    val number = getString(R.string.toast_select_voip_conf_max)
                    AtworkToast.showToast(String.format(number, "1"))
                    return@setOnItemClickListener
                }
            }
            // The flag lives on the member object, which the filtered and source lists share, so a
            // selection survives a search and clearing it.
            channelMemberList[i].select = !channelMemberList[i].select
            adapter.notifyItemChanged(i)

        }

        // 点击确定 => 根据不同功能 执行对应的操作
        binding.titleBar.titleBarCommonRightText.setOnClickListener {
            when (type) {
                // 禁言
                "BAN_FUNC" -> {
                    mSelectMemberIds.clear()
                    // Selected members with a positive muteUntil are left out of the request. If
                    // every selected member is left out, nothing is sent.
                    channelMemberList
                        .filter { it.select && (it.muteUntil == null || it.muteUntil!! <= 0L) }
                        .forEach { mSelectMemberIds.add(it.memberId.id) }
                    if (mSelectMemberIds.isNotEmpty()) {
                        banChannelMember()
                    }
                }

                // 添加管理员
                "ADMIN_FUNC" -> {
                    mSelectMemberIds.clear()
                    channelMemberList
                        .filter { it.select }
                        .forEach { mSelectMemberIds.add(it.memberId.id) }
                    if (mSelectMemberIds.isNotEmpty()) {
                        addChannelAdmin()
                    }
                }

                // @
                "AT" -> {
                    // No ids are collected here; buildAtContactList reads the select flags
                    // directly.
                    buildAtContactList()
                }

                // 转让群主
                "TRANSFER_OWNER" -> {
                    mSelectMemberIds.clear()
                    channelMemberList
                        .filter { it.select }
                        .forEach { mSelectMemberIds.add(it.memberId.id) }
                    if (mSelectMemberIds.isNotEmpty()) {
                        transferChannelOwner()
                    }
                }
            }

        }

        // 监听输入框
        binding.etSearchContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // 清除按钮 显示与隐藏
                binding.ivIconClear.visibility = if (s.isNotEmpty()) View.VISIBLE else View.GONE

                // An empty query restores the full loaded list instead of filtering.
                if (s.isEmpty()) {
                    channelMemberList.clear()
                    channelMemberList.addAll(sourceChannelMemberList)
                    adapter.notifyDataSetChanged()
                    return
                }
                // This is a case-sensitive substring match on name over the full list. For
                // example, "an" matches "Dan" but not "Andy".
                val result = sourceChannelMemberList
                    .filter {
                        it.name.contains(s.toString())
                    }
                channelMemberList.clear()
                channelMemberList.addAll(result)
                adapter.notifyDataSetChanged()
            }

            override fun afterTextChanged(s: Editable?) {}

        })

        // setText("") also fires onTextChanged with empty text, which restores the list and hides
        // this icon as well.
        binding.ivIconClear.setOnClickListener {
            binding.etSearchContent.setText("")
            channelMemberList.clear()
            channelMemberList.addAll(sourceChannelMemberList)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * 加载群成员列表
     */
    private fun loadChannelMemberList() {
        binding.pbLoading.visibility = View.VISIBLE
        val loginUserId = LoginUserInfo.getInstance().getLoginUserId(mActivity)
        // The result arrives in a callback. Its records are appended, not replaced, so each call
        // adds to what is already shown.
        ChannelManager.queryRemoteChannelMembers(mActivity, mChannelId, "", skip) {
            binding.pbLoading.visibility = View.GONE
            binding.rvMemberList.visibility = View.VISIBLE
            // Every other member is kept, but the logged-in user is kept only when
            // isValidChannelUser accepts their state.
            val result = it.records
                .filter {
                    (ChannelFuncHelper.isValidChannelUser(it.state) && it.memberId.id == loginUserId) || it.memberId.id != loginUserId
                }
                .toMutableList()
            channelMemberList.addAll(result)
            sourceChannelMemberList.addAll(result)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * 添加群管理员
     */
    private fun addChannelAdmin() {
        progressDialogHelper.show()
        val request = ChannelMembersRequest(mSelectMemberIds)
        // The suspend block becomes a flow that emits the single call result. onEach runs on
        // success, and onCompletion hides the loading views on both success and failure. catch
        // then shows a toast only for HttpResultException; other exception types end without a
        // message. Collection stops with the fragment's lifecycle.
        suspend {
            ChannelManager.queryRemoteAddChannelAdminSuspend(requireContext(), mChannelId, request)
        }.asFlow()
            .onEach {
                // The broadcast goes through the application context, so it can still be sent
                // after finish.
                finish()
                val intent = Intent("ACTION_ADD_ADMIN").apply {
                    putExtra("DATA_ADD_ADMIN", it)
                }
                LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(intent)
            }.onCompletion {
                binding.pbLoading.visibility = View.GONE
                progressDialogHelper.dismiss()
            }.catch {
                if (it is HttpResultException) {
                    AtworkToast.showToast(it.errorMsg)
                }
            }.launchIn(lifecycleScope)
    }


    /**
     * 禁言群成员
     */
    private fun banChannelMember() {
        progressDialogHelper.show()
        val request = ChannelMembersMuteRequest(mSelectMemberIds, 9999999999999L)
        suspend {
            ChannelManager.queryRemoteMuteChannelSuspend(requireContext(), mChannelId, request)
        }.asFlow().onEach {
            mSelectMemberIds.clear()
            val intent = Intent("ACTION_CHANNEL_ADD_MEMBER").apply {
                // The broadcast carries a new list of all selected member objects, including any
                // that the muteUntil check left out of the request.
                putExtra("CHANNEL_ADD_MEMBER", ArrayList(channelMemberList.filter { it.select }))
            }
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent)

            AtworkToast.showToast(getString(com.prirator.R.string.doc_ops_success))
            finish()
        }.onCompletion {
            binding.pbLoading.visibility = View.GONE
            progressDialogHelper.dismiss()
        }.catch {
            if (it is HttpResultException) {
                // The ids are cleared on an HTTP error so that the next confirm starts from an
                // empty list.
                mSelectMemberIds.clear()
                AtworkToast.showToast(it.errorMsg)
            }
        }.launchIn(lifecycleScope)
    }

    /**
     * 转让群主
     */
    private fun transferChannelOwner() {
        progressDialogHelper.show()
        // Only the first id is sent; the click handler keeps this selection to a single member.
        val request = ChannelMemberRequest(mSelectMemberIds[0])
        suspend {
            ChannelManager.queryRemoteTransferChannelSuspend(requireContext(), mChannelId, request)
        }.asFlow().onEach {
            toast(R.string.group_owner_transfer_successfully)
            // Finishing waits 1500 ms after the success toast instead of closing at once.
            delayOnMainThread(1500L) {
                finish()
            }
        }.onCompletion {
            binding.pbLoading.visibility = View.GONE
            progressDialogHelper.dismiss()
        }.catch {
            if (it is HttpResultException) {
                AtworkToast.showToast(it.errorMsg)
            }
        }.launchIn(lifecycleScope)
    }

    /**
     * 构造@人接口返回值
     */
    private fun buildAtContactList() {
        // Each selected member is copied into a User with id, domain, avatar, name and nickname.
        channelMemberList
            .filter { it.select }
            .forEach {
                val user = User().apply {
                    mUserId = it.memberId.id
                    mDomainId = it.memberId.domainId
                    mAvatar = it.avatar
                    mName = it.name
                    mNickname = it.nickName
                }
                mSelectedContactList.add(user)
            }
        // The result intent carries no extras; the selection is handed over through
        // SelectedContactList instead.
        val intent = Intent()
        SelectedContactList.setContactList(mSelectedContactList)
        requireActivity().setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
