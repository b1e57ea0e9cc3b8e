/*
 * Drives the title bar of a file preview screen: it sets the title, wires the back button and
 * builds the "more" menu. init picks one of two menus from openFileAction.intentType. Value 3 gets
 * a fixed list of file operations. Any other value gets the list from producePopupItems, which
 * depends on domain settings. Menu clicks are dispatched by comparing the tapped title with
 * resource strings. Deleting goes through RecentFileDaoService, which posts
 * MSG_DOWNLOAD_FILE_DELETED back to handler. handler then broadcasts list refreshes and calls
 * backAction, so the delete finishes asynchronously. No listener is attached until init runs.
 */
package com.selnotro.atwork.modules.file.component.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.workplus.module.docs_center.activity.DocOpsActivity
import com.velbevan.workplus.module.file_share.FileShareAction
import com.velbevan.workplus.module.file_share.activity.FileShareActivity
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.popUpView.W6sPopUpView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.file.OpenFileAction
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptCacheDisk
import com.selnotro.atwork.modules.downLoad.component.DownLoadFileAttrDialog
import com.selnotro.atwork.modules.dropbox.activity.SaveToDropboxActivity
import com.selnotro.atwork.modules.email.W6sAppEmail
import com.selnotro.atwork.modules.file.component.IFileOpenViewTitleBarView
import com.selnotro.atwork.modules.file.dao.RecentFileDaoService
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.modules.group.module.TransferMessageMode
import com.selnotro.atwork.modules.voip.utils.VoipHelper
import com.selnotro.atwork.utils.DisplayInfo
import com.selnotro.atwork.utils.ImageDisplayHelper
import com.selnotro.atwork.utils.IntentUtil
import com.w6s.getCtxApp
import java.util.Locale
import com.velbevan.workplus.resources.skin.R as SkinR
import com.velbevan.workplus.ui.iconfont.R as IconfontR

/**
 * backAction is called both when the back icon is tapped and after a delete completes, so it must
 * be able to leave the screen from either path.
 */
