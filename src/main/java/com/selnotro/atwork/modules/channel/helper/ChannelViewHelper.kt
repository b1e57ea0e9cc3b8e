/*
 * Builds the channel screens' small UI pieces: bottom-pop menus for member actions, the
 * join-channel prompt, the share-link popup and the channel label. showJoinChannelView runs a
 * one-shot remote query and decides the outcome from the login user's membership row, checked by
 * hasKicked and hasJoinChannel. It then broadcasts a local intent, calls block with true, or fills
 * the prompt through realShowJoinChannelView. When that query fails for any reason other than
 * dismissal, handleNoJoinChannel queries the general channel detail instead. channelSharePopupData
 * is one file-level list that every createShareLinkPopupData call clears and refills.
 */
@file:JvmName("ChannelViewHelper")

package com.selnotro.atwork.modules.channel.helper

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.workplus.skin.theme.core.skin.extension.toSkinDrawable
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.velbevan.workplus.ui.component.popUpView.W6sPopUpView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.chatroom.model.Channel
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelJoinRequest
import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.channel.ChannelUtil
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.extension.getDp2px
import com.selnotro.atwork.modules.channel.service.ChannelManager
import com.selnotro.atwork.modules.chat.LabelViewWrapper
import com.selnotro.atwork.modules.main.model.MainFabPopUpItem
import com.w6s.ctxApp

import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Returned directly by createShareLinkPopupData, so a list a caller got earlier is emptied and
 * refilled when that function runs again.
 */
private val channelSharePopupData: ArrayList<MainFabPopUpItem> = ArrayList()

/**
 * "OnlyCanAdd" yields one item; any other value yields add and remove. With a null dialog nothing
 * happens.
 */
fun createChannelAllMembersMorePopup(context: Context, canOperationType: String, fragment: Fragment, dialog: WorkplusBottomPopDialog?) {
    val items = ArrayList<String>()
    if (canOperationType == "OnlyCanAdd") {
        items.add(ChannelUtil.getChannelStr(context.getString(R.string.channel_add_member)))
    } else {
        items.add(ChannelUtil.getChannelStr(context.getString(R.string.channel_add_member)))
        items.add(ChannelUtil.getChannelStr(context.getString(R.string.channel_remove_member)))
    }
    if (dialog != null) {
        dialog.refreshData(items.toTypedArray())
        // The data is refreshed before this check, so a detached fragment still updates the
        // dialog's items but never shows it; showing needs an attached fragment's child manager.
        if (!fragment.isAdded) return
        dialog.show(fragment.childFragmentManager, "channel_all_member_more")
    }
}

/**
 * Always the same two items, in the order banned list then remove ban.
 */
fun createChannelBanMembersMorePopup(context: Context, fragment: Fragment, dialog: WorkplusBottomPopDialog?) {
    val items = ArrayList<String>()
    items.add(ChannelUtil.getChannelStr(context.getString(R.string.discussion_members_banned)))
    items.add(ChannelUtil.getChannelStr(context.getString(R.string.channel_remove_member_ban)))
    if (dialog != null) {
        dialog.refreshData(items.toTypedArray())
        if (!fragment.isAdded) return
        dialog.show(fragment.childFragmentManager, "channel_ban_member_more")
    }
}

@SuppressLint("StringFormatInvalid")
fun showJoinChannelView(context: Context, channelView: View, memberSizeTextView: TextView, session: Session?, block: (Channel, isJoin: Boolean) -> Unit) {
    session?.let {
        channelView.findViewById<TextView>(R.id.tvJoinChannel).text = ChannelUtil.getChannelStr(context.resources.getString(R.string.channel_to_join))
        // The suspend lambda becomes a single-emission flow, collected in the context's coroutine
        // scope, so the result arrives asynchronously after this function returns.
        suspend { ChannelManager.queryRemoteJoinedChannelDetailSuspend(context, it.identifier) }.asFlow().onEach {
            // A null result or null channel throws here; because onEach sits upstream of catch,
            // that exception reaches the catch below and takes its else branch.
            val channel = it?.channel!!
            // Kicked is tested first. For example, state "kicked" broadcasts, "leaved" matches
            // neither check and shows the join prompt, and any other state counts as joined.
            when {
                hasKicked(channel) -> LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("ACTION_CHANNEL_HAD_KICKED"))
                hasJoinChannel(channel) -> block(channel, true)
                else -> realShowJoinChannelView(context, channel, channelView, memberSizeTextView, block)
            }
        }.catch {
            // 225003: the channel has been dismissed
            if (it is HttpResultException && it.errorCode == 225003) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("ACTION_CHANNEL_HAD_DISMISS"))
            } else {
                // Every failure except the dismissal code, including a null detail, falls back to
                // the general channel query.
                handleNoJoinChannel(context, session, channelView, memberSizeTextView, block)
            }
        }.launchIn(context.getCoroutineScope())
    }
}

/**
 * Errors, including a null session failing inside the lambda, are swallowed by the empty catch,
 * and a null detail shows nothing, so the view keeps its previous state.
 */
