/*
 * Shows a full-screen translucent dialog that previews messages about to be forwarded to a fixed
 * list of recipients, then sends them when the user confirms. Construction styles the window,
 * fills two contact adapters and wires the header, back, cancel and send clicks.
 * showPreviewMessageUI must then run before Send is pressed, because it stores the
 * TransferMessageControlAction that the send and upload paths read. A single message gets a
 * preview view chosen by its type, while several messages get one summary line. Tapping a preview
 * opens a matching detail screen, and sending hands everything to SelectToHandleActionService
 * before finishing the host activity.
 */
package com.selnotro.atwork.component.forwardDialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.velbevan.ktx.collection.isNotNullAndEmpty
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.module.chat.activity.ShowLocationActivity
import com.velbevan.workplus.module.contact.adapter.CheckSelectedContactAdapter
import com.velbevan.workplus.module.contact.component.SelectedContactAdapter
import com.velbevan.workplus.module.sticker.activity.StickerViewActivity
import com.velbevan.workplus.resources.R.color
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.databinding.DialogForwardMessageBinding
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RichTextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoImageChatMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.CommonUtil
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.modules.androidPermission.AndroidPermission
import com.selnotro.atwork.modules.chat.activity.MsgContentDetailActivity
import com.selnotro.atwork.modules.chat.activity.MultiPartDetailActivity
import com.selnotro.atwork.modules.chat.fragment.FileStatusFragment
import com.selnotro.atwork.modules.chat.util.MultipartMsgHelper
import com.selnotro.atwork.modules.chat.util.ShareMsgHelper
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity
import com.selnotro.atwork.modules.filePermission.manager.FilePermissionManager
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.modules.group.service.SelectToHandleActionService
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.w6s.ctxApp
import java.util.UUID

/**
 * act is the host used to start detail screens, reach the fragment manager and finish after
 * sending; contactList is the recipient set shown in the header and in both adapters.
 */
class ForwardMessageDialog(private val act:FragmentActivity, private val contactList: List<ShowListItem>) : Dialog(act, android.R.style.Theme_Translucent_NoTitleBar){

    /**
     * Set only by showForwardMessage; reading it earlier, for example by pressing Send before
     * showPreviewMessageUI, throws UninitializedPropertyAccessException.
     */
    private lateinit var transferMessageAction: TransferMessageControlAction

    private val binding: DialogForwardMessageBinding by binding(DialogForwardMessageBinding::inflate)

    init {
        val mLayoutRoot = binding.root
        // Runs inside init, after the Dialog constructor, so the window that setDialogTheme
        // configures already exists.
        setDialogTheme(mLayoutRoot)

        // Top strip of recipient avatars; tapping an item opens the full recipient list only when
        // there are two or more contacts, and does nothing for zero or one.
        binding.rvSelectContacts.adapter = SelectedContactAdapter(act, contactList).apply {
            setOnItemClickListener { parent, view, position ->
                if(contactList.isNullOrEmpty() || contactList.size==1){
                    return@setOnItemClickListener
                }else{
                    binding.rlAvatarListView.visibility = View.VISIBLE
                }
            }
        }
        binding.rlContacts.adapter = CheckSelectedContactAdapter(act, contactList, null)

        registerListener()
    }

    fun showPreviewMessageUI(handleAction: TransferMessageControlAction) {
        showPreviewHeader()
        showForwardMessage(handleAction)
    }
    private fun showPreviewHeader() {
        // The arrow appears under the same condition that lets a header tap expand the list (more
        // than one contact), so it hints at that expansion.
        binding.ivArrow.visibility = if (contactList.size > 1) View.VISIBLE else View.GONE
        binding.tvContactName.text = showName
    }

    /**
     * Returns a header title only for a single recipient: the file transfer label when that
     * recipient's id equals the logged-in user id (sending to oneself), otherwise its title. With
     * zero or several contacts it returns an empty string; for example, three recipients leave the
     * name blank and rely on the arrow instead.
     */
    private val showName: String
        get() {
            if (contactList.size == 1) {
                return if (LoginUserInfo.getInstance().getLoginUserId(ctxApp) == contactList[0].id) {
                    ctxApp.getString(R.string.file_transfer)
                } else {
                    contactList[0].title
                }
            }
            return ""
        }

