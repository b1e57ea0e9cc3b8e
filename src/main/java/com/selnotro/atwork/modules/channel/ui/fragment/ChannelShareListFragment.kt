/*
 * Shows the share links of one channel in a list that is loaded once from ChannelManager when the
 * view is created and then kept in step with local changes. The channel id, name, avatar, member
 * size and ban flag come from the fragment arguments, and initData reads them before any load or
 * click handler uses them. The fragment changes channelShareList itself and then calls a notify
 * method on the adapter. New links arrive by local broadcast from the create screen and go to the
 * top of the list, while each row's popup menu copies, shares or deletes its link.
 */
package com.selnotro.atwork.modules.channel.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelShareLinkResult
import com.selnotro.atwork.component.popview.PopUpView
import com.selnotro.atwork.databinding.FragmentChannelShareListBinding
import com.selnotro.atwork.infrastructure.model.channel.ChannelUtil
import com.selnotro.atwork.modules.channel.adapter.ChannelShareRvAdapter
import com.selnotro.atwork.modules.channel.helper.ChannelFuncHelper
import com.selnotro.atwork.modules.channel.helper.createChannelShareLinkPopup
import com.selnotro.atwork.modules.channel.helper.createShareLinkPopupData
import com.selnotro.atwork.modules.channel.service.ChannelManager
import com.selnotro.atwork.modules.channel.ui.activity.CreateChannelShareLinkActivity
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

class ChannelShareListFragment : BackHandledFragment(R.layout.fragment_channel_share_list) {

    private val binding: FragmentChannelShareListBinding by binding(FragmentChannelShareListBinding::bind)

    /**
     * Assigned in initData; the receiver and both loaders use it, so none of them may run before
     * initData.
     */
    private lateinit var adapter: ChannelShareRvAdapter
    private var channelBan = false
    private var memberSize = 0
    /**
     * Passed to the adapter when it is built; every insert or removal here is followed by a notify
     * call on the adapter.
     */
    private var channelShareList = arrayListOf<ChannelShareLinkResult>()

    private var channelId = ""
    private var channelName = ""
    private var channelAvatar = ""

    /**
     * Registered in registerListener and unregistered in onDestroy. A link parcel under the data
     * extra is inserted at index 0 and the empty view is hidden; an intent without that extra
     * changes nothing.
     */
    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            when (intent.action) {
                "ACTION_CREATE_CHANNEL_SHARE" -> {
                    val item = intent.getParcelableExtra<ChannelShareLinkResult>("DATA_CREATE_CHANNEL_SHARE")
                    item?.let {
                        channelShareList.add(0, item)
                        binding.rvChannelShare.isVisible = true
                        binding.layoutNoData.rlRoot.isVisible = false
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * The order matters: initData builds the adapter before registerListener registers the
     * receiver, so a broadcast can never reach an uninitialized adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
        initData()
        registerListener()
    }

    private fun initViews() {
        // The !! throws if the fragment has no context when this runs.
        binding.titleBar.titleBarCommonTitle.text = ChannelUtil.getChannelStr(context?.resources?.getString(R.string.channle_info_share)!!)
        binding.titleBar.titleBarCommonRightImg.isVisible = true
        binding.titleBar.titleBarCommonRightImg.setImageResource(R.mipmap.w6s_skin_img_nav_popup_more)
    }

    private fun initData() {
        // Each of these !! calls throws if arguments is null; the three getString calls also throw
        // when their key is missing, while the int and boolean reads fall back to 0 and false.
        channelId = arguments?.getString("CHANNEL_ID")!!
        channelName = arguments?.getString("CHANNEL_NAME")!!
        channelAvatar = arguments?.getString("CHANNEL_AVATAR")!!
        memberSize = arguments?.getInt("CHANNEL_MEMBER_SIZE", 0)!!
        channelBan = arguments?.getBoolean("CHANNEL_BAN", false)!!

        // For each row, the adapter callback builds a popup anchored on the row view and passes
        // the chosen menu index, the item and its row position on to handleClickShareItemEvent.
        adapter = ChannelShareRvAdapter(channelShareList, { v, item, position ->
            createChannelShareLinkPopup(v) {
                createShareLinkPopupData()
            }.setPopItemOnClickListener(object : PopUpView.PopItemOnClickListener {
                override fun click(title: String, index: Int) {
                    handleClickShareItemEvent(index, item, position)
                }
            })
        }).also {
            binding.rvChannelShare.layoutManager = LinearLayoutManager(context)
            binding.rvChannelShare.adapter = it
        }
        loadChannelShareLink()
    }

    private fun registerListener() {
        binding.titleBar.titleBarCommonBack.setOnClickListener {
            finish()
        }

        binding.titleBar.titleBarCommonRightImg.setOnClickListener {
            // The new link is not returned here; it comes back through the create-share broadcast
            // handled by mReceiver.
            CreateChannelShareLinkActivity.startActivity(requireContext(), channelId, channelName)
        }

        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mReceiver, IntentFilter("ACTION_CREATE_CHANNEL_SHARE"))
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mReceiver)
    }