fun handleNoJoinChannel(context: Context, session: Session?, channelView: View, memberSizeTextView: TextView, block: (Channel, isJoin: Boolean) -> Unit) {
    suspend { ChannelManager.queryRemoteChannelDetailSuspend(context, session!!.identifier) }.asFlow()
            .onEach {
                it?.let {
                    realShowJoinChannelView(context, it, channelView, memberSizeTextView, block)
                }
            }
            .catch { }
            .launchIn(context.getCoroutineScope())
}

/**
 * True only when the login user's own member entry has state "kicked"; rows of other members are
 * ignored.
 */
fun hasKicked(channel: Channel): Boolean {
    val loginUserId = LoginUserInfo.getInstance().getLoginUserId(ctxApp)
    return channel.members.any {
        it.memberId.id == loginUserId && it.state == "kicked"
    }
}

/**
 * Any state other than "leaved" or "kicked" counts as joined, so an unknown state also returns
 * true.
 */
fun hasJoinChannel(channel: Channel): Boolean {
    val loginUserId = LoginUserInfo.getInstance().getLoginUserId(ctxApp)
    return channel.members.any {
        val isRightState = it.state != "leaved" && it.state != "kicked"
        it.memberId.id == loginUserId && isRightState
    }
}

@SuppressLint("StringFormatInvalid")
fun realShowJoinChannelView(context: Context, channel: Channel, channelView: View, memberSizeTextView: TextView, block: (Channel, isJoin: Boolean) -> Unit) {
    channelView.visibility = View.VISIBLE
    channelView.findViewById<TextView>(R.id.tvName).text = channel.name
    channelView.findViewById<TextView>(R.id.tvDesc).text = channel.intro?.intro
    memberSizeTextView.visibility = View.VISIBLE
    memberSizeTextView.text = "(${channel.memberSize})"
    val creatorName = channel.creator?.name
    // Arguments follow the format's placeholder order: creator name, member count as text, then
    // the channel name.
    channelView.findViewById<TextView>(R.id.tvInfo).text = String.format(context.getString(R.string.channel_to_join_intro), creatorName, "${channel.memberSize}", ChannelUtil.getChannelName())
    channelView.findViewById<TextView>(R.id.tvJoinChannel).setOnClickListener {
        val profile = LoginUserInfo.getInstance().getLoginUserBasic(context)
        // The request passes the user's show name twice plus the avatar. Only a true result hides
        // the prompt and broadcasts; false or null leaves it visible.
        ChannelFuncHelper.joinChannel(context, channel.channelId.id, ChannelJoinRequest(profile.showName, profile.showName, profile.mAvatar)) {
            if (it != null && it) {
                channelView.visibility = View.GONE
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("ACTION_JOIN_CHANNEL"))
            }
        }
    }
    // Called with false right after the prompt is filled, before any click, so the caller learns
    // the user has not joined yet.
    block(channel, false)
}

/**
 * The list is read once when this runs. Each item's position in it is passed as its index, so the
 * provider's order fixes the indices.
 */
fun createChannelShareLinkPopup(anchorView: View, dataProvidor: () -> List<MainFabPopUpItem>): W6sPopUpView {
    val popUpView = W6sPopUpView(anchorView.context)

    dataProvidor().toMutableList().forEachIndexed { index, item ->
        popUpView.addPopItem(-1, item.mTitle, index, false)
    }

    // The popup is shown before it is returned, so the caller receives an already visible popup.
    popUpView.pop(anchorView)
    return popUpView
}

/**
 * Clearing first keeps repeated calls from piling up duplicates. The result always holds five
 * items in this fixed order.
 */
fun createShareLinkPopupData(): List<MainFabPopUpItem> {
    channelSharePopupData.clear()

    channelSharePopupData.add(MainFabPopUpItem.newInstance().setTitle(R.string.copy_url))
    channelSharePopupData.add(MainFabPopUpItem.newInstance().setTitle("转发二维码"))
    channelSharePopupData.add(MainFabPopUpItem.newInstance().setTitle("转发链接"))
    channelSharePopupData.add(MainFabPopUpItem.newInstance().setTitle(ctxApp.getString(R.string.channel_transfer_card)))
    channelSharePopupData.add(MainFabPopUpItem.newInstance().setTitle(ctxApp.getString(R.string.channel_delete_link)))

    return channelSharePopupData
}

/**
 * Makes both the label container and the label visible, then applies the channel label styling.
 */
fun refreshSessionChannelLabelUI(refreshKey: String, labelViewWrapper: LabelViewWrapper, session: Session) {
    labelViewWrapper.parentLabel.visibility = View.VISIBLE
    labelViewWrapper.tvLabel.visibility = View.VISIBLE
    labelViewWrapper.tvLabel.setChannelLabel()
}

fun TextView.setChannelLabel() {
    //设置label
    text = ChannelUtil.getChannelName()
    setTextColor(Color.parseColor("#E17F00"))
    background = com.velbevan.workplus.resources.skin.R.drawable.skin_shape_channel_label_radius_4.toSkinDrawable(context)
    // Horizontal padding is 4dp and vertical padding 2dp, each converted to pixels.
    setPadding(4f.getDp2px(), 2f.getDp2px(), 4f.getDp2px(), 2f.getDp2px())
}
