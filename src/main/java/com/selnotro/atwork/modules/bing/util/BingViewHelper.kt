/*
 * Top-level helpers that drive the bing compose screen, the bing detail views and the bing list
 * tabs. Compose-screen functions take a FragmentNewBingV2Binding and switch views, icons and
 * colours to match the chosen send type, recipients, voice mode and recording state. Detail
 * functions fill views from a Bing: text or voice content, the source label, and attachment rows
 * built into a LinearLayout in the order images, files, links. Opening an image relies on the
 * static ImageSwitchInChatActivity.sImageChatMessageList, which is rebuilt from the bing right
 * before the viewer is launched, so the two steps must stay in that order.
 */
package com.selnotro.atwork.modules.bing.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.velbevan.workplus.skin.theme.core.skin.extension.setAppTypeFace
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentNewBingV2Binding
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.extension.appContext
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.bing.component.BingAttachmentView
import com.selnotro.atwork.modules.bing.component.BingImageGallery
import com.selnotro.atwork.modules.bing.component.BingNewVoiceRecordView
import com.selnotro.atwork.modules.bing.component.BingReplyImageItem
import com.selnotro.atwork.modules.bing.listener.OnBingAttachmentActionListener
import com.selnotro.atwork.modules.bing.listener.OnBingAttachmentItemClickListener
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.inter.VoicePlayingListener
import com.selnotro.atwork.modules.chat.util.AudioRecord
import com.selnotro.atwork.modules.file.fragement.CommonFileStatusFragment
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.utils.AtworkUtil
import com.google.android.material.tabs.TabLayout
import com.w6s.ctxApp
import com.w6s.model.bing.Bing
import com.w6s.model.bing.BingAttachment
import com.w6s.model.bing.BingHyperlink
import com.yanzhenjie.permission.AndPermission
import java.io.File
import com.velbevan.workplus.resources.R as ResR
import com.velbevan.workplus.resources.skin.R as SkinR
import com.velbevan.workplus.ui.component.R as CR

/**
 * Sets the recipient label and its colour from the selected contacts; editSelectedContacts only
 * affects the count shown when two or more contacts are selected.
 */
@SuppressLint("StringFormatMatches")
fun isAlsoSendBingToIm(bind: FragmentNewBingV2Binding, selectedContacts: ArrayList<ShowListItem>, editSelectedContacts: ArrayList<ShowListItem>) {
    bind.tvSendTo.text = if (selectedContacts.isEmpty()) {
        appContext.getString(R.string.bing_select_member)
    } else if (1 == selectedContacts.size) {
        appContext.getString(R.string.bing_send_to) + " " + selectedContacts[0].participantTitle
    } else {
        // The suffix count adds both lists, so three selected and two edit-mode contacts give the
        // first contact's title followed by the suffix formatted with 5.
        appContext.getString(R.string.bing_send_to) + " " + selectedContacts[0].participantTitle + " " + appContext.getString(
            R.string.bing_select_contact_suffix,
            (selectedContacts.size + editSelectedContacts.size)
        )
    }
    // An empty selection shows the select-member prompt in the secondary colour; any selection
    // uses the primary text colour.
    bind.tvSendTo.setTextColor(
        ContextCompat.getColor(
            appContext,
            if (selectedContacts.isEmpty()) SkinR.color.skin_secondary_text else SkinR.color.skin_primary_text,
        )
    )
}

/**
 * Exactly one of the three send-type tiles gets the selected background and white text. In edit
 * mode the other two use disabled icons and the grey text colour. The voice button stays visible
 * only for type 0.
 */
