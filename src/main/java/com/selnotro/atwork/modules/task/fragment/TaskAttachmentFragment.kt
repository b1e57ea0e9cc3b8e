/*
 * Shows a task's attachments and, for the task's assigner, lets them add up to five more by
 * camera, image picker, file picker or docs center, and delete existing ones. Every attachment
 * shown is kept in bingMedias, which drives the empty-state view, the remaining-slot count and the
 * attachment list sent to the server. New files are uploaded through NewBingVM. When an upload
 * finishes, or a delete is confirmed, updateTask rebuilds a full PostTaskRequest from mTaskDetail
 * and bingMedias and sends it through TaskCommonVM. When the fragment is destroyed, if any update
 * was attempted by an assigner, it broadcasts a refresh action so other screens reload.
 */
package com.selnotro.atwork.modules.task.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.velbevan.workplus.module.docs_center.activity.DocOpsActivity
import com.velbevan.workplus.resources.skin.R as SkinR
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.W6sAtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.task.requestJson.PostTaskRequest
import com.selnotro.atwork.cordova.plugin.model.ChooseMediasRequest
import com.selnotro.atwork.databinding.FragmentTaskAttachmentBinding
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo
import com.selnotro.atwork.infrastructure.model.file.ImageItem
import com.selnotro.atwork.infrastructure.model.file.MediaItem
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.task.Task
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskSelectMember
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.ChooseFilesRequest
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.CameraIntentUtil
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptCacheDisk
import com.selnotro.atwork.modules.bing.component.BingAttachmentView
import com.selnotro.atwork.modules.bing.listener.OnAddAttachmentPermissionListener
import com.selnotro.atwork.modules.bing.listener.OnBingAttachmentActionListener
import com.selnotro.atwork.modules.bing.listener.OnBingAttachmentItemClickListener
import com.selnotro.atwork.modules.bing.vm.NewBingVM
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouter
import com.selnotro.atwork.modules.file.activity.FileSelectActivity
import com.selnotro.atwork.modules.file.fragement.CommonFileStatusFragment
import com.selnotro.atwork.modules.filePermission.manager.FilePermissionManager
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.modules.image.activity.MediaPreviewActivity
import com.selnotro.atwork.modules.image.activity.MediaSelectActivity
import com.selnotro.atwork.modules.task.util.handleAddAttachmentPermission
import com.selnotro.atwork.modules.task.util.createAddAttachmentPopup
import com.selnotro.atwork.modules.task.util.showTaskAttachments
import com.selnotro.atwork.modules.task.vm.TaskCommonVM
import com.selnotro.atwork.modules.voip.utils.VoipHelper
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AtworkUtil
import com.w6s.base.BasicApplication
import com.w6s.ctxApp
import com.w6s.model.bing.BingAttachment
import com.w6s.model.bing.BingMediaFollow
import com.prirator.SendDocsManager

import java.io.File

/**
 * Implements OnAddAttachmentPermissionListener, so clickCamera, clickImage, clickFile and clickDoc
 * are invoked from handleAddAttachmentPermission. It also implements
 * OnBingAttachmentItemClickListener, whose onItemClick handles taps on the task's existing
 * attachments.
 */
class TaskAttachmentFragment : BackHandledFragment(), OnAddAttachmentPermissionListener, OnBingAttachmentItemClickListener {

    /**
     * Set in onCreateView. The binding getter throws if it is read before inflation.
     */
    private var _binding: FragmentTaskAttachmentBinding? = null
    private val binding: FragmentTaskAttachmentBinding
        get() = _binding!!

    private var addAttachmentDialog: WorkplusBottomPopDialog? = null
    /**
     * Read from the IS_ASSIGNER argument. It decides whether the add button is shown and whether
     * onDestroy broadcasts a refresh.
     */
    private var isAssigner: Boolean = false
    /**
     * The task being edited. updateTask copies every field of the request from it and replaces it
     * with the server's reply.
     */
    private var mTaskDetail: Task? = null
    /**
     * Set to true by each updateTask call, even one that returns early, and read only in
     * onDestroy.
     */
    private var refreshData: Boolean = false
    private var mAttachments: ArrayList<BingAttachment> = arrayListOf()

