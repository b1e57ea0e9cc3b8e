/*
 * Lists the file messages of one chat session, narrowed by a search keyword, and lets the user
 * open, forward or jump to each one. initData reads the session id, binds the adapter to the
 * shared resultList and runs a first search; every later keyword edit runs search again. search
 * queries ChatDaoService asynchronously and filters the results by origin and message kind.
 * compatMessageData then sorts them, checks image-receive permission, applies the free-version
 * cutoff and publishes them into resultList. searchToken is bumped for every search, and both
 * asynchronous callbacks compare against it, so results from an older query are dropped.
 */
package com.selnotro.atwork.modules.conversationTab.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.velbevan.ktx.string.isNotNullAndEmpty
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentConversationFileBinding
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.file.OpenFileAction
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType
import com.selnotro.atwork.infrastructure.newmessage.model.CheckStatus
import com.selnotro.atwork.infrastructure.newmessage.model.OriginType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptCacheDisk
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.dao.ChatDaoService
import com.selnotro.atwork.modules.chat.data.SearchMessageItemData
import com.selnotro.atwork.modules.chat.data.SearchMessageTimeLineList
import com.selnotro.atwork.modules.chat.fragment.FileStatusFragment
import com.selnotro.atwork.modules.chat.util.ClassifiedMsgHelper
import com.selnotro.atwork.modules.conversationTab.adapter.ChildFuncListener
import com.selnotro.atwork.modules.conversationTab.adapter.ConversationTabFileAdapter
import com.selnotro.atwork.modules.conversationTab.component.FileMorePopWin
import com.selnotro.atwork.modules.file.FileOpenRouter
import com.selnotro.atwork.modules.file.util.OfficeHelper
import com.selnotro.atwork.modules.filePermission.manager.FilePermissionManager
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.modules.group.module.TransferMessageMode
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.modules.search.SearchUnionSeparator
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.VipVersionHelper
import com.selnotro.atwork.utils.animation.startActivityByNoAnimation
import com.w6s.base.BasicApplication
import com.w6s.ctxApp
import java.io.File

class ConversationTabFileFragment : BackHandledFragment(R.layout.fragment_conversation_file) {

    /**
     * The binding is built from the fragment's own view, so it is only usable from onViewCreated
     * onward.
     */
    private val binding by binding(FragmentConversationFileBinding::bind)

    /**
     * Set only in initData from the INTENT_SESSION_ID argument; when that argument is absent,
     * initData returns before the adapter and listeners are set up.
     */
    private lateinit var sessionId: String

    private lateinit var adapter: ConversationTabFileAdapter
    /**
     * The adapter's backing list; it is cleared and refilled in place, never reassigned, so the
     * adapter always reads the current results.
     */
    private val resultList = SearchMessageTimeLineList<SearchMessageItemData>()
    /**
     * Always "FILE" here; it is sent to the DAO as the message type, stored on each item, and
     * checked by the click handler.
     */
    private var searchType = "FILE"
    /**
     * Generation counter for searches; a callback only applies its results if the counter has not
     * moved since its search started.
     */
    private var searchToken = 0