fun onNewBingTypeStatusChange(type: Int, isEditMode: Boolean, bind: FragmentNewBingV2Binding) {
    when (type) {
        0 -> { // Normal
            bind.vNewBingInternal.setBackgroundResource(R.mipmap.icon_send_bing_selected_bg)
            bind.vNewBingSms.setBackgroundResource(R.mipmap.icon_send_bing_unselected_bg)
            bind.vNewBingTel.setBackgroundResource(R.mipmap.icon_send_bing_unselected_bg)
            bind.ivBingInternalIcon.setImageResource(R.mipmap.icon_send_bing_internal_selected)
            bind.ivBingSmsIcon.setImageResource(if (isEditMode) R.mipmap.icon_send_bing_sms_disable else R.mipmap.icon_send_bing_sms_unselected)
            bind.ivBingTelIcon.setImageResource(if (isEditMode) R.mipmap.icon_send_bing_tel_disable else R.mipmap.icon_send_bing_tel_unselected)
            bind.tvBottomTip.visibility = View.GONE
            bind.tvSendInternal.setTextColor(ContextCompat.getColor(appContext, ResR.color.white) )
            bind.tvSendSms.setTextColor(getBingTypeStatusTextColor(isEditMode))
            bind.tvTelNotify.setTextColor(getBingTypeStatusTextColor(isEditMode))
            bind.tvAddVoice.visibility = View.VISIBLE
        }
        1 -> { // Sms
            bind.vNewBingInternal.setBackgroundResource(R.mipmap.icon_send_bing_unselected_bg)
            bind.vNewBingSms.setBackgroundResource(R.mipmap.icon_send_bing_selected_bg)
            bind.vNewBingTel.setBackgroundResource(R.mipmap.icon_send_bing_unselected_bg)
            bind.ivBingInternalIcon.setImageResource(if (isEditMode) R.mipmap.icon_send_bing_internal_disable else R.mipmap.icon_send_bing_internal_unselected)
            bind.ivBingSmsIcon.setImageResource(R.mipmap.icon_send_bing_sms_selected)
            bind.ivBingTelIcon.setImageResource(if (isEditMode) R.mipmap.icon_send_bing_tel_disable else R.mipmap.icon_send_bing_tel_unselected)
            bind.tvBottomTip.visibility = View.VISIBLE
            bind.tvSendInternal.setTextColor(getBingTypeStatusTextColor(isEditMode))
            bind.tvSendSms.setTextColor(ContextCompat.getColor(appContext, ResR.color.white))
            bind.tvTelNotify.setTextColor(getBingTypeStatusTextColor(isEditMode))
            bind.tvAddVoice.visibility = View.INVISIBLE
        }
        else -> { // Tel
            bind.vNewBingInternal.setBackgroundResource(R.mipmap.icon_send_bing_unselected_bg)
            bind.vNewBingSms.setBackgroundResource(R.mipmap.icon_send_bing_unselected_bg)
            bind.vNewBingTel.setBackgroundResource(R.mipmap.icon_send_bing_selected_bg)
            bind.ivBingInternalIcon.setImageResource(if (isEditMode) R.mipmap.icon_send_bing_internal_disable else R.mipmap.icon_send_bing_internal_unselected)
            bind.ivBingSmsIcon.setImageResource(if (isEditMode) R.mipmap.icon_send_bing_sms_disable else R.mipmap.icon_send_bing_sms_unselected)
            bind.ivBingTelIcon.setImageResource(R.mipmap.icon_send_bing_tel_selected)
            bind.tvBottomTip.visibility = View.VISIBLE
            bind.tvSendInternal.setTextColor(getBingTypeStatusTextColor(isEditMode))
            bind.tvSendSms.setTextColor(getBingTypeStatusTextColor(isEditMode))
            bind.tvTelNotify.setTextColor(ContextCompat.getColor(appContext, ResR.color.white))
            bind.tvAddVoice.visibility = View.INVISIBLE
        }
    }
}

/**
 * Reads the switch's current checked state, so it must run after the switch has changed; the split
 * line and remind tip show and hide together.
 */
fun alarmAgain(bind: FragmentNewBingV2Binding) {
    bind.vSplit.visibility = if (bind.notifyAgainSwitcher.isChecked) View.VISIBLE else View.GONE
    bind.tvRemindTip.visibility =
        if (bind.notifyAgainSwitcher.isChecked) View.VISIBLE else View.GONE
}

/**
 * Grey in edit mode to mark the unselected send types as unavailable, dark text otherwise.
 */