    /**
     * position is the index chosen in the popup menu and itemPosition is the row in the list.
     * Indexes 0 to 4 call the matching helper or the delete, and any other index does nothing.
     */
    fun handleClickShareItemEvent(position: Int, item: ChannelShareLinkResult, itemPosition: Int) {
        when (position) {
            0 -> {
                ChannelFuncHelper.channelShareUrlCopy(mActivity, item.link, "")
            }
            1 -> {
                // The progress bar stays visible until transferQrCode calls its callback, which
                // hides it again.
                binding.pbLoading.isVisible = true
                ChannelFuncHelper.transferQrCode(mActivity, item.link) {
                    binding.pbLoading.isVisible = false
                }
            }
            2 -> {
                ChannelFuncHelper.transferContent(mActivity, item.link)
            }
            3 -> {
                ChannelFuncHelper.transferLinkCard(mActivity, item, memberSize, channelName, channelAvatar)
            }
            4 -> {
                deleteChannelShareUrl(item, itemPosition)
            }
        }
    }

    private fun loadChannelShareLink() {
        // The suspend block becomes a one-value flow. onCompletion runs on success and on failure,
        // so the loading bar is always hidden and the empty state is shown only after a successful
        // load with no links. The catch reports a failure and stops it from ending the coroutine in
        // lifecycleScope.
        suspend {
            ChannelManager.queryRemoteChannelShareListSync(mActivity, channelId)
        }.asFlow().onEach {
            // The items are appended to whatever is already in the list, including any links the
            // receiver has added.
            channelShareList.addAll(it)
        }.onCompletion { cause ->
            binding.pbLoading.isVisible = false
            binding.rvChannelShare.isVisible = channelShareList.isNotEmpty()
            binding.layoutNoData.rlRoot.isVisible = cause == null && channelShareList.isEmpty()
            adapter.notifyDataSetChanged()
        }.catch {
            ErrorHandleUtil.handleError(it)
        }.launchIn(lifecycleScope)
    }

    private fun deleteChannelShareUrl(item: ChannelShareLinkResult, position: Int) {
        suspend {
            // The server delete uses the link's shareId.id, while the local removal uses the row
            // position passed in from the popup.
            ChannelManager.queryDelChannelShareSync(mActivity, channelId, item.shareId.id)
        }.asFlow().onEach {
            channelShareList.removeAt(position)
            adapter.notifyItemRemoved(position)
        }.onCompletion {
            // onCompletion also runs after a failed delete; the list is unchanged then, so the
            // empty view appears only if the list was already empty.
            if (channelShareList.size == 0) {
                binding.rvChannelShare.isVisible = false
                binding.layoutNoData.rlRoot.isVisible = true
            }
        }.catch {
        }.launchIn(lifecycleScope)
    }

    companion object {

    }
}