    private fun showForwardMessage(handleAction: TransferMessageControlAction) {
        transferMessageAction = handleAction
        val sendMessageList = handleAction.sendMessageList
        // Exactly one message gets a typed preview; a null list or any other size, including zero,
        // goes to the summary view, which counts a null list as 1.
        if (sendMessageList != null && handleAction.sendMessageList!!.size == 1) {
            showSingleForwardMsg(handleAction.sendMessageList!![0])
        } else {
            showCompatMsgs(handleAction.sendMessageList)
        }
    }

    private fun registerListener() {
        // Tapping the header expands the full recipient list only for two or more recipients; the
        // back button collapses it again.
        binding.rlHeaderView.setOnClickListener {
            if(contactList.isNullOrEmpty() || contactList.size==1){
                return@setOnClickListener
            }else{
                binding.rlAvatarListView.visibility = View.VISIBLE
            }
        }
        binding.ivBack.setOnClickListener { binding.rlAvatarListView.visibility = View.GONE }

        binding.tvCancel.setOnClickListener { dismiss() }

        binding.tvSend.setOnClickListener {
            // Returns early when CommonUtil.isFastTrigger(1000) flags this tap as a fast repeat,
            // so the send below is not run for it.
            if (CommonUtil.isFastTrigger(1000)) {
                return@setOnClickListener
            }

            // a single multipart message is checked by its inner messages
            val sendMessageList = transferMessageAction.sendMessageList!!
            // A list of several messages is checked directly. The !! throws if the action's list
            // is null.
            val isSendImage = if (sendMessageList.size == 1 && transferMessageAction.sendMessageList!![0] is MultipartChatMessage) {
                (transferMessageAction.sendMessageList!![0] as MultipartChatMessage).mMsgList.any { FilePermissionManager.isImageFileChatMessage(it) }
            } else {
                transferMessageAction.sendMessageList!!.any { FilePermissionManager.isImageFileChatMessage(it) }
            }

            if (isSendImage) {
                val arrayListOf = arrayListOf<String>()

                // Collects the ids of recipients that are user-type Session items; other
                // ShowListItem kinds are dropped by the filter.
                contactList.filter {
                    if (it is Session && it.isUserType) {
                        return@filter true
                    }
                    return@filter false
                }.let {
                    if(it.isNotNullAndEmpty()){
                        it.forEach { item -> arrayListOf.add(item.id) }
                    }
                }
                sendMessages()
            } else {
                sendMessages()
            }
            // The toast, the dismissal and finishing the host activity follow sendMessages
            // directly, without waiting for any callback from it.
            AtworkToast.showToast(act.getString(R.string.send_success))
            dismiss()
            act.finish()
        }
    }

    private fun sendMessages() {
        // Discussion creation is considered only when there is more than one recipient and the
        // action asks for it. The federation variant also needs federationSerialNo, and its !!
        // throws if that is null. Example: three contacts, flag set, non-federation go to
        // createDiscussionOrSendMessage; a single contact always goes to sendMessage. Every path
        // passes the extra text typed in etAdditionMsg.
        if (1 < contactList.size && transferMessageAction!!.isNeedCreateDiscussion) {
            if (transferMessageAction!!.isContextFederation) {
                SelectToHandleActionService.createFederationDiscussionOrSendMessage(act, transferMessageAction!!.federationSerialNo!!, transferMessageAction!!.sendMessageList!!, contactList, binding.etAdditionMsg.text.toString())
            } else {
                SelectToHandleActionService.createDiscussionOrSendMessage(act, transferMessageAction!!.sendMessageList!!, contactList, binding.etAdditionMsg.text.toString())
            }
        } else {
            SelectToHandleActionService.sendMessage(act, transferMessageAction!!.sendMessageList!!, contactList, binding.etAdditionMsg.text.toString())
        }
    }

    private fun showSingleForwardMsg(chatPostMessage: ChatPostMessage) {
        val view: LinearLayout
        var forwardMsg: IForwardMsg
        // Images and stickers share the image preview, then video and rich text have their own
        // views. Every other type, such as file, multipart or share, falls back to the text
        // preview. Each view is cast to IForwardMsg, which fills it from the message.
        if (chatPostMessage is ImageChatMessage || chatPostMessage is StickerChatMessage) {
            view = ForwardImageView(act)
            forwardMsg = view as IForwardMsg
        } else if (chatPostMessage is MicroVideoChatMessage) {
            view = ForwardVideoView(act)
            forwardMsg = view as IForwardMsg
        } else if (chatPostMessage is RichTextChatMessage) {
            view = ForwardRichTextView(act)
            forwardMsg = view as IForwardMsg
        } else {
            view = ForwardTextView(act)
            forwardMsg = view as IForwardMsg
        }
        forwardMsg.forwardMsg(chatPostMessage)
        view.setOnClickListener { onMessagePreview(chatPostMessage) }
        // The view is appended, so each call of showPreviewMessageUI adds one more preview below
        // any existing one.
        binding.llMsgPreviewView.addView(view)
    }