private fun getBingTypeStatusTextColor(isEditMode: Boolean): Int {
    return ContextCompat.getColor(
        appContext,
        if (isEditMode) CR.color.skin_color_bbc2c5 else CR.color.skin_color_191b1d
    )
}

/**
 * Voice mode hides the text input with INVISIBLE, so its space in the layout is kept, and shows
 * the record view with its tip cleared. The toggle's left icon switches between the two drawables
 * so it always shows the other mode.
 */
fun onChangeToSendVoiceMode(bind: FragmentNewBingV2Binding, isVoiceMode: Boolean) {
    if (isVoiceMode) {
        bind.ivAddVoice.setTip("")
        bind.ivAddVoice.visibility = View.VISIBLE
        bind.ivContentIcon.visibility = View.INVISIBLE
        bind.etNewBingContent.visibility = View.INVISIBLE
        bind.tvAddVoice.setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(
                appContext,
                R.mipmap.icon_new_bing_key
            ), null, null, null
        )
    } else {
        bind.tvAddVoice.setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(
                appContext,
                R.mipmap.icon_new_bing_voice
            ), null, null, null
        )
        // Leaving voice mode removes the record view with GONE instead of INVISIBLE, so it takes
        // no space while text is entered.
        bind.ivAddVoice.visibility = View.GONE
        bind.ivContentIcon.visibility = View.VISIBLE
        bind.etNewBingContent.visibility = View.VISIBLE
    }
}

/**
 * textSendBy is nullable in the binding; when it is null nothing changes. Otherwise the text, left
 * icon and colour all follow isActive together.
 */
fun onChangeToSendOther(bind: FragmentNewBingV2Binding, isActive: Boolean) {
    bind.textSendBy?.let {
        it.text =
            appContext.getString(if (isActive) R.string.bing_switch_on else R.string.bing_send_by_condition)
        it.setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(
                appContext,
                if (isActive) R.mipmap.icon_new_bing_send_other_actived else R.mipmap.icon_new_bing_send_other
            ), null, null, null
        )
        it.setTextColor(
            ContextCompat.getColor(
                appContext,
                if (isActive) SkinR.color.skin_secondary else SkinR.color.skin_primary_text,
            )
        )
    }
}

/**
 * A tap on the record view is dispatched on its current status: STILL asks for the microphone
 * permission and starts recording, RECORDING stops the recorder, DONE plays the file at
 * audioRecordPath, and PLAYING stops playback.
 */
fun startRecordBingAudio(activity: Activity, bind: FragmentNewBingV2Binding, audioRecord: AudioRecord?, audioRecordPath: String) {
    when (bind.ivAddVoice.status) {
        BingNewVoiceRecordView.Status.STILL -> {
            AndPermission.with(activity)
                .runtime()
                .permission(Manifest.permission.RECORD_AUDIO)
                .onGranted {
                    startRecord(bind, audioRecord)
                }
                .onDenied {
                    // On denial, the alert for RECORD_AUDIO permission is shown and recording does
                    // not start.
                    AtworkUtil.popAuthSettingAlert(activity, Manifest.permission.RECORD_AUDIO)
                }
                .start()
        }
        BingNewVoiceRecordView.Status.RECORDING -> {
            // Only the recorder is told to stop here; this branch does not change the record
            // view's status.
            audioRecord?.stopRecord()
        }
        BingNewVoiceRecordView.Status.DONE -> {
            startPlayRecord(activity, bind, audioRecordPath)
        }
        BingNewVoiceRecordView.Status.PLAYING -> {
            bind.ivAddVoice.playEnd()
            AudioRecord.stopPlaying()
        }
    }
}

/**
 * The recorder is started before the view enters its recording state; a null audioRecord skips the
 * recording, but the view still switches.
 */
private fun startRecord(bind: FragmentNewBingV2Binding, audioRecord: AudioRecord?) {
    audioRecord?.startRecord()
    bind.ivAddVoice.startRecord()
}

/**
 * The view is put into its playing state before playback starts, so a tap during playback reaches
 * the PLAYING branch.
 */
