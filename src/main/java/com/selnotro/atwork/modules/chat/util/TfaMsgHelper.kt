/*
 * Applies TFA rules to the chat screen while the static ChatDetailFragment.isTfaStatus flag is
 * set. It stops discussion text messages that mention nobody, and it gates marking a received
 * message as checked behind a login password check. clickUnCheckTfaMessage reads the last verify
 * time from PersonalShareInfo: inside a ten minute window it acts at once, otherwise
 * loginPwdVerify shows a password dialog. A successful check stores a new verify time, which opens
 * the window for later clicks. Both paths end in sendCheckAck, which sends a CHECK ack and saves
 * mCheck so that isCheckStatus reports it later.
 */
package com.selnotro.atwork.modules.chat.util

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.auth.LoginAsyncNetService
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo
import com.selnotro.atwork.infrastructure.newmessage.model.CheckStatus
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.ack.AckPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.extension.appContext
import com.selnotro.atwork.modules.chat.adapter.ChatDetailListAdapterV2
import com.selnotro.atwork.modules.chat.component.ChatInputView
import com.selnotro.atwork.modules.chat.component.TfaLoginPwdConfirmDialog
import com.selnotro.atwork.modules.chat.dao.ChatDaoService
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment
import com.selnotro.atwork.modules.login.service.auth
import com.selnotro.atwork.modules.login.util.LoginHelper
import com.selnotro.atwork.utils.ChatMessageHelper
import com.w6s.ctxApp
import com.w6s.uiHandler
import com.w6s.isOnMainThread

import java.util.ArrayList

/**
 * Holds no state of its own; all shared state lives in PersonalShareInfo, ChatDetailFragment and
 * the message objects passed in.
 */
object TfaMsgHelper {

    /**
     * TFA状态下发送群文本消息时，若未@任何人则提示并返回true
     */
    fun isDiscussionWithoutAtMessage(session: Session, message: ChatPostMessage, atAll: Boolean, atContacts: List<UserHandleInfo>
    ): Boolean {
        // All three conditions must hold; a direct chat, a non-text message or TFA being off
        // always yields false.
        if (ChatDetailFragment.isTfaStatus && session.isDiscussionType  && message is TextChatMessage) {
            // Either atAll or at least one contact is enough; only both missing triggers the tip.
            if (!atAll && atContacts.isEmpty()) {
                AtworkToast.showToast(ctxApp.getString(R.string.tfa_message_discussion_error_tip))
                // True only tells the caller that the tip was shown.
                return true
            }
        }
        return false
    }


    /**
     * Returns true when the ten minute window is open, even if no list entry matches; returns
     * false when the password dialog was opened instead.
     */
    fun clickUnCheckTfaMessage(
        activity: FragmentActivity,
        message: ChatPostMessage,
        withTimeMessageList: ArrayList<ChatPostMessage>,
        chatDetailArrayListAdapter: ChatDetailListAdapterV2,
        isUserType: Boolean,
        user: User?,
        identifier: String
    ): Boolean {
        val tfaVerifyTime = PersonalShareInfo.getInstance().getTfaVerifyTime(ctxApp)
        // The window is 600000 ms; for example, a verify time 300000 ms ago passes, while one
        // 700000 ms ago opens the dialog.
        if (System.currentTimeMillis() - tfaVerifyTime < 10 * 60 * 1000L) {
            // 离上次登录密码验证时间不超过10分钟(不展示登录密码验证弹窗)
            withTimeMessageList.forEachIndexed { index, chatPostMessage ->
                if (chatPostMessage.deliveryId == message.deliveryId) {
                    // Messages matched by deliveryId; the return inside the inline forEachIndexed
                    // exits this whole method, and own messages get no ack and no row refresh.
                    if (!message.isMyMessage) {
                        sendCheckAck(message, isUserType, user, identifier)
                        chatDetailArrayListAdapter.notifyItemChanged(index)
                    }
                    return true
                }
            }

        } else {
            // The auth result arrives later in the dialog listener, so this returns false before
            // anything is checked.
            loginPwdVerify(activity, message, withTimeMessageList, chatDetailArrayListAdapter, isUserType, user, identifier)
            return false
        }
        // Reached when the window is open but no list entry shares the message's deliveryId.
        return true
    }



