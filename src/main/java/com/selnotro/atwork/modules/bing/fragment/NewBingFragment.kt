/*
 * Collects a new bing from the user and posts it as a JSON body through NewBingVM. The input
 * builds up in fields: members from the user picker, file attachments with a row each in
 * vAttachmentLayout, typed links, a recorded voice's media id, a channel index and an optional
 * send time. send() reads all of these to build the request. Picked files come back through
 * onActivityResult, and each is shown as a row and uploaded by the view model, whose LiveData
 * redraws the row as its status changes. sentBing then closes the screen, or re-enables sending
 * when its value is null.
 */
package com.selnotro.atwork.modules.bing.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.velbevan.pickerview.builder.TimePickerBuilder
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentNewBingV2Binding
import com.prirator.SendDocsManager
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.file.MediaItem
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.utils.CameraIntentUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.modules.bing.component.BingAttachmentView
import com.selnotro.atwork.modules.bing.component.BingNewVoiceRecordView
import com.selnotro.atwork.modules.bing.component.NewBingSendAtTimePopupWindow
import com.selnotro.atwork.modules.bing.component.NewBingSendOtherPopupWindow
import com.selnotro.atwork.modules.bing.listener.OnAddAttachmentPermissionListener
import com.selnotro.atwork.modules.bing.listener.OnBingAttachmentActionListener
import com.selnotro.atwork.modules.bing.listener.OnBingSendAtTimePopupActionListener
import com.selnotro.atwork.modules.bing.listener.OnBingSendOtherActionListener
import com.selnotro.atwork.modules.bing.util.alarmAgain
import com.selnotro.atwork.modules.bing.util.createAddAttachmentPopup
import com.selnotro.atwork.modules.bing.util.handleAddAttachmentPermission
import com.selnotro.atwork.modules.bing.util.isAlsoSendBingToIm
import com.selnotro.atwork.modules.bing.util.onChangeToSendOther
import com.selnotro.atwork.modules.bing.util.onChangeToSendVoiceMode
import com.selnotro.atwork.modules.bing.util.onNewBingTypeStatusChange
import com.selnotro.atwork.modules.bing.util.startRecordBingAudio
import com.selnotro.atwork.modules.bing.vm.NewBingVM
import com.selnotro.atwork.modules.chat.util.AudioRecord
import com.selnotro.atwork.modules.file.activity.FileSelectActivity
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.modules.image.activity.MediaSelectActivity
import com.selnotro.atwork.support.BackHandledFragment
import com.velbevan.workplus.module.docs_center.activity.DocOpsActivity
import com.w6s.model.bing.BingAttachment
import com.w6s.model.bing.BingHyperlink
import java.io.File
import java.util.Calendar
import java.util.UUID

/**
 * Writing a new bing: its members, its text or a voice, its images and files, how it is sent
 * (in the app, by SMS or by phone call), when (at once or at a set time), and sending it.
 */
class NewBingFragment : BackHandledFragment(), OnAddAttachmentPermissionListener {

    private var _binding: FragmentNewBingV2Binding? = null
    /**
     * Valid only between onCreateView and onDestroyView, which sets it back to null. Access
     * outside that window throws.
     */
    private val binding: FragmentNewBingV2Binding get() = _binding!!

    private val newBingVM: NewBingVM by viewModels()

    /**
     * SelectedContactList carries the members both ways: it is filled with this list before the
     * picker opens and read back after RESULT_OK.
     */
    private val selectedContacts = arrayListOf<ShowListItem>()
    /**
     * Every file or document attachment shown, whatever its upload status. The add button refuses
     * new ones once it holds 5, and send() keeps only those marked SENDED.
     */
    private val attachments = arrayListOf<BingAttachment>()
    /**
     * Links are kept apart from attachments, so they don't count toward the five-attachment cap.
     */
    private val hyperlinks = arrayListOf<BingHyperlink>()
    /** Where the camera writes the photo taken. */
    private var photoPath = ""
    /**
     * Created once per view and reused each time the add button is tapped.
     */
    private var addAttachmentDialog: WorkplusBottomPopDialog? = null