    /**
     * initData must run before registerListener so that sessionId and the adapter exist before any
     * text change triggers a search.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initData()
        registerListener()
    }

    override fun findViews(parentView: View) {

        parentView.findViewById<View>(R.id.title_bar).apply {
            this.findViewById<TextView>(R.id.title_bar_common_title).visibility = View.VISIBLE
            this.findViewById<TextView>(R.id.title_bar_common_title).text = getString(R.string.file)
        }
    }

    private fun initData() {
        sessionId = arguments?.get("INTENT_SESSION_ID") as String?
                ?: return
        adapter = ConversationTabFileAdapter(resultList, mActivity.window, childFragmentManager)
        binding.rvFileList.adapter = adapter

        adapter.setOnItemClickListener { _, _, position ->
            val itemData = resultList[position]
            // Placeholder rows added by handleFreeVersionData for messages past the free-version
            // limit cannot be opened.
            if (itemData.isNoVisibleItem) return@setOnItemClickListener

            val item: ChatPostMessage = itemData.mMessage
            // canReceiveImage is computed in compatMessageData; image files from a denied sender
            // only show a toast.
            if (FilePermissionManager.isImageFileChatMessage(item) && !itemData.mMessage.canReceiveImage) {
                AtworkToast.showToast(ctxApp.getString(R.string.file_no_permission))
                return@setOnItemClickListener
            }
            if (!itemData.mIsTimeLine) {
                if (searchType == "FILE") {
                    if (item is FileTransferChatMessage) {
                        // Folder transfers cannot be opened here, so the user is told to use the
                        // desktop client.
                        if (item.mIsFolderFile) {
                            AtworkToast.showToast(ctxApp.getString(R.string.use_pc_operate))
                            return@setOnItemClickListener
                        }
                        when (item.fileType) {
                            FileData.FileType.File_Image,
                            FileData.FileType.File_Gif -> {
                                // The viewer reads a static list, so it is cleared and given only
                                // this image; image_count 0 points the viewer at that single
                                // entry.
                                ImageSwitchInChatActivity.sImageChatMessageList.clear()
                                val chatMessage = ImageChatMessage().apply {
                                    this.mBodyType = BodyType.Image
                                    this.deliveryId = item.deliveryId
                                    this.mediaId = item.mediaId
                                    this.isGif = item.isGifType()
                                }
                                ImageSwitchInChatActivity.sImageChatMessageList.add(chatMessage)

                                val intent = Intent()
                                intent.putExtra("image_count", 0)
                                intent.setClass(BasicApplication.getApplication()?.baseContext!!, ImageSwitchInChatActivity::class.java)
                                startActivity(intent, false)
                            }
                            else -> {
                                // 判断本地源文件是否存在
                                if (shouldPreviewLocal(item)) {
                                    // Files that OfficeHelper supports and that already exist
                                    // locally open directly, with intent type 0, without the
                                    // status dialog.
                                    previewLocal(item, 0);
                                    return@setOnItemClickListener
                                }

                                // Everything else goes through the file status dialog, which
                                // handles files that are not yet on the device.
                                showFileStatusFragment(item)
                            }
                        }
                    }
                }
            }
        }

        adapter.setChildListener(object : ChildFuncListener {
            override fun itemMore(view: ImageView, item: SearchMessageItemData) {
                val fileMorePopWin = FileMorePopWin(mActivity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                fileMorePopWin.layoutView.apply {
                    findViewById<TextView>(R.id.tv_transfer).apply {
                        setOnClickListener {
                            val messageList = ArrayList<ChatPostMessage>()
                            messageList.add(item.mMessage)
                            val transferAction = TransferMessageControlAction()
                            // Forwards just this one message, in SEND mode, through the transfer
                            // picker.
                            transferAction.sendMessageList = messageList
                            transferAction.sendMode = TransferMessageMode.SEND
                            val intent = TransferMessageActivity.getIntent(ctxApp, transferAction)
                            mActivity.startActivity(intent)
                        }

                    }

                    findViewById<TextView>(R.id.tv_download).apply {
                        setOnClickListener {
                            download(item.mMessage)
                        }

                    }
                }
                fileMorePopWin.showAsDropDown(view)
            }

            override fun posMessage(item: SearchMessageItemData) {
                // Opens the chat at this message's deliveryId; CLEAR_TOP reuses an existing chat
                // screen instead of stacking a new one, and the transition override runs after the
                // start so it replaces the default animation.
                val chatIntent = ChatDetailActivity.getIntentStandard(context, sessionId, item.mMessage.deliveryId)
                chatIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                mActivity.startActivityByNoAnimation(chatIntent)
                mActivity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
            }

        })

        // The first search runs with an empty keyword, so every file message of the session is
        // listed.
        onSearchTypeClicked()
    }

    private fun registerListener() {
        binding.etSearchContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Both branches rerun the search on every keystroke; only the clear icon's visibility
            // differs.
            override fun onTextChanged(textStr: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(textStr)) {
                    onSearchTypeClicked()
                    binding.ivIconClear.visibility = View.GONE
                } else {
                    binding.ivIconClear.visibility = View.VISIBLE
                    onSearchTypeClicked()
                }
            }
        })

        binding.titleBar.titleBarCommonBack.setOnClickListener {
            finish()
        }

    }

    private fun onSearchTypeClicked() {
        searchType = "FILE"
        // Timeline header rows are switched off, so every row is a message row.
        resultList.setNeedTimeLine(false)
        search()
    }

    private fun search() {
        // The list is emptied at once, but the adapter is only notified when new results arrive.
        resultList.clear()
        // Example: typing "a" then "ab" starts searches 1 and 2; if search 1's callback arrives
        // after search 2 began, token 1 != searchToken 2 and it returns.
        val token = ++searchToken
        val list = ArrayList<SearchMessageItemData>()
        val keyword = binding.etSearchContent.text.toString()
        // The same split parameters drive the query and, later, keyword highlighting through
        // adapter.setKeywords.
        val searchParams = SearchUnionSeparator.splictSelectParams(keyword)
        ChatDaoService.getInstance().searchMessagesByMessageType(ctxApp, "", keyword, searchParams, sessionId, searchType) { resultCode, mResult ->
            if (token != searchToken) return@searchMessagesByMessageType
            // Messages that are neither classified nor TFA are kept, and classified ones need
            // permission. TFA ones need CHECK status. Because the last || is not bounded by the
            // TFA test, any message the user sent is kept whatever its origin.
            val compatList = mResult.filter {
                it.originType != OriginType.CLASSIFIED && it.originType != OriginType.TFA ||
                        (it.originType == OriginType.CLASSIFIED && ClassifiedMsgHelper.hasClassifiedPermission(it)) ||
                        (it.originType == OriginType.TFA && it.mCheck == CheckStatus.CHECK.value || it.isMyMessage)
            }

            for (message in compatList) {
                val itemData = SearchMessageItemData()
                // Shared content is listed only when it is a link share; other share kinds are
                // skipped.
                if (message is ShareChatMessage
                    && message.shareType != ShareChatMessage.ShareType.Link.toString()) {
                    continue
                }
                itemData.mName = message.mMyName
                itemData.mIsTimeLine = false
                itemData.mType = searchType
                itemData.mMessage = message
                // msgTime drives both the newest-first sort and the free-version cutoff.
                itemData.msgTime = message.deliveryTime
                list.add(itemData)
            }

            compatMessageData(list, searchParams)
        }
    }

    private fun compatMessageData(
        list: MutableList<SearchMessageItemData>,
        searchParams: Array<String>) {
        // Newest first, so the free-version trimming below keeps the most recent older items.
        if (list.size > 1) {
            list.sortByDescending { it.msgTime }
        }

        // Senders of image file messages are collected, repeats included, for one batch permission
        // check.
        val imgFromList = list.filter { it.mMessage.from.isNotNullAndEmpty() && FilePermissionManager.isImageFileChatMessage(it.mMessage) }.map { (it.mMessage).from }

        val loginUserId = LoginUserInfo.getInstance().getLoginUserId(context)

        // A second asynchronous step follows, so the token is captured again and rechecked in its
        // callback.
        val token = searchToken
        FilePermissionManager.checkReceiveImageDenyAndAllowDataPermission(mActivity, imgFromList) { (receiveDenyResultMap, receiveAllowResultMap) ->
            if (token != searchToken) return@checkReceiveImageDenyAndAllowDataPermission

            list.forEach {
                // 用户发过来的图片才有效
                if (FilePermissionManager.isImageFileChatMessage(it.mMessage) && loginUserId != it.mMessage.from) {
                    // A sender missing from either result map counts as allowed; canReceiveImage
                    // is true only if both maps allow. Images sent by the logged-in user are left
                    // unchanged.
                    val permissionDenyResult = receiveDenyResultMap[it.mMessage.from] ?: true
                    val allowDataDenyResult = receiveAllowResultMap[it.mMessage.from] ?: true

                    it.mMessage.canReceiveImage = permissionDenyResult && allowDataDenyResult
                }
            }

            handleFreeVersionData(list)
            resultList.clear()
            resultList.addAll(list)
            // The empty-state view shows only when nothing remains after filtering and trimming.
            binding.llNoResult.visibility = if (resultList.isNotEmpty()) View.GONE else View.VISIBLE
            adapter.setKeywords(searchParams)
            adapter.notifyDataSetChanged()

        }
    }

    /**
     * Returning true consumes the back press after hiding the keyboard and closing the host
     * activity.
     */
    override fun onBackPressed(): Boolean {
        AtworkUtil.hideInput(mActivity)
        mActivity.finish()
        return true;
    }