    /**
     * The summary only shows a count. Tapping it builds a multipart message from the whole list
     * and uploads it before any detail screen opens.
     */
    fun showCompatMsgs(messages: List<ChatPostMessage?>?) {
        val view = ForwardTextView(act)
        view.showCompatMessages(messages?.size ?: 1)
        view.setOnClickListener {
            // A new multipart message is built and uploaded on every tap; nothing is cached
            // between taps.
            val multipartChatMessage = MultipartChatMessage.Builder().setContext(ctxApp)
                .setMsgList(messages).build()
            uploadMultiMessage(multipartChatMessage)
        }
        binding.llMsgPreviewView.addView(view)
    }

    private fun uploadMultiMessage(multipartChatMessage: MultipartChatMessage) {
        // Uploads against the action's sourceSession. On success, the uploaded message goes to
        // showMultipart, which opens the detail screen once it carries a file id.
        MultipartMsgHelper.doUploadMultiPartFile(act, multipartChatMessage, transferMessageAction!!.sourceSession, object : MultipartMsgHelper.OnMessageFileUploadedListener {
            override fun onSuccess(multipartChatMessage: MultipartChatMessage) {
                showMultipart(multipartChatMessage)
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                // Any error except ERROR_CODE_BROKEN (-99) shows a failure toast; that one stays silent.
                if (MediaCenterNetManager.ERROR_CODE_BROKEN != errorCode) {
                    AtworkToast.sendToastDependOnActivity(R.string.favorite_fail)
                }
            }
        })
    }


    private fun setDialogTheme(view: View) {
        // Pins the window to the top and sizes it to match the parent. Its background is a default
        // ColorDrawable with color 0, which is transparent, so only the layout's own background
        // shows.
        val window = window
        window?.setGravity(Gravity.TOP)
        window?.setBackgroundDrawable(ColorDrawable())
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        changeStatusBar(view)
        changeNavigationBarColor()
    }

    private fun changeStatusBar(view: View) {
        // Starts from the dialog's own decor flags but prefers the host activity's flags when the
        // root view's context is an Activity, so the dialog copies the host's status bar mode.
        // Nothing is applied if no flags were found.
        var uiFlags = window?.decorView?.systemUiVisibility
        if (view.context is Activity) {
            uiFlags = (view.context as Activity).window.decorView.systemUiVisibility
        }
        uiFlags?.let {
            StatusBarUtil.setFullScreenTransparent(window, it)
        }
    }

    private fun changeNavigationBarColor() {
        StatusBarUtil.setNavigationBarColor(window, ContextCompat.getColor(act, color.transparent_70))
    }

    private fun onMessagePreview(chatPostMessage: ChatPostMessage) {
        // Picks the detail screen by message type; a type that matches none of these branches does
        // nothing when tapped.
        if (chatPostMessage is TextChatMessage) {
            act.startActivity(MsgContentDetailActivity.getIntent(act, chatPostMessage))
        } else if (chatPostMessage is ImageChatMessage || (chatPostMessage is MicroVideoChatMessage) || chatPostMessage is AnnoImageChatMessage) {
            showImageOrVideo(chatPostMessage)
        } else if (chatPostMessage is StickerChatMessage) {
            showSticker(chatPostMessage)
        } else if (chatPostMessage is FileTransferChatMessage) {
            showFile(chatPostMessage)
        } else if (chatPostMessage is MultipartChatMessage) {
            showMultipart(chatPostMessage)
        } else if (chatPostMessage is ShareChatMessage) {
            showShareMessage(chatPostMessage)
        }
    }