    /**
     * Camera output path stored by clickCamera. It is later read by both the camera result and the
     * camera-preview result.
     */
    private var photoPath = ""
    private val taskCommonVM: TaskCommonVM by viewModels()
    private val newBingVM: NewBingVM by viewModels()
    /**
     * Every attachment currently shown, whether existing, uploading or already uploaded. Entries
     * are matched to views by id == BingAttachmentView.bingViewId.
     */
    private val bingMedias = arrayListOf<BingMediaFollow>()
    /**
     * Reused buffers for the member lists of the update request. updateTask clears each of them
     * before refilling it.
     */
    private val assigneesList = arrayListOf<TaskSelectMember>()
    private val followerList = arrayListOf<TaskSelectMember>()
    private val collaboratorList = arrayListOf<TaskSelectMember>()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTaskAttachmentBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: initView creates addAttachmentDialog, which registerListener's add button
        // and initData's showPop both use.
        initView()
        registerListener()
        initData()
    }

    private fun initView() {
        binding.vTaskAttachmentTitle.titleBarCommonTitle.text = getString(R.string.task_attachment)
        binding.vTaskAttachmentTitle.titleBarCommonRightText.visibility = View.VISIBLE
        binding.vTaskAttachmentTitle.titleBarCommonRightText.text = getString(R.string.common_add)
        addAttachmentDialog = WorkplusBottomPopDialog()

    }

    private fun registerListener() {
        binding.vTaskAttachmentTitle.titleBarCommonBack.setOnClickListener {
            finish()
        }
        binding.vTaskAttachmentTitle.titleBarCommonRightText.setOnClickListener {
            // Only BingAttachment entries count toward the limit. With five already present, a
            // toast shows the formatted limit and no picker opens.
            if (5 <= attachmentCount) {
                AtworkToast.showToast(
                    mActivity.getString(R.string.bing_attachment_max_tip)
                        .format(5)
                )
                return@setOnClickListener
            }
            addAttachment()
        }
    }

    private fun initData() {
        // A missing argument counts as not the assigner, which hides the add button.
        this.isAssigner = this.arguments?.getBoolean("IS_ASSIGNER", false) ?: false
        binding.vTaskAttachmentTitle.titleBarCommonRightText.visibility =
            if (!isAssigner) View.GONE else View.VISIBLE
        mTaskDetail = arguments?.getParcelable("TASK_DATA")
        // The attachment list argument is required; the non-null assertion throws when it is
        // missing.
        mAttachments = arguments?.getParcelableArrayList("TASK_ATTACHMENTS_DATA")!!
        bingMedias.addAll(mAttachments)
        updateAddAttachmentStatus()
        if (isAssigner) {
            // For the assigner, the task's attachments are marked as already sent before
            // showTaskAttachments renders them.
            mTaskDetail?.attachments?.forEach {
                it.fileStatus = FileStatus.SENDED
            }
        }
        // Renders the task's own attachments. Passing this as the item click listener routes taps
        // to onItemClick below, which checks image permissions. mTaskDetail must not be null here.
        showTaskAttachments(mActivity, binding.vAttachmentLayout, mTaskDetail!!, object :
            OnBingAttachmentActionListener {
            override fun onCancel(view: BingAttachmentView) {}
            override fun onDelete(view: BingAttachmentView) {
                // Shows one confirmation dialog for each bingMedias entry whose id matches the
                // view. If nothing matches, nothing happens.
                bingMedias.forEachIndexed { index, bingMediaFollow ->
                    if (bingMediaFollow.id == view.bingViewId) {
                        val dialog = W6sAtworkAlertDialog(requireContext())
                        dialog.setDialogCancelable(true)
                        dialog.setType(W6sAtworkAlertDialog.Type.CLASSIC)
                        dialog.setTitleText(getString(R.string.task_confirm_del_attachment))
                        dialog.setContent("\"${bingMediaFollow.title}\"")
                        dialog.setBrightBtnText(R.string.ok)
                        dialog.setClickBrightColorListener {
                            dialog.dismiss()
                            // Deleting here goes through updateTask with the view, so removal is
                            // persisted on the server. Deleting via showDelAttachmentDialog does the
                            // same for attachments with a media id.
                            updateTask(view, bingMedias[index])
                        }
                        dialog.setDeadBtnTextColor(ContextCompat.getColor(requireContext(), SkinR.color.skin_secondary_text))
                        dialog.show()
                    }
                }
            }

            // Marks the attachment as sending and redraws the view on each LiveData value while
            // NewBingVM uploads. No finish listener is passed, so a re-upload from this path never
            // calls updateTask.
            override fun reUpload(
                view: BingAttachmentView,
                bingUploadAttachment: BingAttachment
            ) {
                bingUploadAttachment.fileStatus = FileStatus.SENDING
                val liveData = MutableLiveData<BingAttachment>()
                liveData.value = bingUploadAttachment
                liveData.observe(viewLifecycleOwner) {
                    view.setBingAttachmentView(it!!, arrayOf(), false)
                }
                newBingVM.addNewBingAttachment(requireContext(), liveData)
            }
        }, this)

        // Refreshes the empty-state view after the task's attachments are drawn.
        updateAddAttachmentStatus()
        // After 500 ms, opens the add popup if there are still no attachments.
        showPop()
    }

    private fun addAttachment() {
        // The popup's item click closes it first, then hands the chosen items to
        // handleAddAttachmentPermission, which reports back through this fragment's click
        // callbacks.
        addAttachmentDialog?.let { dialog ->
            dialog.setOnItemClickListener { _, items ->
                addAttachmentDialog?.dismiss()
                handleAddAttachmentPermission(dialog.requireActivity(), items!!, this@TaskAttachmentFragment)
            }
        }
        createAddAttachmentPopup(this, addAttachmentDialog)
    }

    override fun clickCamera() {
        // The camera is refused while a VoIP call is being handled.
        if (VoipHelper.isHandlingVoipCall()) {
            AtworkToast.showResToast(R.string.alert_is_handling_voip_meeting_click_voip)
            return
        }
        // Refreshes the temporary protection time before the camera activity leaves the app.
        BiometricAuthenticationRouter.refreshTempOverProtectTime()

        // Request code 2. The returned path is kept so the preview step can fall back to it.
        photoPath = CameraIntentUtil.camera(this, 2)
        addAttachmentDialog?.dismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // request codes: 4 media select, 2 camera, 3 camera preview, 5 file select, 12 docs center
        if (4 == requestCode && (Activity.RESULT_OK == resultCode || MediaSelectActivity.RESULT_SINGLE_SELECT == resultCode)) {
            onHandleGetPhotoResult(data)
            return
        }

        // Every result other than media select must be RESULT_OK to be handled.
        if (Activity.RESULT_OK == resultCode) {
            if (2 == requestCode) {
                onHandleGetCameraResult()
            } else if (3 == requestCode) {
                onHandleGetCameraEditResult(data)
            } else if (5 == requestCode) {
                onHandleGetFileResult(data)
            } else if (12 == requestCode) {
                onActivityResultForDocs(data)
            }
        }
    }

    /**
     * The empty-state layout is visible only when bingMedias is empty. It is called after every
     * change to the list.
     */
    fun updateAddAttachmentStatus() {
        binding.layoutNoData.root.visibility =
            if (bingMedias.size == 0) View.VISIBLE else View.GONE
    }

    private fun onActivityResultForDocs(data: Intent?) {
        // Messages come from the SendDocsManager singleton, not from the intent. The intent only
        // has to be non-null for them to be read.
        if (data != null) {
            val sendMessages = SendDocsManager.getInstance().getSendMessages()
            if (ListUtil.isEmpty(sendMessages)) {
                return
            }

            for (sendMessage in sendMessages) {
                addNewAttachmentFromMessage(sendMessage)
            }
        }
        // Clears the singleton's pending messages once they are added, or when no intent arrived.
        SendDocsManager.getInstance().clear()
    }

    private fun addNewAttachmentFromMessage(message: ChatPostMessage) {
        // Each docs-center message is expected to be a file transfer. Its existing media id means
        // it is added as already sent at 100% and not uploaded again.
        val messageChat = message as FileTransferChatMessage
        val bingAttachment = BingAttachment()
        bingAttachment.fileStatus = FileStatus.SENDED
        bingAttachment.uploadProgress = 100
        bingAttachment.attachmentName = messageChat.name
        bingAttachment.attachmentSize = messageChat.size
        bingAttachment.attachmentMediaId = messageChat.mediaId
        bingMedias.add(bingAttachment)
        addNewAttachmentView(bingAttachment)
    }

    private fun onHandleGetPhotoResult(data: Intent?) {
        // The picker returns its list under GET_IMAGE_LIST_FLAG. Null items and empty files are
        // skipped.
        val mediaIterItemList = data?.getSerializableExtra("GET_IMAGE_LIST_FLAG") as List<MediaItem>
        if (ListUtil.isEmpty(mediaIterItemList)) {
            return
        }

        for (imageItem in mediaIterItemList) {
            if (imageItem == null || FileUtil.isEmptySize(imageItem.filePath)) {
                continue
            }

            val imagePath = imageItem.filePath
            // Resolves each picked path through EncryptCacheDisk to its original file path, which
            // is then uploaded.
            val source = EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(imagePath, false)
            addNewAttachmentFromPath(source!!)
        }
    }

    private fun onHandleGetFileResult(data: Intent?) {
        // Each selected FileData is handled on its own: uploaded if it has no media id, otherwise
        // shown as sent.
        val fileDatas = data?.getSerializableExtra("GET_FILE_LIST_FLAG") as ArrayList<FileData>
        for (fileData in fileDatas) {
            addNewAttachmentFromFileData(fileData)
        }
    }

    private fun addNewAttachmentFromFileData(fileData: FileData) {
        val bingAttachment = BingAttachment.createBingUploadAttachment(fileData)
        // Without a media id the file must be uploaded. With one it is already on the server, so
        // only the view and list entry are added.
        if (TextUtils.isEmpty(fileData.mediaId)) {
            addNewAttachment(bingAttachment)
        } else {
            bingAttachment.attachmentMediaId = fileData.mediaId
            bingAttachment.fileStatus = FileStatus.SENDED
            bingMedias.add(bingAttachment)
            addNewAttachmentView(bingAttachment)
        }
    }


    /**
     * Draws the view and refreshes the empty state. The caller must already have added the
     * attachment to bingMedias.
     */
    private fun addNewAttachmentView(bingUploadAttachment: BingAttachment) {
        addAttachmentView(bingUploadAttachment)
        updateAddAttachmentStatus()
    }

    /**
     * Builds the view for an attachment that already has a media id. Delete goes through
     * showDelAttachmentDialog. Cancel stops any running job and removes the item locally only.
     */
    private fun addAttachmentView(follow: BingMediaFollow) {
        val listener = object : OnBingAttachmentActionListener {
            override fun onCancel(view: BingAttachmentView) {
                newBingVM.stopAttachmentJob(view.bingViewId)
                removeAttachmentView(view)
            }

            override fun onDelete(view: BingAttachmentView) {
                // follow is cast to BingAttachment to read its name for the dialog.
                showDelAttachmentDialog(view, (follow as BingAttachment).attachmentName)
            }

            override fun reUpload(
                view: BingAttachmentView,
                bingUploadAttachment: BingAttachment
            ) {
                // Re-upload resets the status to sending. Each LiveData update redraws the view,
                // and a finished upload calls updateTask with no view, which sends every uploaded
                // attachment.
                bingUploadAttachment.fileStatus = FileStatus.SENDING
                val liveData = MutableLiveData<BingAttachment>()
                liveData.value = bingUploadAttachment
                liveData.observe(viewLifecycleOwner) {
                    view.setBingAttachmentView(it!!, arrayOf(object : BingAttachmentView.AttachmentUploadFinishListener {
                        override fun hasUploadFinishAttachment() {
                            updateTask(null, it)
                        }
                    }), false)
                }
                newBingVM.addNewBingAttachment(requireContext(), liveData)
            }
        }
        val itemClickListener = object : OnBingAttachmentItemClickListener {
            override fun onItemClick(
                bingMediaFollow: BingMediaFollow,
                position: Int,
                view: BingAttachmentView?
            ) {
                if (bingMediaFollow is BingAttachment) {
                    // Sets the file author to the task owner before opening the preview, or an
                    // empty string when there is no owner.
                    bingMediaFollow.fileAuthorId = mTaskDetail?.owner?.owner_id ?: ""
                    if (bingMediaFollow.isImgType()) {
                        showImageSwitchFragmentInAttach(bingMediaFollow)
                    } else {
                        showFileStatusFragmentInAttach("", bingMediaFollow, view)
                    }
                }
            }
        }

        val attachmentView = BingAttachmentView(mActivity, listener, itemClickListener)
        binding.vAttachmentLayout.addView(attachmentView, RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ))
        // When the view reports a finished upload, the task is updated with the full current list.
        attachmentView.setBingAttachmentView(follow, arrayOf(object : BingAttachmentView.AttachmentUploadFinishListener {
            override fun hasUploadFinishAttachment() {
                updateTask(null, follow)
            }
        }), false)
    }

    private fun onHandleGetCameraResult() {
        // Wraps the captured photo in a one-item list for the preview screen. Its result returns
        // with request code 3.
        val mediaItems = arrayListOf<MediaItem>()
        val imageItem = ImageItem()
        imageItem.filePath = photoPath
        mediaItems.add(imageItem)

        val intent = MediaPreviewActivity.getImagePreviewIntent(activity,
            MediaPreviewActivity.FromAction.CAMERA)
        intent.putExtra("image_select_list", mediaItems)
        mActivity.startActivityForResult(intent, 3)
    }

    private fun onHandleGetCameraEditResult(data: Intent?) {
        // The preview may return an edited image path. If it does not, the original camera path is
        // used. Empty or zero-size files are ignored.
        var imagePath = data?.getStringExtra("data_img_path")
        if (StringUtils.isEmpty(imagePath)) {
            imagePath = photoPath
        }

        if (FileUtil.isEmptySize(imagePath)) {
            return
        }
        addNewAttachmentFromPath(imagePath!!)
    }

    override fun clickFile() {
        val fileLimit = ChooseFilesRequest.FileLimit()
        // The maximum selection is the number of free slots. For example, with 3 attachments the
        // limit is 2, so multiple selection is on; with 4 the limit is 1, so it is off.
        fileLimit.mMaxSelectCount = attachmentUploadLimit

        val chooseFilesRequest = ChooseFilesRequest()
        chooseFilesRequest.mFileLimit = fileLimit
        chooseFilesRequest.mMultiple = fileLimit.mMaxSelectCount > 1

        // Request code 5. Its result is read as a FileData list.
        val intent = FileSelectActivity.getIntent(BasicApplication.getApplication()?.baseContext, FileSelectActivity.SelectMode.SEND, true, false)
        intent.putExtra("data_choose_files_request", chooseFilesRequest)
        mActivity.startActivityForResult(intent, 5)
    }

    override fun clickImage() {
        // Request code 4. The result may come back as RESULT_OK or as single select. The same
        // free-slot limit applies as for files.
        val intent = MediaSelectActivity.getIntent(BasicApplication.getApplication()?.baseContext)
        intent.putExtra("DATA_OPEN_FULL_MODE_SELECT", false)
        intent.type = "is_gif"
        val fileLimit = ChooseFilesRequest.FileLimit()
        fileLimit.mMaxSelectCount = attachmentUploadLimit

        val chooseFilesRequest = ChooseMediasRequest()
        chooseFilesRequest.mFileLimit = fileLimit
        chooseFilesRequest.mMultiple = fileLimit.mMaxSelectCount > 1

        intent.putExtra("data_choose_image_request", chooseFilesRequest)
        mActivity.startActivityForResult(intent, 4)
    }

    override fun clickDoc() {
        // Request code 12. Its result is read from SendDocsManager rather than from the intent,
        // and the free-slot count is passed as the limit.
        DocOpsActivity.startActivityForResult(
            this,
            12,
            4,
            attachmentUploadLimit,
            true
        )
    }

    private fun addNewAttachmentFromPath(filePath: String) {
        // Files from the camera and the image picker always become new uploads.
        val bingUploadAttachment = BingAttachment.createBingUploadAttachment(filePath)
        addNewAttachment(bingUploadAttachment)
    }

    private fun addNewAttachment(bingUploadAttachment: BingAttachment) {
        // The attachment is added to bingMedias before its view exists, so the count and
        // remaining-slot limit include it at once.
        bingMedias.add(bingUploadAttachment)
        updateAddAttachmentStatus()
        val listener = object : OnBingAttachmentActionListener {
            // Cancel stops the upload job keyed by the view id and removes the entry and view
            // locally. No task update is sent.
            override fun onCancel(view: BingAttachmentView) {
                newBingVM.stopAttachmentJob(view.bingViewId)
                removeAttachmentView(view)
            }

            override fun onDelete(view: BingAttachmentView) {
                showDelAttachmentDialog(view, bingUploadAttachment.attachmentName)
            }

            override fun reUpload(
                view: BingAttachmentView,
                bingUploadAttachment: BingAttachment
            ) {
                bingUploadAttachment.fileStatus = FileStatus.SENDING
                val liveData = MutableLiveData<BingAttachment>()
                liveData.value = bingUploadAttachment
                liveData.observe(viewLifecycleOwner) {
                    view.setBingAttachmentView(it!!, arrayOf(object : BingAttachmentView.AttachmentUploadFinishListener {
                        override fun hasUploadFinishAttachment() {
                            updateTask(null, it)
                        }
                    }), false)
                }
                newBingVM.addNewBingAttachment(requireContext(), liveData)
            }
        }

        // Unlike addAttachmentView, this handler does not set a file author before opening the
        // preview.
        val itemClickListener = object : OnBingAttachmentItemClickListener {
            override fun onItemClick(
                bingMediaFollow: BingMediaFollow,
                position: Int,
                view: BingAttachmentView?
            ) {
                if (bingMediaFollow is BingAttachment) {
                    if (bingMediaFollow.isImgType()) {
                        showImageSwitchFragmentInAttach(bingMediaFollow)
                    } else {
                        showFileStatusFragmentInAttach("", bingMediaFollow, view)
                    }
                }
            }
        }

        val attachmentView = BingAttachmentView(mActivity, listener, itemClickListener)
        binding.vAttachmentLayout.addView(attachmentView, RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ))
        // NewBingVM posts progress into this LiveData. Each value redraws the view, and the finish
        // callback sends the task update that stores the new media id.
        val liveData = MutableLiveData<BingAttachment>()
        liveData.value = bingUploadAttachment
        liveData.observe(viewLifecycleOwner) {
            attachmentView.setBingAttachmentView(it!!, arrayOf(object : BingAttachmentView.AttachmentUploadFinishListener {
                override fun hasUploadFinishAttachment() {
                    updateTask(null, bingUploadAttachment)
                }
            }), false)
        }
        // Starts the upload with the activity as context.
        newBingVM.addNewBingAttachment(mActivity, liveData)
    }

    private fun removeAttachmentView(view: BingAttachmentView) {
        // Removes only the first entry with the matching id, then the view, then refreshes the
        // empty state. Nothing is sent to the server.
        bingMedias.firstOrNull { it.id == view.bingViewId }?.let {
            bingMedias.remove(it)
        }
        binding.vAttachmentLayout.removeView(view)
        updateAddAttachmentStatus()
    }

    /**
     * Free slots out of five. For example, 2 attachments leave 3. The add button stops at five, so
     * this is zero or more when pickers open.
     */
    private val attachmentUploadLimit: Int
        get() {
            val currentCount = attachmentCount
            return 5 - currentCount
        }
    /**
     * Counts only BingAttachment entries in bingMedias.
     */
    private val attachmentCount: Int
        get() = bingMedias.count {
            it is BingAttachment
        }

    /**
     * view is non-null for a delete and null after an upload. refreshData is set before the null
     * check, so onDestroy still broadcasts even when no request is sent.
     */
    internal fun updateTask(view: BingAttachmentView?, attachment: BingMediaFollow) {
        refreshData = true
        if (mTaskDetail == null) return
        val task = PostTaskRequest()
        task.topic = this.mTaskDetail?.topic
        task.description = mTaskDetail?.description
        task.priority = mTaskDetail?.priority
        // Every member needs a participant id and a name; the non-null assertions throw if either
        // is missing. A member list is set on the request only when it is non-empty.
        assigneesList.clear()
        this.mTaskDetail?.assignees?.let {
            it.forEach {
                var member = TaskSelectMember()
                member.id = it.id?.participant_id!!
                member.name = it.name!!
                member.avatar = it.avatar
                assigneesList.add(member)
            }
        }
        if (!assigneesList.isNullOrEmpty()) task.assignees = assigneesList
        followerList.clear()
        this.mTaskDetail?.followers?.let {
            it.forEach {
                var member = TaskSelectMember()
                member.id = it.id?.participant_id!!
                member.name = it.name!!
                member.avatar = it.avatar
                followerList.add(member)
            }
        }
        if (!followerList.isNullOrEmpty()) task.followers = followerList

        collaboratorList.clear()
        this.mTaskDetail?.collaborators?.let {
            it.forEach {
                var member = TaskSelectMember()
                member.id = it.id?.participant_id!!
                member.name = it.name!!
                member.avatar = it.avatar
                collaboratorList.add(member)
            }
        }
        if (!collaboratorList.isNullOrEmpty()) task.collaborators = collaboratorList
        task.remindTrigger = mTaskDetail?.remindTrigger
        task.expire_time = mTaskDetail?.expire_time
        // openness must be present on the task, or the assertion throws.
        task.openness = mTaskDetail?.openness!!
        task.conversation = mTaskDetail?.conversation
        val attachmentsArray = ArrayList<BingMediaFollow>()
        for (bingMediaFollow in bingMedias) {
            // A non-null view means a delete: the attachment with the deleted id is left out of
            // the payload, so the server drops it. A null view means an upload finished, so every
            // BingAttachment in bingMedias with a media id is sent. Non-BingAttachment follows and
            // attachments without a media id are never sent.
            if (view == null || attachment.id != bingMediaFollow.id) {
                if (bingMediaFollow is BingAttachment && !TextUtils.isEmpty(bingMediaFollow.attachmentMediaId)) {
                    attachmentsArray.add(bingMediaFollow)
                }
            }
        }
        task.attachments = attachmentsArray
        // Hides the keyboard and shows a progress dialog. The dialog is passed to TaskCommonVM, so
        // the VM controls when it closes.
        AtworkUtil.hideInput(activity)
        val progress = ProgressDialogHelper(activity)
        progress.show()
        taskCommonVM.updateTask(requireActivity(), this.mTaskDetail?.todo_id?.id!!, task, progress, object : TaskCommonVM.OnUpdateTaskListener {
            override fun updateTask(task: Task?) {
                // A null reply changes nothing. On success the task is replaced, and for a delete
                // the entry and view are removed only now, so a failed request leaves the
                // attachment on screen.
                task?.let {
                    mTaskDetail = it
                    view?.let { removedView ->
                        bingMedias.firstOrNull { it.id == removedView.bingViewId }?.let {
                            bingMedias.remove(it)
                        }
                        binding.vAttachmentLayout.removeView(removedView)
                    }
                    updateAddAttachmentStatus()
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Broadcasts only if this user is the assigner and updateTask was called at least once
        // during the fragment's life.
        if (isAssigner && refreshData) {
            val localBroadcastManager = LocalBroadcastManager.getInstance(ctxApp)
            localBroadcastManager.sendBroadcast(Intent("ACTION_REFRESH_DATA"))
        }
    }

    override fun applySkin() {
        // Reapplies the empty-state visibility after a skin change.
        super.applySkin()
        updateAddAttachmentStatus()
    }

    companion object {}

    /**
     * Handles taps on the task's existing attachments. Images open at once for the task owner; for
     * anyone else the owner's image permissions are checked first. Other files open the file
     * status dialog.
     */
    override fun onItemClick(bingMediaFollow: BingMediaFollow, position: Int, view: BingAttachmentView?) {
        if (bingMediaFollow is BingAttachment) {
            if (bingMediaFollow.isImgType()) {
                val loginUserId = LoginUserInfo.getInstance().getLoginUserId(context)
                val ownerId = mTaskDetail?.owner?.owner_id!!

                if (loginUserId == ownerId) {
                    showImageSwitchFragmentInAttach(bingMediaFollow)
                    return
                }

                val chatIds = arrayListOf<String>().apply {
                    add(mTaskDetail?.owner?.owner_id!!)
                }

                // The check returns a deny map and an allow map keyed by chat id. An owner missing
                // from either map counts as permitted, and both must allow viewing.
                FilePermissionManager.checkReceiveImageDenyAndAllowDataPermission(mActivity, chatIds) { permissionCountResult ->
                    val denyHasPermission =  permissionCountResult.first?.get(mTaskDetail?.owner?.owner_id) ?: true
                    val allowHasPermission = permissionCountResult.second?.get(mTaskDetail?.owner?.owner_id) ?: true
                    if (denyHasPermission && allowHasPermission) {
                        showImageSwitchFragmentInAttach(bingMediaFollow)
                    } else {
                        AtworkToast.showToast(ctxApp.getString(R.string.file_no_permission))
                    }
                }
                return
            }
            showFileStatusFragmentInAttach("", bingMediaFollow, view)
        }
    }

    private fun showFileStatusFragmentInAttach(sessionId: String, fileStatusInfo: FileStatusInfo, view: BingAttachmentView?) {
        val fileFragment = CommonFileStatusFragment()
        // Looks for a local copy in the user's files directory. A file with the same name and byte
        // size sets fileStatusInfo.path, and the last such match wins.
        val filePath = AtWorkDirUtils.getInstance().getFiles(LoginUserInfo.getInstance().getLoginUserUserName(mActivity))
        val fileFile = File(filePath)
        var fileName: String? = ""
        if (fileFile.exists()) {
            fileFile.listFiles()?.forEach {
                fileName = it.name
                if (fileName == fileStatusInfo.name && it.length() == fileStatusInfo.size) {
                    fileStatusInfo.path = filePath + fileStatusInfo.name
                }
            }
        }
        fileFragment.initBundle(sessionId, fileStatusInfo)
        // When the dialog reports file data whose path exists on disk, the row is shown as
        // downloaded.
        fileFragment.setUpdateFileDataListener { data ->
            val file = File(data.path)
            if(file.exists()) {
                view?.setAsDownloaded()
            }
        }
        fileFragment.show(childFragmentManager, "FILE_DIALOG")
    }

    private fun showImageSwitchFragmentInAttach(bingAttachment: BingAttachment) {
        // Rebuilds the static image list shared with ImageSwitchInChatActivity, then finds the
        // tapped image's index by keyId. For keyIds a, b, c and a tap on b, num is 1. A null or
        // unmatched keyId gives the list size.
        refreshImageAttachList()
        var num = 0
        for (imagePost in ImageSwitchInChatActivity.sImageChatMessageList) {
            if (bingAttachment.keyId != null && bingAttachment.keyId == imagePost.deliveryId) {
                break
            }
            num++
        }

        val intent = Intent()
        intent.putExtra("image_count", num)
        intent.setClass(BasicApplication.getApplication()?.baseContext!!, ImageSwitchInChatActivity::class.java)
        startActivity(intent, false)
    }

    private fun refreshImageAttachList() {
        // The shared list is cleared and rebuilt only when bingMedias is non-empty. Each entry is
        // cast to BingAttachment, and only image types are added, in display order.
        if (!ListUtil.isEmpty(bingMedias)) {
            ImageSwitchInChatActivity.sImageChatMessageList.clear()
            for (bingAttachment in bingMedias) {
                val bingImageAttachment = bingAttachment as BingAttachment
                if (bingImageAttachment.isImgType()) {
                    val bingImageChatMessage = ImageChatMessage()
                    bingImageChatMessage.mBodyType = BodyType.Image
                    bingImageChatMessage.deliveryId = bingImageAttachment.keyId
                    bingImageChatMessage.mediaId = bingImageAttachment.attachmentMediaId
                    bingImageChatMessage.isGif = bingImageAttachment.isGifType
                    ImageSwitchInChatActivity.sImageChatMessageList.add(bingImageChatMessage)
                }
            }
        }
    }

    private fun showPop() {
        // Runs 500 ms after initData, so the popup opens only if bingMedias is still empty by
        // then.
        Handler().postDelayed({
            if (bingMedias.size == 0) addAttachment()
        }, 500L)
    }

    /**
     * Confirms deletion of an attachment added in this screen. The bingMedias entry is looked up
     * by view id when OK is pressed, not when the dialog is built.
     */
    fun showDelAttachmentDialog(view: BingAttachmentView, fileName: String) {
        val dialog = W6sAtworkAlertDialog(requireContext())
        dialog.setDialogCancelable(true)
        dialog.setType(W6sAtworkAlertDialog.Type.CLASSIC)
        dialog.setTitleText(getString(R.string.task_confirm_del_attachment))
        dialog.setContent("\"${fileName}\"")
        dialog.setBrightBtnText(R.string.ok)
        dialog.setClickBrightColorListener {
            dialog.dismiss()
            // An attachment with a media id is removed through a task update. Others are removed
            // locally only.
            val follow = bingMedias.firstOrNull { it.id == view.bingViewId }
            if (follow is BingAttachment && !TextUtils.isEmpty(follow.attachmentMediaId)) {
                updateTask(view, follow)
            } else {
                removeAttachmentView(view)
            }
        }
        dialog.setDeadBtnTextColor(ContextCompat.getColor(requireContext(), SkinR.color.skin_secondary_text))
        dialog.show()
    }
}
