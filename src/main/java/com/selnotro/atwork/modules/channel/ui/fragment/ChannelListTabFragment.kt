/*
 * Shows one tab of a channel list, fetching channels from ChannelManager through a coroutine flow
 * bound to lifecycleScope. Each result is stored in netChannelList, and updateData then copies it
 * into channelList, which the adapter reads directly. For tab index 0 the copy keeps only channels
 * where the logged-in user is still a member. A local broadcast receiver keeps the list current: a
 * dismiss removes one channel locally, while an exit or join refetches everything. Tapping a
 * normal row opens a chat session and starts the chat detail screen.
 */
package com.selnotro.atwork.modules.channel.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.chatroom.model.Channel
import com.selnotro.atwork.databinding.FragmentChannelListTabBinding
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.channel.adapter.ChannelRvAdapter
import com.selnotro.atwork.modules.channel.service.ChannelManager
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

class ChannelListTabFragment : BackHandledFragment(R.layout.fragment_channel_list_tab) {

    private val binding: FragmentChannelListTabBinding by binding(FragmentChannelListTabBinding::bind)

    private lateinit var adapter: ChannelRvAdapter

    /**
     * The adapter holds this exact list instance, so it is cleared and refilled in place, and
     * every change must be followed by a notify call.
     */
    private val channelList = arrayListOf<Channel>()

    /**
     * Holds the last unfiltered server result, so a dismiss can remove one entry and filter again
     * without another request.
     */
    private val netChannelList = arrayListOf<Channel>()

    /**
     * Index 0 selects the joined-channels mode: it sets the adapter flag, the 50-item limit and
     * the membership filter. Missing arguments give null, which is treated like any non-zero
     * index.
     */
    private val mIndex: Int? by lazy {
        arguments?.getInt("_INDEX", 0)
    }

    private var joinedLimit = 50

    private var joinedSkip = 0

    private var noJoinedLimit = 10

    /**
     * initViews must run first because the lateinit adapter is used by initData's callbacks and by
     * registerListener.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
        initData()
        registerListener()
    }

    private fun initData() {
        val intentFilter = IntentFilter().apply {
            addAction("ACTION_DISMISS_CHANNEL")
            addAction("ACTION_EXIT_CHANNEL")
            addAction("ACTION_JOIN_CHANNEL")
        }
        // Paired with the unregister in onDestroy.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mBroadCastReceiver, intentFilter)
        loadChannelList()
    }

    private fun initViews() {
        adapter = ChannelRvAdapter(channelList, mIndex == 0)
        binding.rvChannel.layoutManager = LinearLayoutManager(context)
        binding.rvChannel.adapter = adapter
    }

    private fun registerListener() {
        adapter.setOnItemClickListener { _, _, position ->
            val channel = channelList[position]
            // Header rows are only section titles and do not open a chat.
            if (channel.isItemTitle) return@setOnItemClickListener
            doRouteChatDetailView(channel)
        }
    }

    private fun doRouteChatDetailView(channel: Channel) {
        // Stops when the fragment is detached, because it then has no context to start the
        // activity or store the avatar.
        if (isAdded.not()) return
        val request = EntrySessionRequest.newChannelChatRequest(
            SessionType.Channel,
            channel.channelId.id,
            channel.name
        )
        val session = ChatSessionDataWrap.getInstance().entrySession(request)
        session.avatar = channel.channelAvatar
        // The avatar is set on the session and also stored under the channel id before the chat
        // screen opens.
        CommonShareInfo.setChannelAvatar(context, channel.channelId.id, channel.channelAvatar)
        startActivity(ChatDetailActivity.getIntent(context, channel.channelId.id))
    }

    private fun loadChannelList() {
        // A suspend lambda turned into a flow emits the query result once. The skip stays 0, so
        // only the first page is loaded.
        suspend {
            ChannelManager.queryRemoteAllChannelListSuspend(
                requireContext(),
                "",
                mIndex == 0,
                true,
                joinedSkip,
                if (mIndex == 0) joinedLimit else noJoinedLimit
            )
        }.asFlow().onEach {
            // Each fetch replaces the previous result instead of appending to it.
            netChannelList.clear()
            netChannelList.addAll(it)

            updateData(netChannelList)

        }.onCompletion {
            // Runs after success or failure. On failure netChannelList keeps its older content, so
            // the list or the empty layout reflects the last good data.
            binding.pbLoading.visibility = View.GONE
            binding.rvChannel.visibility = if (netChannelList.isNullOrEmpty().not()) View.VISIBLE else View.GONE
            binding.layoutNoData.rlRoot.visibility = if (netChannelList.isNullOrEmpty()) View.VISIBLE else View.GONE
            adapter.notifyDataSetChanged()
        }.catch {
            ErrorHandleUtil.handleError(it)
        }.launchIn(lifecycleScope)
    }

    private fun updateData(list: ArrayList<Channel>) {

        val channels = arrayListOf<Channel>()
        channelList.clear()

        val loginUserId = LoginUserInfo.getInstance().getLoginUserId(context)

        // Tabs other than index 0 show the server list unchanged.
        if (mIndex != 0) {
            channelList.addAll(list)
            return
        }
        // Keeps a channel if the login user appears in it with a state other than "leaved" or
        // "kicked". For example, a channel where the user is "kicked" is dropped.
        channels.addAll(list.filter { channel ->
            channel.members.any { member ->
                member.memberId.id == loginUserId &&
                        member.state != "leaved" &&
                        member.state != "kicked"
            }
        })
        channelList.addAll(channels)
    }

    private val mBroadCastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            when (intent.action) {
                "ACTION_DISMISS_CHANNEL" -> {
                    val channelId = intent.getStringExtra("channelId")
                    // An unknown id leaves the list unchanged, but it is still filtered again and
                    // redrawn.
                    val removeChannel = netChannelList.find { it.channelId.id == channelId }
                    removeChannel?.let {
                        netChannelList.remove(it)
                    }
                    updateData(netChannelList)
                    adapter.notifyDataSetChanged()
                }

                "ACTION_EXIT_CHANNEL", "ACTION_JOIN_CHANNEL" -> {
                    val channelId = intent.getStringExtra("channelId")
                    // Exit and join are not applied locally; the whole list is reloaded from the
                    // server.
                    loadChannelList()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mBroadCastReceiver)
    }

}