    /**
     * 发送已查阅消息ack
     */
    fun sendCheckAck(message: ChatPostMessage, isUserType: Boolean, user: User?, identifier: String) {
        val loginUserBasic = LoginUserInfo.getInstance().getLoginUserBasic(appContext)
        // For a user chat the receiver is the peer, with an empty id when user is null; otherwise
        // it is the logged-in user.
        val mUserId = if (isUserType) user?.mUserId ?: "" else loginUserBasic.userId
        val domainId = if (isUserType) {
            // A null user falls back to the configured AtworkConfig.DOMAIN_ID.
            user?.domainId ?: AtworkConfig.DOMAIN_ID
        } else {
            loginUserBasic.domainId
        }

        // Acks exactly one delivery id, with the logged-in user as sender and the resolved id and
        // domain as receiver.
        val checkAck = AckPostMessage.createReadAckPostMessage(
            ListUtil.makeSingleList(message.deliveryId),
            loginUserBasic.userId,
            ParticipantType.User,
            loginUserBasic.domainId,
            mUserId,
            message.mToType,
            domainId,
            0,
            identifier
        )
        // Built as a read ack and then changed to CHECK, with conversation fields taken from
        // identifier and the message's target.
        checkAck.type = AckPostMessage.AckType.CHECK
        checkAck.conversationId = identifier
        checkAck.conversationDomain = message.mToDomain
        checkAck.conversationType = message.mToType
        ChatMessageHelper.sendMessage(checkAck)
        // The local flag is set right after sendMessage is called and saved, so isCheckStatus
        // turns true without waiting for any reply.
        message.mCheck = CheckStatus.CHECK.value
        ChatDaoService.getInstance().updateMessage(message)
    }