    private fun showFileStatusFragment(message: FileTransferChatMessage) {
        val fileStatusFragment = FileStatusFragment()
        fileStatusFragment.initBundle(sessionId, message, null, 1)
        fileStatusFragment.show(childFragmentManager, "FILE_DIALOG")
        // Hides the keyboard so it does not cover the dialog.
        AtworkUtil.hideInput(activity, binding.etSearchContent)
    }

    fun previewLocal(fileTransferChatMessage: FileTransferChatMessage, intentType: Int) {
        // The stored path is first resolved to the original file through the encrypted cache, and
        // the preview is routed only from its callback.
        EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(fileTransferChatMessage.filePath, false) { fileName ->
            FileOpenRouter.routePreviewLocal(mActivity, OpenFileAction(fileName, intentType, sessionId, fileTransferChatMessage))
        }

    }

    //支持预览的文件类型且本地已有该文件时，走本地预览
    private fun shouldPreviewLocal(message: FileTransferChatMessage): Boolean {
        // The type check comes first, so unsupported files never touch the file system.
        if (!OfficeHelper.isSupportType(message.filePath)) {
            return false
        }
        return isFileExist(message)
    }

    private fun isFileExist(message: FileTransferChatMessage): Boolean {
        // An empty path returns false before a File is built from it.
        if (TextUtils.isEmpty(message.filePath)) {
            return false
        }
        val file = File(message.filePath)
        return file.exists()
    }