    /** 0 in the app, 1 by SMS, 2 by phone call. */
    private var bingType = 0
    /**
     * Decides whether send() posts the recorded voice or the typed text. changeType forces it off
     * for any type but 0.
     */
    private var isVoiceMode = false
    /**
     * Set by the send-other popup and handed back to it as that popup's starting state.
     */
    private var sendOther = false

    /** When the bing goes out; -1 for at once. */
    private var sendAtTime = -1L

    /**
     * One path per view, reused by every recording and voice upload in this view.
     */
    private var audioRecordPath = ""
    private var recordStartTime = 0L
    /**
     * Whole seconds, rounded up when the recording stops.
     */
    private var voiceDuration = 0
    /**
     * Empty until the voice upload reports SENDED; send() refuses voice mode while it is empty.
     */
    private var voiceMediaId = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentNewBingV2Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addAttachmentDialog = WorkplusBottomPopDialog()
        // The random UUID keeps two instances from sharing one recording file.
        audioRecordPath = File(requireContext().cacheDir, "bing_voice_" + UUID.randomUUID() + ".amr").path
        binding.vNewBingTitle.titleBarCommonTitle.setText(R.string.bing)
        binding.vNewBingTitle.titleBarCommonRightText.visibility = View.VISIBLE
        binding.vNewBingTitle.titleBarCommonRightText.setText(R.string.bing_send)
        binding.tvSendOnTime.setText(R.string.bing_send_on_time)
        binding.vAddLinkPop.visibility = View.GONE
        // These calls put the screen into the state the fields start with: members none yet, type
        // 0, no voice mode, no send-other.
        isAlsoSendBingToIm(binding, selectedContacts, arrayListOf())
        onNewBingTypeStatusChange(bingType, false, binding)
        onChangeToSendVoiceMode(binding, false)
        onChangeToSendOther(binding, false)
        alarmAgain(binding)
        registerListener()
        // Bound to viewLifecycleOwner, so no update reaches a destroyed binding. A null value
        // re-enables the send button that send() disabled, so the user can send again.
        newBingVM.sentBing.observe(viewLifecycleOwner) { bing ->
            if (bing == null) {
                binding.vNewBingTitle.titleBarCommonRightText.isEnabled = true
                return@observe
            }
            finish()
        }
    }

    private fun registerListener() {
        binding.vNewBingTitle.titleBarCommonBack.setOnClickListener { finish() }
        binding.vNewBingTitle.titleBarCommonRightText.setOnClickListener { send() }
        binding.vSendTargetView.setOnClickListener {
            SelectedContactList.setContactList(selectedContacts)
            val action = UserSelectControlAction(isSuggestiveHideMe = true)
            startActivityForResult(UserSelectActivity.getIntent(requireContext(), action), REQUEST_SELECT_CONTACTS)
        }
        // 0, 1 and 2 index CHANNELS, which maps them to "app", "sms" and "tel" in the request.
        binding.vNewBingInternal.setOnClickListener { changeType(0) }
        binding.vNewBingSms.setOnClickListener { changeType(1) }
        binding.vNewBingTel.setOnClickListener { changeType(2) }
        binding.tvAddVoice.setOnClickListener {
            isVoiceMode = !isVoiceMode
            onChangeToSendVoiceMode(binding, isVoiceMode)
        }
        binding.ivAddVoice.setOnClickListener { onVoiceClick() }
        binding.tvAddAttachment.setOnClickListener {
            // The cap counts attachments already listed, including those still uploading or
            // failed.
            if (5 <= attachments.size) {
                AtworkToast.showToast(getString(R.string.bing_attachment_max_tip))
                return@setOnClickListener
            }
            // The item listener is attached before createAddAttachmentPopup opens the dialog. A
            // null item is passed on as an empty string.
            addAttachmentDialog?.let { dialog ->
                dialog.setOnItemClickListener { _, item ->
                    dialog.dismiss()
                    handleAddAttachmentPermission(requireActivity(), item ?: "", this)
                }
            }
            createAddAttachmentPopup(this, addAttachmentDialog)
        }
        binding.vSendOnTime.setOnClickListener {
            // -1 means no time is set, so the first tap opens the picker directly. Later taps
            // offer to drop the time or change it.
            if (sendAtTime == -1L) {
                pickSendTime()
                return@setOnClickListener
            }
            NewBingSendAtTimePopupWindow(sendAtTime, object : OnBingSendAtTimePopupActionListener {
                override fun onDelete() = setSendAtTime(-1L)
                override fun onChange() = pickSendTime()
            }).show(childFragmentManager, "send_at_time")
        }
        binding.vSendBy.setOnClickListener {
            NewBingSendOtherPopupWindow(sendOther, object : OnBingSendOtherActionListener {
                override fun onToggle(checked: Boolean) {
                    sendOther = checked
                    onChangeToSendOther(binding, checked)
                }
            }).show(childFragmentManager, "send_other")
        }
        // Any change of the switch makes alarmAgain read the binding again.
        binding.notifyAgainSwitcher.setOnCheckedChangeListener { _, _ -> alarmAgain(binding) }
        binding.tvAddLink.setOnClickListener { binding.vAddLinkPop.visibility = View.VISIBLE }
        binding.ivCloseAddLink.setOnClickListener { binding.vAddLinkPop.visibility = View.GONE }
        binding.btnAddLink.setOnClickListener { addLink() }
    }

    /** The typed link goes with the bing, shown as a row among the attachments. */
    private fun addLink() {
        // Blank input adds nothing, but the link popup still closes.
        val url = binding.etAddLink.text.toString().trim()
        if (url.isNotEmpty()) {
            val link = BingHyperlink(linkUrl = url, linkTitle = url)
            hyperlinks.add(link)
            val view = BingAttachmentView(requireActivity(), null, null)
            view.setBingAttachmentView(link, arrayOf(), false)
            binding.vAttachmentLayout.addView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            binding.etAddLink.setText("")
        }
        binding.vAddLinkPop.visibility = View.GONE
    }

    private fun changeType(type: Int) {
        bingType = type
        onNewBingTypeStatusChange(type, false, binding)
        // Only a bing sent in the app carries a voice.
        if (type != 0 && isVoiceMode) {
            isVoiceMode = false
            onChangeToSendVoiceMode(binding, false)
        }
    }

    private fun onVoiceClick() {
        // The status is read before startRecordBingAudio runs, so both checks see the state at the
        // tap: STILL means this tap starts a recording, RECORDING means it stops one.
        val status = binding.ivAddVoice.status
        if (BingNewVoiceRecordView.Status.STILL == status) {
            AudioRecord.recordPath = audioRecordPath
            recordStartTime = System.currentTimeMillis()
        }
        startRecordBingAudio(requireActivity(), binding, AudioRecord, audioRecordPath)
        if (BingNewVoiceRecordView.Status.RECORDING == status) {
            // The recording ends: it can be played, and it is uploaded for the bing.
            voiceDuration = ((System.currentTimeMillis() - recordStartTime + 999) / 1000).toInt()
            binding.ivAddVoice.playEnd()
            uploadVoice()
        }
    }

    private fun uploadVoice() {
        // Cleared first, so send() refuses voice mode until this upload reaches SENDED, and an
        // earlier recording's id never goes out with the new one.
        voiceMediaId = ""
        val liveData = MutableLiveData(BingAttachment.createBingUploadAttachment(audioRecordPath))
        liveData.observe(viewLifecycleOwner) {
            if (FileStatus.SENDED == it.fileStatus) voiceMediaId = it.attachmentMediaId
        }
        newBingVM.addNewBingAttachment(requireContext(), liveData)
    }

    private fun pickSendTime() {
        val start = Calendar.getInstance()
        // The picker allows times from now up to one year ahead.
        val end = Calendar.getInstance().apply { add(Calendar.YEAR, 1) }
        // The picker proposes the time set before, else an hour from now.
        val proposed = Calendar.getInstance().apply {
            if (sendAtTime != -1L) timeInMillis = sendAtTime else add(Calendar.HOUR_OF_DAY, 1)
        }
        TimePickerBuilder(requireActivity()) { date, _ ->
            // A time already past is not taken.
            if (date.time > System.currentTimeMillis()) setSendAtTime(date.time)
        }
            .setType(booleanArrayOf(true, true, true, true, true, false))
            .setRangDate(start, end)
            .setDate(proposed)
            .build()
            .show()
    }

    private fun setSendAtTime(time: Long) {
        sendAtTime = time
        // A set time shows as the formatted time, two spaces, then the label. -1 restores the bare
        // label.
        binding.tvSendOnTime.text = if (time == -1L) getString(R.string.bing_send_on_time)
        else TimeUtil.getStringForMillis(time, TimeUtil.getTimeFormat6(requireContext())) + "  " + getString(R.string.bing_send_on_time)
    }

    override fun clickCamera() {
        // Keeps the path where the camera writes its photo; onActivityResult reads it back to add
        // the photo.
        photoPath = CameraIntentUtil.camera(this, REQUEST_CAMERA)
    }

    override fun clickImage() {
        val intent = MediaSelectActivity.getIntent(requireContext())
        intent.putExtra("DATA_OPEN_FULL_MODE_SELECT", false)
        startActivityForResult(intent, REQUEST_GET_PHOTO)
    }

    override fun clickFile() {
        startActivityForResult(FileSelectActivity.getIntent(requireContext(), FileSelectActivity.SelectMode.SEND, true, false), REQUEST_FILE)
    }

    /** The document space's picker; the documents picked wait in SendDocsManager, already uploaded. */
    override fun clickDoc() {
        // 5 - attachments.size gives the picker the slots left under the cap; for example, 3
        // attachments leave 2.
        DocOpsActivity.startActivityForResult(this, REQUEST_DOC, 4, 5 - attachments.size, true)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result but RESULT_OK, including a cancel, leaves everything unchanged.
        if (Activity.RESULT_OK != resultCode) return
        if (REQUEST_SELECT_CONTACTS == requestCode) {
            // The list is replaced, not merged, because the picker started from the current
            // selection.
            selectedContacts.clear()
            selectedContacts.addAll(SelectedContactList.getContactList())
            isAlsoSendBingToIm(binding, selectedContacts, arrayListOf())
            return
        }
        if (REQUEST_GET_PHOTO == requestCode) {
            @Suppress("UNCHECKED_CAST", "DEPRECATION")
            val items = data?.getSerializableExtra("GET_IMAGE_LIST_FLAG") as? List<MediaItem> ?: return
            // Only paths that exist on disk are added; each becomes its own row and its own
            // upload.
            items.map { it.filePath }.filter { File(it).exists() }.forEach { addAttachment(it) }
        }
        // File.length() is 0 for a missing file, so a capture that wrote nothing adds nothing.
        if (REQUEST_CAMERA == requestCode && File(photoPath).length() > 0) {
            addAttachment(photoPath)
        }
        if (REQUEST_FILE == requestCode) {
            @Suppress("UNCHECKED_CAST", "DEPRECATION")
            val files = data?.getSerializableExtra("GET_FILE_LIST_FLAG") as? List<FileData> ?: return
            // Files without a path are dropped before the existence check.
            files.mapNotNull { it.filePath }.filter { File(it).exists() }.forEach { addAttachment(it) }
        }
        if (REQUEST_DOC == requestCode) {
            // Only FileTransferChatMessage entries become attachments. The manager is cleared
            // afterwards so the next pick starts empty.
            SendDocsManager.getInstance().getSendMessages().filterIsInstance<FileTransferChatMessage>().forEach { addDocAttachment(it) }
            SendDocsManager.getInstance().clear()
        }
    }

    /** A document of the document space: it has its media id, so it is not uploaded again. */
    private fun addDocAttachment(message: FileTransferChatMessage) {
        val attachment = BingAttachment().apply {
            // SENDED with 100 progress is what send() filters on, so the document goes with the
            // bing as it is.
            fileStatus = FileStatus.SENDED
            uploadProgress = 100
            attachmentName = message.name
            attachmentSize = message.size
            mediaType = FileData.getFileType(message.name).toString()
            attachmentMediaId = message.mediaId
        }
        // With no upload LiveData, the row is drawn once here.
        showAttachment(attachment).setBingAttachmentView(attachment, arrayOf(), false)
    }

    private fun addAttachment(path: String) {
        // A new file attachment is shown first and then uploaded into that same row.
        val attachment = BingAttachment.createBingUploadAttachment(path)
        upload(showAttachment(attachment), attachment)
    }

    /** The attachment goes with the bing: a row among the attachments, which removes it or uploads it again. */
    private fun showAttachment(attachment: BingAttachment): BingAttachmentView {
        // Added before any upload starts, so the cap counts the attachment at once.
        attachments.add(attachment)
        val view = BingAttachmentView(requireActivity(), object : OnBingAttachmentActionListener {
            // Cancel and delete do the same: stop the upload, then drop the attachment.
            override fun onCancel(view: BingAttachmentView) = removeAttachment(view, attachment)
            override fun onDelete(view: BingAttachmentView) = removeAttachment(view, attachment)
            // A retry runs the same path with the attachment the row hands back, under a new
            // LiveData and observer.
            override fun reUpload(view: BingAttachmentView, bingUploadAttachment: BingAttachment) = upload(view, bingUploadAttachment)
        }, null)
        binding.vAttachmentLayout.addView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return view
    }

    private fun upload(view: BingAttachmentView, attachment: BingAttachment) {
        val liveData = MutableLiveData(attachment)
        // Every status the view model posts redraws the row.
        liveData.observe(viewLifecycleOwner) { view.setBingAttachmentView(it, arrayOf(), false) }
        newBingVM.addNewBingAttachment(requireContext(), liveData)
    }

    private fun removeAttachment(view: BingAttachmentView, attachment: BingAttachment) {
        // Stops the view model's job for this attachment id, then removes it from the list and
        // from the layout.
        newBingVM.stopAttachmentJob(attachment.attachmentId)
        attachments.remove(attachment)
        binding.vAttachmentLayout.removeView(view)
    }

    private fun send() {
        // Checked in order: members first, then the text or the voice.
        if (selectedContacts.isEmpty()) {
            AtworkToast.showToast(getString(R.string.bing_select_member))
            return
        }
        val text = binding.etNewBingContent.text.toString().trim()
        val content = JsonObject()
        // Voice mode sends only the media id and duration; any typed text is left out.
        if (isVoiceMode) {
            if (voiceMediaId.isEmpty()) {
                AtworkToast.showToast(getString(R.string.bing_content_empty))
                return
            }
            content.addProperty("media_id", voiceMediaId)
            content.addProperty("duration", voiceDuration)
        } else {
            if (text.isEmpty()) {
                AtworkToast.showToast(getString(R.string.bing_content_empty))
                return
            }
            content.addProperty("content", text)
        }
        // Attachments still uploading or failed are not sent.
        val attachmentsJson = JsonArray()
        // Rows still uploading or failed stay on screen but are left out of the request.
        attachments.filter { FileStatus.SENDED == it.fileStatus }.forEach {
            attachmentsJson.add(JsonObject().apply {
                addProperty("media_id", it.attachmentMediaId)
                addProperty("name", it.attachmentName)
                addProperty("size", it.attachmentSize)
                addProperty("media_type", it.mediaType)
            })
        }
        val links = JsonArray()
        hyperlinks.forEach {
            links.add(JsonObject().apply {
                addProperty("url", it.linkUrl)
                addProperty("title", it.linkTitle)
                addProperty("icon", it.linkIcon)
                addProperty("intro", it.linkSummary)
            })
        }
        val members = JsonArray()
        selectedContacts.forEach { members.add(it.id) }
        val body = JsonObject().apply {
            add("content", content)
            add("members", members)
            add("attachments", attachmentsJson)
            add("hyperlinks", links)
            // bingType is only ever set to 0, 1 or 2, so it stays inside CHANNELS.
            addProperty("channel", CHANNELS[bingType])
            // -1 goes out unchanged when no time was picked.
            addProperty("delay_trigger", sendAtTime)
        }
        // Stays disabled until sentBing posts a value.
        binding.vNewBingTitle.titleBarCommonRightText.isEnabled = false
        newBingVM.sendBing(requireContext(), body.toString())
    }

    override fun onBackPressed(): Boolean {
        finish()
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Playback is stopped before the binding is released.
        AudioRecord.stopPlaying()
        _binding = null
    }

    companion object {
        /**
         * Each request code is distinct, so onActivityResult can tell the pickers apart.
         */
        private const val REQUEST_SELECT_CONTACTS = 1
        private const val REQUEST_CAMERA = 2
        private const val REQUEST_GET_PHOTO = 4
        private const val REQUEST_FILE = 5
        private const val REQUEST_DOC = 12
        private val CHANNELS = arrayOf("app", "sms", "tel")
    }
}