private fun startPlayRecord(activity: Activity, bind: FragmentNewBingV2Binding, audioRecordPath: String) {
    bind.ivAddVoice.play()
    AudioRecord.playAudio(activity, audioRecordPath, object : VoicePlayingListener {
        override fun playingAnimation() {

        }

        override fun stopPlayingAnimation() {
            // The stop callback posts to the view so playEnd runs on the view's UI thread. With an
            // empty path, the view is left in its playing state.
            bind.ivAddVoice.post {
                if (!StringUtils.isEmpty(audioRecordPath)) {
                    bind.ivAddVoice.playEnd()
                }
            }
        }
    })
}

/**
 * Only DISCUSSION conversations give a name; every other type returns an empty string, which
 * showBingSource uses to hide the source label.
 */
fun getSourceName(bing: Bing): String {
    return when (bing.conversation.type) {
        "DISCUSSION" -> bing.discussionName
        else -> ""
    }
}


/**
 * Clears the layout before adding rows, so repeated calls do not duplicate them. It stays hidden
 * only when there are neither attachments nor hyperlinks.
 */
fun showBingAttachments(context: Context, vAttachmentLayout: LinearLayout, bing: Bing, listener: OnBingAttachmentItemClickListener?) {
    vAttachmentLayout.visibility =
        if (bing.attachments.isEmpty() && bing.hyperlinks.isEmpty()) View.GONE else View.VISIBLE
    vAttachmentLayout.removeAllViews()

    // Attachments that are neither image nor common file type fall into neither list and get no
    // view.
    val imageAttachments = bing.attachments.filter { it.isImgType() }.toMutableList()
    val fileAttachments = bing.attachments.filter { it.isCommonFileType() }.toMutableList()
    if (!ListUtil.isEmpty(imageAttachments)) {
        showImageAttachments(context, vAttachmentLayout, imageAttachments, listener)
    }
    if (!ListUtil.isEmpty(fileAttachments)) {
        // No action listener is passed here, so file rows built from this path get a null action
        // listener.
        showFileAttachments(context, vAttachmentLayout, fileAttachments, null, listener)
    }
    if (bing.hyperlinks.isNotEmpty()) {
        showLinkAttachments(context, vAttachmentLayout, bing.hyperlinks, listener)
    }
}

private fun showLinkAttachments(
    context: Context,
    vAttachmentLayout: LinearLayout?,
    linkList: List<BingHyperlink>,
    listener: OnBingAttachmentItemClickListener?
) {
    // Each link gets its own row; the flag is true only for the last index, so with three links
    // only index 2 gets true.
    linkList.forEachIndexed { index, bingMediaFollow ->
        val attachmentView = BingAttachmentView(context, null, listener)
        attachmentView.setBingAttachmentView(
            bingMediaFollow, arrayOf(), index == linkList.size - 1
        )
        vAttachmentLayout?.addView(attachmentView)
    }
}

/**
 * A text bing shows its content in a TextView that can scroll, and the voice block is hidden. Any
 * other bing shows the voice block with the duration followed by a double-quote mark, so a
 * duration of 12 shows as 12".
 */
fun showBingContent(
    tvBingTitle: TextView,
    vBingVoice: View,
    tvVoiceDuration: TextView,
    bing: Bing
) {
    if (bing.isTextBing()) {
        tvBingTitle.movementMethod = ScrollingMovementMethod.getInstance()
        tvBingTitle.visibility = View.VISIBLE
        vBingVoice.visibility = View.GONE
        tvBingTitle.text = bing.content.content
    } else {
        tvBingTitle.visibility = View.GONE
        vBingVoice.visibility = View.VISIBLE
        tvVoiceDuration.text = bing.content.duration.toString() + "\""
    }
}

/**
 * The label's visibility depends on the source name, but its text and click handler are set even
 * when it is hidden.
 */