    /**
     * TFA验证登录密码弹窗
     */
    private fun loginPwdVerify(activity: FragmentActivity,
                               message: ChatPostMessage,
                               withTimeMessageList: ArrayList<ChatPostMessage>,
                               chatDetailArrayListAdapter: ChatDetailListAdapterV2,
                               isUserType: Boolean, user: User?, identifier: String) {
        // Each call builds a new dialog, and the listener captures the message, list and adapter
        // of this click.
        val dialog = TfaLoginPwdConfirmDialog()
        dialog.setConfirmListener(object : TfaLoginPwdConfirmDialog.ConfirmListener {
            override fun confirm(
                pwd: String,
                tvErrorTip: TextView,
                rlSecureCodeLayout: RelativeLayout,
                ivSecureCodeRefresh: ImageView,
                ivSecureCode: ImageView,
                etSecureCode: EditText
            ) {
                // The secure code is trimmed before auth, and stays empty until the secure code
                // layout has been shown.
                activity.auth(pwd, etSecureCode.text.toString().trim(), object : LoginAsyncNetService.OnAuthListener {
                    override fun networkFail(reason: NetWorkFailReason) {
                        // View changes need the main thread, so from another thread the same
                        // branches are posted to uiHandler with zero delay.
                        if (isOnMainThread) {
                            // Code 201009 reveals the secure code layout, loads an image into
                            // ivSecureCode, and makes the refresh icon reload it.
                            if (201009 == reason.errorCode) {
                                rlSecureCodeLayout.visibility = View.VISIBLE
                                LoginHelper.getSecureCodeRemote(ivSecureCode)
                                ivSecureCodeRefresh.setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(view: View) {
                                        LoginHelper.getSecureCodeRemote(ivSecureCode)
                                    }
                                })
                            } else if (201004 == reason.errorCode) {
                                //此时密码错误
                                tvErrorTip.visibility = View.VISIBLE
                                tvErrorTip.text = ApplicationHelper.getResourceString(R.string.pwd_error)
                            } else {
                                tvErrorTip.visibility = View.VISIBLE
                                // Any other failure shows the server's errorMsg in the tip.
                                tvErrorTip.text = reason.errorMsg
                            }
                        } else {
                            // Mirrors the main-thread branches exactly, so a change to one must be
                            // copied to the other.
                            uiHandler.postDelayed(object : Runnable {
                                override fun run() {
                                    if (201009 == reason.errorCode) {
                                        rlSecureCodeLayout.visibility = View.VISIBLE
                                        LoginHelper.getSecureCodeRemote(ivSecureCode)
                                        ivSecureCodeRefresh.setOnClickListener(object : View.OnClickListener {
                                            override fun onClick(view: View) {
                                                LoginHelper.getSecureCodeRemote(ivSecureCode)
                                            }
                                        })
                                    } else if (201004 == reason.errorCode) {
                                        //此时密码错误
                                        tvErrorTip.visibility = View.VISIBLE
                                        tvErrorTip.text = ApplicationHelper.getResourceString(R.string.pwd_error)
                                    } else {
                                        tvErrorTip.visibility = View.VISIBLE
                                        tvErrorTip.text = reason.errorMsg
                                    }
                                }
                            }, 0L)
                        }
                    }

                    // Passing auth dismisses the dialog; the UI update that follows assumes the
                    // listener runs on the main thread.
                    override fun onAuth(result: Boolean) {
                        if (result) {
                            dialog.dismiss()

                            withTimeMessageList.forEachIndexed { index, chatPostMessage ->
                                if (chatPostMessage.deliveryId == message.deliveryId) {
                                    // The verify time is stored only when the message is still in
                                    // the list, so a missing entry leaves the window closed.
                                    PersonalShareInfo.getInstance().setTfaVerifyTime(ctxApp, System.currentTimeMillis())
                                    if (!message.isMyMessage) {
                                        sendCheckAck(message, isUserType, user, identifier)
                                    }
                                    // Unlike the window path, the row is refreshed for own
                                    // messages too; the return leaves onAuth.
                                    chatDetailArrayListAdapter.notifyItemChanged(index)
                                    return
                                }
                            }

                        } else {
                            // A false result shows the tip with whatever text it already has.
                            if (isOnMainThread) {
                                tvErrorTip.visibility = View.VISIBLE
                            } else {
                                uiHandler.postDelayed(object : Runnable {
                                    override fun run() {
                                        tvErrorTip.visibility = View.VISIBLE
                                    }
                                }, 0L)
                            }
                        }
                    }


                })
            }
        })
        // The tag names the dialog in the activity's fragment manager.
        dialog.show(activity.supportFragmentManager, "tfa_login_pwd_verify")
    }


    /**
     * 更新更多面板UI
     */
    fun updateChatMoreItemTfaStatusUI(chatDetailInputView: ChatInputView) {
        // Picks the input panel background from the static flag each time it is called, so it must
        // be called again after the flag changes.
        if (ChatDetailFragment.isTfaStatus) {
            chatDetailInputView.functionRootView.setBackgroundResource(com.elririx.richeditor.R.drawable.shape_3366ff_radius_8_stroke_1)
        }else {
            chatDetailInputView.functionRootView.background = SkinThemeResource.getDrawable(ctxApp, R.drawable.shape_rect_et_input_bg)
        }
    }

    /**
     * 是否是已查阅消息
     */
    @JvmStatic
    fun isCheckStatus(message: ChatPostMessage): Boolean {
        // Matches the value that sendCheckAck writes, so it turns true after an ack is sent,
        // whether or not it was delivered.
        if (message.mCheck == CheckStatus.CHECK.value) {
            return true
        }
        return false
    }

}