    private fun download(message: ChatPostMessage) {

    }

    /**
     * Items older than the free-version limit are moved behind a marker row and capped. Example: 7
     * items, 5 of them too old: the 2 recent items stay, then the marker, then the first 3 old
     * items flagged invisible, giving 6 rows.
     */
    private fun handleFreeVersionData(dataList: MutableList<SearchMessageItemData>) {
        val overDaysDataList = dataList.filter {
            VipVersionHelper.isOverDaysFreeVersion(null, it.msgTime, false)
        }

        if (overDaysDataList.isEmpty()) {
            return
        }

        val noOverDaysDataList = dataList.filter {
            !VipVersionHelper.isOverDaysFreeVersion(null, it.msgTime, false)
        }
        dataList.clear()
        dataList.addAll(noOverDaysDataList)
        val itemData = SearchMessageItemData().apply {
            // The adapter uses this flag to show the marker row that separates recent items from
            // the older ones.
            this.isFreeVersionItem = true
        }
        dataList.add(itemData)

        overDaysDataList.forEach {
            it.isNoVisibleItem = true
        }

        // Only the first 3 old items are kept; since the list is sorted newest first, these are
        // the newest of them.
        if (overDaysDataList.size > 3) {
            dataList.addAll(overDaysDataList.subList(0, 3))
        } else {
            dataList.addAll(overDaysDataList)
        }

    }

}