fun showBingSource(context: Context, tvBingSource: TextView, bing: Bing) {
    tvBingSource.visibility = if (getSourceName(bing).isNotEmpty()) View.VISIBLE else View.GONE
    tvBingSource.text = appContext.getString(R.string.bing_source_from) + " " + getSourceName(bing)
    tvBingSource.setOnClickListener {
        val intent = ChatDetailActivity.getIntent(
            context,
            bing.conversation.id
        )
        // The message id is added only when it is non-empty, so the chat opens at that message
        // only when one is known.
        if (!TextUtils.isEmpty(bing.messageId)) {
            intent.putExtra("to_fixed_message_id", bing.messageId)
        }
        // The type extra is always discussion, which matches getSourceName returning a name only
        // for DISCUSSION conversations.
        intent.putExtra("type", "discussion")
        context.startActivity(intent)
    }
}

/** Rebuilds the shared image message list from the bing's image attachments. */
private fun refreshImageAttachList(bing: Bing?) {
    // A bing with no attachments returns before the clear, so the shared list keeps its previous
    // content.
    if (ListUtil.isEmpty(bing?.attachments)) return

    ImageSwitchInChatActivity.sImageChatMessageList.clear()
    for (attachment in bing!!.attachments) {
        if (attachment.isImgType()) {
            val imgAttachment = ImageChatMessage()
            imgAttachment.mBodyType = BodyType.Image
            // The attachment keyId is stored as deliveryId; showImageSwitchFragmentInAttach
            // matches on this field to find the starting image.
            imgAttachment.deliveryId = attachment.keyId
            imgAttachment.mediaId = attachment.attachmentMediaId
            imgAttachment.isGif = attachment.isGifType()
            imgAttachment.from = bing.owner.id
            ImageSwitchInChatActivity.sImageChatMessageList.add(imgAttachment)
        }
    }
}

/**
 * The receive-permission check runs only when a bing is given; with a null bing the viewer opens
 * without the check and without the list being rebuilt.
 */
fun showImageSwitchFragmentInAttach(activity: Activity, bing: Bing?, bingAttachment: BingAttachment) {
    if (bing != null) {
        val bingCanReceivePermission = bingAttachment.canReceiveImage
        if (!bingCanReceivePermission) {
            AtworkToast.showToast(ctxApp.getString(R.string.file_no_permission))
            return
        }
    }

    refreshImageAttachList(bing)
    // Position is the index of the matching image in the rebuilt list. With images keyed a, b and
    // c, tapping b gives 1. A null keyId or no match leaves position equal to the list size.
    var position = 0
    for (message in ImageSwitchInChatActivity.sImageChatMessageList) {
        if (bingAttachment.keyId != null && bingAttachment.keyId == message.deliveryId) {
            break
        } else {
            position++
        }
    }
    val imageIntent = Intent()
    // The index is sent under the image_count key, and the bing id under DATA_BING_ID, which may
    // be null.
    imageIntent.putExtra("image_count", position)
    imageIntent.setClass(ctxApp, ImageSwitchInChatActivity::class.java)
    imageIntent.putExtra("DATA_BING_ID", bing?.bingId)
    activity.startActivity(imageIntent)

    // The keyboard is hidden after the viewer activity is started.
    AtworkUtil.hideInput(activity)
}

/**
 * Shows the file status dialog for one attachment. When the dialog reports a file that exists at
 * its path, the attachment row is switched to its downloaded state.
 */
fun showFileStatusFragmentInAttach(
    activity: Activity, childFragmentManager: FragmentManager,
    sessionId: String, fileStatusInfo: FileStatusInfo,
    bingAttachmentView: BingAttachmentView?
) {
    val fileStatusFragment = CommonFileStatusFragment()
    fileStatusFragment.initBundle(sessionId, fileStatusInfo)
    fileStatusFragment.setUpdateFileDataListener {
        if (File(it.path).exists()) {
            bingAttachmentView?.setAsDownloaded()
        }
    }
    fileStatusFragment.show(childFragmentManager, "FILE_DIALOG")
    // Any voice playback is stopped and the keyboard is hidden once the dialog is shown.
    AudioRecord.stopPlaying()
    AtworkUtil.hideInput(activity)
}

/**
 * All images share one gallery view added as a single child, unlike files and links, which get one
 * row each.
 */