class FileOpenViewTitleBarPresenter(
    private val fileOpenViewTitleBarView: IFileOpenViewTitleBarView,
    val openFileAction: OpenFileAction,
    val backAction: () -> Unit
) {

    /**
     * Borrowed from the title view, so it is whatever context inflated the bar. The actions below
     * cast it to Activity or FragmentActivity; the `as?` casts simply do nothing when it is
     * neither.
     */
    private val context = fileOpenViewTitleBarView.tvTitle().context


    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * presenter. The delete completion message is delivered there.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // sent once the downloaded file has been deleted
                RecentFileDaoService.MSG_DOWNLOAD_FILE_DELETED -> {
                    // The refresh broadcasts go out before backAction, so list screens reload even
                    // when leaving tears this presenter down.
                    sendBroadCast()

                    backAction()

                }
            }


        }
    }

    /**
     * Must be called once after construction. Visibility is decided here using the current domain
     * settings and is not recomputed later.
     */
    fun init() {
        fileOpenViewTitleBarView.tvTitle().setText(R.string.file_detail)

        val displayInfo = DisplayInfo()
        displayInfo.iconRes = R.mipmap.icon_more_dark_horizontal
        displayInfo.iconfontRes = IconfontR.string.w6s_skin_icf_nav_dot_more
        // The dimension is in pixels as a float; toInt truncates it, so for example 20.7 becomes
        // 20.
        displayInfo.sizePx = context.resources.getDimension(SkinR.dimen.w6s_skin_icf_nav_dot_more).toInt()

        ImageDisplayHelper.displayImage(fileOpenViewTitleBarView.ivMore(), displayInfo)

        shouldDisplayBtnMore()

        fileOpenViewTitleBarView.ivBack().setOnClickListener {
            backAction()
        }

        fileOpenViewTitleBarView.ivMore().setOnClickListener {
            // Only intentType 3 opens the fixed file-data menu. null or any other value, for
            // example 1, opens the settings-driven menu.
            if (openFileAction.intentType == null || 3 != openFileAction.intentType) {
                handleMoreBtnClick()
            } else {
                handleMoreBtnWithFileDataClick()
            }

        }
    }

    /**
     * A showMoreButton of null counts as shown, because only an explicit false hides the button.
     * Otherwise: type 3 always shows it, type 2 always hides it, and every other type hides it
     * when the message has expired or no menu item is enabled.
     */
    private fun shouldDisplayBtnMore() {
        if (openFileAction.uiConfig.showMoreButton == false) {
            fileOpenViewTitleBarView.ivMore().visibility = View.GONE
            return
        }

        if (openFileAction.intentType == null || 3 != openFileAction.intentType) {
            if (openFileAction.intentType == null || 2 != openFileAction.intentType) {
                if (needHideBtnMoreExceptIntentTypeViewFromFileDataList()) {
                    fileOpenViewTitleBarView.ivMore().visibility = View.GONE
                } else {
                    fileOpenViewTitleBarView.ivMore().visibility = View.VISIBLE
                }
            } else {
                fileOpenViewTitleBarView.ivMore().visibility = View.GONE
            }

        } else {
            fileOpenViewTitleBarView.ivMore().visibility = View.VISIBLE
        }

    }


    /**
     * Reads fileTransferChatMessageNonNull, so it relies on a chat message being present for
     * intent types other than 2 and 3.
     */
    private fun needHideBtnMoreExceptIntentTypeViewFromFileDataList(): Boolean {
        val currentTimeInMillis = TimeUtil.getCurrentTimeInMillis()
        if(TimeUtil.isOverdueDate(currentTimeInMillis, openFileAction.fileTransferChatMessageNonNull.expiredTime)){
            return true
        }


        // Builds the whole item list only to test whether it is empty; it is empty when
        // forwarding, saving to the doc center and external open are all disabled.
        if (producePopupItems().isEmpty()) {
            return true
        }

        return false
    }

    /**
     * The third argument of addPopItem is the position. File attributes and delete are always
     * added; the other items depend on domain settings. Items 5 and 6 are both gated by the same
     * external-open switch.
     */
    private fun handleMoreBtnWithFileDataClick() {
        val popUpView = W6sPopUpView(context)
        if (DomainSettingsManager.getInstance().handleChatFileTransferEnabled()) {
            popUpView.addPopItem(-1, R.string.forwarding_item, 0)
        }

        if(!DomainSettingsManager.getInstance().disableVolume()) {
            popUpView.addPopItem(-1, R.string.save_to_doc_center, 1)
        }

        if (DomainSettingsManager.getInstance().handleEmailSettingsFeature()) {
            popUpView.addPopItem(-1, R.string.send_email, 2)
        }

        popUpView.addPopItem(-1, R.string.file_attr, 3)
        popUpView.addPopItem(-1, R.string.delete, 4)

        if (DomainSettingsManager.getInstance().handleChatFileExternalOpenEnabled()) {
            popUpView.addPopItem(-1, R.string.open_by_other_app, 5)
        }
        if (DomainSettingsManager.getInstance().handleChatFileExternalOpenEnabled()) {
            popUpView.addPopItem(-1, R.string.share_by_other_app, 6)
        }




        popUpView.setPopItemOnClickListener(object : W6sPopUpView.PopItemOnClickListener{
            override fun click(title: String, pos: Int) {
                // Matching by displayed title means two menu strings that translate to the same
                // text would always take the first matching branch.
                if (title == context.resources.getString(R.string.forwarding_item)) {
                    val msgList = arrayListOf<FileTransferChatMessage>()
                    val fileTransferChatMessage = openFileAction.fileTransferChatMessageNonNull

                    // The message object itself gets a new expiry before it is sent. With the
                    // expiry feature on and chatFileExpiredDay set to 7, the expiry becomes now
                    // plus 7 days. With the feature off it is set to -1.
                    fileTransferChatMessage.expiredTime = if(DomainSettingsManager.getInstance().handleChatFileExpiredFeature()) TimeUtil.getTimeInMillisDaysAfter(DomainSettingsManager.getInstance().chatFileExpiredDay) else -1L
                    msgList.add(fileTransferChatMessage)

                    val action = TransferMessageControlAction()
                    action.sendMessageList = msgList
                    action.sendMode = TransferMessageMode.SEND
                    val intent = TransferMessageActivity.getIntent(getCtxApp(), action)
                    context.startActivity(intent)
                } else if (title == context.resources.getString(R.string.save_to_dropbox)) {
                    val fileTransferChatMessage: FileTransferChatMessage = openFileAction.fileTransferChatMessageNonNull
                    val dropbox = Dropbox.convertFromChatPostMessage(context, fileTransferChatMessage)
                    val intent = SaveToDropboxActivity.getIntent(context, dropbox, fileTransferChatMessage)
                    (context as? Activity?)?.apply {
                        startActivityForResult(intent, 273)
                    }
                } else if (title == context.resources.getString(R.string.save_to_doc_center)) {
                    val fileTransferChatMessage: FileTransferChatMessage = openFileAction.fileTransferChatMessageNonNull
                    DocOpsActivity.startActivity(context, fileTransferChatMessage, 1)
                } else if (title == context.resources.getString(R.string.send_email)) {
                    // Without an Activity context the return leaves click before dismiss, so the
                    // popup stays open. With no file path nothing is sent, but the popup is still
                    // dismissed.
                    val activity = (context as? Activity?) ?: return
                    openFileAction.fileData?.filePath?.let {
                        W6sAppEmail.routeToComposeMessageWithAttachment(activity, it)
                    }
                } else  if (title == context.resources.getString(R.string.file_attr)) {
                    doCommandFileAttr()
                } else if (title == context.resources.getString(R.string.delete)) {
                    deleteFile()
                } else if (title == context.resources.getString(R.string.open_by_other_app)) {
                    openFileByOther()
                } else if (title == context.resources.getString(R.string.share_by_other_app)) {
                    shareFileToOthers()
                } else if (title == context.resources.getString(R.string.share)) {
                    shareFile()
                }
                // Runs for every title that gets past the activity check above, including titles
                // that match no branch.
                popUpView.dismiss()

            }
        })

        popUpView.popBelow(fileOpenViewTitleBarView.ivMore())


    }


    /**
     * Positions come from list order, so the same setting always produces the same index. Each
     * pair is passed through unchanged: first as the first argument, second as the title resource.
     */
    private fun handleMoreBtnClick() {
        val popUpView = W6sPopUpView(context)
        producePopupItems().forEachIndexed { pos, pair ->
            popUpView.addPopItem(pair.first, pair.second, pos)

        }

        popUpView.setPopItemOnClickListener(object : W6sPopUpView.PopItemOnClickListener{

            override fun click(title: String, pos: Int) {
                if (title == context.resources.getString(R.string.forwarding_item)) {
                    val msgList = arrayListOf<FileTransferChatMessage>()
                    val fileTransferChatMessage = openFileAction.fileTransferChatMessageNonNull

                    msgList.add(fileTransferChatMessage)

                    val action = TransferMessageControlAction()
                    action.sendMessageList = msgList
                    // Unlike the file-data menu, this forwards in FORWARD mode and leaves
                    // expiredTime as it is.
                    action.sendMode = TransferMessageMode.FORWARD
                    val intent = TransferMessageActivity.getIntent(getCtxApp(), action)
                    context.startActivity(intent)
                } else if (title == context.resources.getString(R.string.save_to_doc_center)) {
                    DocOpsActivity.startActivity(context, openFileAction.fileTransferChatMessageNonNull, 1)
                } else if (title == context.resources.getString(R.string.open_by_other_app)) {
                    openFileByOther()
                }  else if (title == context.getString(R.string.share_by_other_app)) {
                    shareFileToOthers()
                }

                popUpView.dismiss()
            }

        })

        popUpView.popBelow(fileOpenViewTitleBarView.ivMore())

    }





    /**
     * An empty or null path shows an error toast. Because isNullOrEmpty smart-casts filePath, it
     * is non-null below. Extensions are compared lowercased, so "Report.APK" takes the install
     * branch. Audio and video files are refused with a toast while a VoIP call is being handled.
     */
    fun openFileByOther() {
        val fileData = getFileData()
        if (!fileData.filePath.isNullOrEmpty()) {
            if (fileData.filePath.lowercase(Locale.getDefault()).endsWith(".apk")) {

                installApk(fileData.filePath)
            } else {
                if (VoipHelper.isHandlingVoipCall()) {
                    if (FileData.FileType.File_Audio == fileData.fileType || FileData.FileType.File_Video == fileData.fileType) {
                        AtworkToast.showResToast(R.string.alert_is_handling_voip_meeting_click_voip)
                        return
                    }
                }

                // The preview intent is built only inside the callback, using the path handed back
                // by EncryptCacheDisk rather than fileData.filePath.
                EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(fileData.filePath, false) {
                    IntentUtil.previewIntent(context, it, fileData.fileType.fileType)
                }
            }
        } else {
            AtworkToast.showResToast(R.string.error_happened)
        }
    }


    /**
     * Uses the same path resolution as openFileByOther but without the APK or VoIP checks. Any
     * non-empty path is offered to the system share flow.
     */
    fun shareFileToOthers() {
        val fileData = getFileData()
        if (fileData.filePath.isNullOrEmpty()) {
            AtworkToast.showResToast(R.string.error_happened)
            return
        }

        EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(fileData.filePath, false) {
            IntentUtil.shareIntent(context, it)
        }
    }


    /**
     * Reached only from openFileByOther after the .apk check. The installer receives the path
     * produced by the EncryptCacheDisk callback.
     */
    private fun installApk(filePath: String) {
      EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(filePath, false) {

          IntentUtil.installApk(context, it)
      }

    }


    /**
     * The cast is unchecked, so this needs a FragmentActivity context. The dialog is shown under
     * the tag "download_attr" with openFileAction.fileData as its data, which may be null.
     */
    fun doCommandFileAttr() {
        val manager = (context as FragmentActivity).supportFragmentManager
        val fragmentAreaSelect = DownLoadFileAttrDialog()
        fragmentAreaSelect.arguments = fragmentAreaSelect.setData(openFileAction.fileData)
        fragmentAreaSelect.show(manager, "download_attr")
    }


    /**
     * Cancel only dismisses the dialog. OK starts the delete with mediaId and filePath, either of
     * which may be null, and passes handler so the result comes back to this presenter.
     */
    fun deleteFile() {
        val dialog = AtworkAlertDialog(context)
        dialog.setTitleText(R.string.delete_file)
        dialog.setContent(R.string.delete_file_tip)
        dialog.setBrightBtnText(R.string.ok)
        dialog.setDeadBtnText(R.string.cancel)
        dialog.setClickDeadColorListener { dialog.dismiss() }
        dialog.setClickBrightColorListener {
            // Completion is reported through handler with MSG_DOWNLOAD_FILE_DELETED, which refreshes
            // the lists and leaves the screen.
            RecentFileDaoService.getInstance().deleteDownloadFileByFileId(handler, openFileAction.fileData?.mediaId, openFileAction.fileData?.filePath)
        }

        dialog.show()
    }

    /**
     * Shares by file id, not by local path. The logged-in user is the operator, the source type is
     * the user's own dropbox, and fileId comes from mediaId, which may be null.
     */
    fun shareFile() {
        val action = FileShareAction()

        action.domainId = AtworkConfig.DOMAIN_ID
        action.opsId = LoginUserInfo.getInstance().getLoginUserId(context)
        action.type = "file_id"
        action.sourceType = Dropbox.SourceType.User
        action.fileId = openFileAction?.fileData?.mediaId

        FileShareActivity.startActivity(context, action)

    }

    /**
     * Both intents go through the app-wide LocalBroadcastManager, so only receivers in this
     * process registered for these exact action strings see them.
     */
    private fun sendBroadCast() {
        LocalBroadcastManager.getInstance(getCtxApp()).sendBroadcast(Intent("REFRESH_DOWN_LOAD_VIEW_PAGER"))
        LocalBroadcastManager.getInstance(getCtxApp()).sendBroadcast(Intent("REFRESH_DOWN_LOAD_FILE_LIST"))

    }


    /**
     * Prefers the FileData carried by the action. When that is null, it builds one from
     * openFileAction.filePath.
     */
    private fun getFileData(): FileData {
        val fileData = openFileAction.fileData
        if (fileData != null) {
            return fileData
        }
        return FileData.fromPathWithLocalMediaIdLabel(openFileAction.filePath)
    }


    /**
     * Items are added in this fixed order: forward, save to doc center, then open and share by
     * other app as a pair. For example, with only external open enabled the list is [(-1,
     * open_by_other_app), (-1, share_by_other_app)].
     */
    private fun producePopupItems(): List<Pair<Int, Int>>{
        val popupItems = arrayListOf<Pair<Int, Int>>()

        if (DomainSettingsManager.getInstance().handleChatFileTransferEnabled()) {
            popupItems.add(-1 to R.string.forwarding_item)
        }

        if(DomainSettingsManager.getInstance().needSaveToDocCenter()){
            popupItems.add(-1 to R.string.save_to_doc_center)
        }

        if (DomainSettingsManager.getInstance().handleChatFileExternalOpenEnabled()) {
            popupItems.add(-1 to R.string.open_by_other_app)
            popupItems.add(-1 to R.string.share_by_other_app)
        }

        return popupItems

    }






}