    private fun showImageOrVideo(message: ChatPostMessage) {
        // The image viewer reads this static shared list, so it is cleared first; only this
        // message, or an anno image's contained image messages, is shown. The anno path is sorted
        // twice, the other path once.
        ImageSwitchInChatActivity.sImageChatMessageList.clear()
        if (message is AnnoImageChatMessage) {
            ImageSwitchInChatActivity.sImageChatMessageList.addAll(message.imageContentInfoMessages)
            ImageSwitchInChatActivity.sImageChatMessageList.sort()
        } else {
            ImageSwitchInChatActivity.sImageChatMessageList.addAll(arrayListOf<ChatPostMessage>(message))
        }
        ImageSwitchInChatActivity.sImageChatMessageList.sort()
        val intent =  Intent()
        intent.putExtra("image_count", 0)
        intent.putExtra("DATA_HIDE_INDEX_POS_UI", true)
        intent.setClass(ctxApp, ImageSwitchInChatActivity::class.java)
        act.startActivity(intent)
    }

    private fun showSticker(stickerChatMessage: StickerChatMessage) {
        val intent = StickerViewActivity.getIntent(act, stickerChatMessage)
        act.startActivity(intent)
    }

    private fun showFile(fileTransferChatMessage: FileTransferChatMessage) {
        val fileType = fileTransferChatMessage.fileType
        // Image and GIF files open in the image viewer like image messages; any other file type
        // opens the file status dialog fragment.
        if(fileType == FileData.FileType.File_Image || fileType == FileData.FileType.File_Gif){
            showImageOrVideo(fileTransferChatMessage)
            return
        }
        showFileFragment(fileTransferChatMessage)
    }

    private fun showMultipart(chatPostMessage: MultipartChatMessage) {
        // A multipart message without a file id is uploaded first; the upload success callback
        // comes back here with the uploaded message.
        if (TextUtils.isEmpty(chatPostMessage.mFileId)) {
            uploadMultiMessage(chatPostMessage)
            return
        }
        val intent =  MultiPartDetailActivity.getIntent(act, chatPostMessage, false)
        act.startActivity(intent)
    }

    private fun showShareMessage(shareChatMessage: ShareChatMessage) {
        // Share subtypes are checked in this order and the first match wins; a share message
        // matching none of them opens nothing.
        if (shareChatMessage.isLocationType) {
            showLocation(shareChatMessage)
        } else if (shareChatMessage.isBusinessCardType) {
            showUserInfo(shareChatMessage)
        } else if (shareChatMessage.isShareLinkType) {
            showShareLink(shareChatMessage)
        } else if (shareChatMessage.isOrgInviteType) {
            showOrgInvite(shareChatMessage)
        }
    }

    private fun showFileFragment(fileTransferChatMessage: FileTransferChatMessage) {
        val fileStatusFragment = FileStatusFragment()
        // A fresh random UUID is generated for every opening of the file dialog.
        fileStatusFragment.initBundle(UUID.randomUUID().toString(), fileTransferChatMessage, null, 1)
        fileStatusFragment.show(act.supportFragmentManager, "FILE_DIALOG")
    }

    private fun showLocation(shareChatMessage: ShareChatMessage) {
        // The location screen starts only from the permission callback. The body stored under
        // share_message must be a LocationBody, or the cast throws.
        AndroidPermission.checkRequestLocationPermissions(act){
            ShowLocationActivity.startActivity(act, UUID.randomUUID().toString(), shareChatMessage, shareChatMessage.chatBody["share_message"] as ShareChatMessage.LocationBody)
        }
    }

    private fun showUserInfo(shareChatMessage: ShareChatMessage) {
        // Prefers the locally stored user. If none is found, a temporary User is built from the
        // business card's id, avatar, name and domain so the profile screen still has data.
        var user = UserManager.getInstance().queryLocalUser(shareChatMessage.content.mShareUserId)
        if (user == null) {
            user = User()
            user.mUserId = shareChatMessage.content.mShareUserId
            user.mAvatar = shareChatMessage.content.mShareUserAvatar
            user.mName = shareChatMessage.content.businessCardName
            user.mDomainId = shareChatMessage.content.mShareDomainId
        }
        act.startActivity(PersonalInfoActivity.getIntent(act, user))
    }

    private fun showShareLink(shareChatMessage: ShareChatMessage) {
        // Link and organization invite shares are handed entirely to ShareMsgHelper, which
        // receives the host activity to navigate from.
        ShareMsgHelper.jumpLinkShare(act, shareChatMessage)
    }

    private fun showOrgInvite(shareChatMessage: ShareChatMessage) {
        ShareMsgHelper.jumpOrgInvite(act, shareChatMessage)
    }

}