fun showImageAttachments(
    context: Context,
    vAttachmentLayout: LinearLayout?,
    imageAttachments: List<BingAttachment>,
    listener: OnBingAttachmentItemClickListener?
) {
    val imgGallery = BingImageGallery(context, listener)
    imgGallery.setBingImageGallery(imageAttachments)
    vAttachmentLayout?.addView(imgGallery)
}

fun showFileAttachments(
    context: Context,
    vAttachmentLayout: LinearLayout?,
    fileAttachments: List<BingAttachment>,
    actionListener: OnBingAttachmentActionListener?,
    listener: OnBingAttachmentItemClickListener?
) {
    // Builds one row per file with the same last-item flag as the link rows, and passes the action
    // listener to each row.
    fileAttachments.forEachIndexed { index, bingMediaFollow ->
        val attachmentView = BingAttachmentView(context, actionListener, listener)
        attachmentView.setBingAttachmentView(bingMediaFollow, arrayOf(), index == fileAttachments.size -1)
        vAttachmentLayout?.addView(attachmentView)
    }
}

fun showOneImageAttachments(
    context: Context,
    vAttachmentLayout: LinearLayout?,
    imageAttachment: BingAttachment,
    listener: OnBingAttachmentItemClickListener?
) {
    // Adds a single reply-style image view instead of a gallery; the second constructor argument
    // is null.
    val view = BingReplyImageItem(context, null, listener)
    view.setBingAttachmentView(imageAttachment)
    vAttachmentLayout?.addView(view)
}

/**
 * Builds an ArticleItem from the link's URL, icon, title and summary, and opens the web view with
 * that URL and title.
 */
fun showHyperLink(activity: Activity, bingHyperlink: BingHyperlink) {
    val articleItem = ArticleItem()
    articleItem.url = bingHyperlink.linkUrl
    articleItem.mCoverUrl = bingHyperlink.linkIcon
    articleItem.title = bingHyperlink.linkTitle
    articleItem.summary = bingHyperlink.linkSummary

    activity.startActivity(
        WebViewActivity.getIntent(
            activity,
            WebViewControlAction.newAction()
                .setUrl(bingHyperlink.linkUrl)
                .setTitle(bingHyperlink.linkTitle)
                .setArticleItem(articleItem)
        )
    )
}

fun tabSelected(tab: TabLayout.Tab) {
    // Styles the tab's custom view (tvBingTabTitle and bingUnreadNum). A tab selected while its
    // tabs are being rebuilt has no custom view yet; it is styled once the view is set.
    tab.customView?.findViewById<TextView>(R.id.tvBingTabTitle)?.apply {
        this.setTextColor(getTabMainContentColor())
        setAppTypeFace(this)
    }
    // The unread count gets the same colour as the title, so both change together with the
    // selection.
    tab.customView?.findViewById<TextView>(R.id.bingUnreadNum)?.apply {
        this.setTextColor(getTabMainContentColor())
    }
}

/**
 * Mirrors tabSelected with the secondary colour. The typeface is applied again in both functions,
 * so the title keeps the app font whichever state it is in.
 */
fun tabUnSelect(tab: TabLayout.Tab) {
    tab.customView?.findViewById<TextView>(R.id.tvBingTabTitle)?.apply {
        this.setTextColor(getTabSecondaryContentColor())
        setAppTypeFace(this)
    }
    tab.customView?.findViewById<TextView>(R.id.bingUnreadNum)?.apply {
        this.setTextColor(getTabSecondaryContentColor())
    }
}

/**
 * Colours are resolved through SkinThemeResource with ctxApp, so the tab colours follow the active
 * skin, unlike the ContextCompat colours used on the compose screen.
 */
fun getTabMainContentColor(): Int {
    return SkinThemeResource.getColor(
        ctxApp,
        CR.color.skin_color_3366ff
    )
}

/**
 * Secondary tab colour for unselected titles and counts, resolved through the skin in the same
 * way.
 */
fun getTabSecondaryContentColor(): Int {
    return SkinThemeResource.getColor(
        ctxApp,
        CR.color.skin_color_999da2
    )
}
