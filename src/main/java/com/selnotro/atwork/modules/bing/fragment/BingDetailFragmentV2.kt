/*
 * Builds the detail screen in code, then loads one bing by the id in its arguments. The cached
 * copy shows first, a server fetch then replaces it, and BingDetailVM's bing and replies LiveData
 * keep the header and the reply pager current. Every shown bing goes through show(), which also
 * stores it for the more popup, edit, delete and picker results. Confirm and edit cancel the
 * pending fetch first, so its older answer cannot overwrite theirs. Replies of text, voice, images
 * and files all go to the view model with the bing's id. Voice is a two-tap toggle kept in
 * voicePath.
 */
package com.selnotro.atwork.modules.bing.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.shared.BingShareInfo
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.manager.BingManagerV2
import com.selnotro.atwork.modules.bing.activity.BingDetailActivityV2
import com.selnotro.atwork.modules.bing.adapter.BingDetailReplyPagerAdapter
import com.selnotro.atwork.modules.bing.component.bingAttachmentClickListener
import com.selnotro.atwork.modules.bing.listener.OnAddAttachmentPermissionListener
import com.selnotro.atwork.modules.bing.repository.BingDetailRepository
import com.selnotro.atwork.modules.bing.util.BingBoradcastHelper
import com.selnotro.atwork.modules.bing.util.createAddAttachmentPopup
import com.selnotro.atwork.modules.bing.util.createBingDetailMorePopup
import com.selnotro.atwork.modules.bing.util.handleAddAttachmentPermission
import com.selnotro.atwork.modules.bing.util.showBingAttachments
import com.selnotro.atwork.modules.bing.util.showBingContent
import com.selnotro.atwork.modules.bing.util.showBingSource
import com.selnotro.atwork.modules.bing.vm.BingDetailVM
import com.selnotro.atwork.modules.calendar.component.TextChangePopDialog
import com.selnotro.atwork.modules.chat.util.AudioRecord
import com.selnotro.atwork.modules.file.activity.FileSelectActivity
import com.selnotro.atwork.modules.image.activity.MediaSelectActivity
import com.selnotro.atwork.infrastructure.model.file.MediaItem
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.w6s.model.bing.Bing
import com.yanzhenjie.permission.AndPermission
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.UUID

/**
 * One bing: its text (or voice length), where it came from, its attachments, who has not confirmed
 * it yet, and, for a receiver who has not, the confirm button. Under it the replies, and a reply
 * bar (text, a file or an image from the add popup, a voice). "More" opens the sender's
 * operations (urge, recall, edit) and delete.
 */
class BingDetailFragmentV2 : BingBaseFragment(), OnAddAttachmentPermissionListener {

    /**
     * Scoped to this fragment. Its bing and replies LiveData are observed in onViewCreated, and
     * each reply and edit goes through it.
     */
    val bingDetailVM: BingDetailVM by viewModels()

    /** The bing shown; null until it is loaded. */
    var bing: Bing? = null
        /**
         * Set only by show(). editBing, deleteBing and onActivityResult return early while it is
         * null, and the more popup then treats the user as not the sender.
         */
        private set

    /**
     * Hidden until show() runs, so the more popup cannot be opened before a bing is on screen.
     */
    private lateinit var tvMore: TextView
    private lateinit var tvBingTitle: TextView
    private lateinit var vBingVoice: View
    private lateinit var tvVoiceDuration: TextView
    private lateinit var tvBingSource: TextView
    private lateinit var vAttachmentLayout: LinearLayout
    private lateinit var tvStatus: TextView
    /**
     * Hidden by default; show() reveals it only to a receiver who has not confirmed.
     */
    private lateinit var tvConfirm: TextView
    private lateinit var replyPager: ViewPager
    /**
     * Kept as a field so the replies observer can hand each new list to its single page.
     */
    private lateinit var replyPagerAdapter: BingDetailReplyPagerAdapter
    private lateinit var etReply: EditText
    private lateinit var tvSend: TextView
    private lateinit var tvAddAttachment: TextView
    private lateinit var tvVoice: TextView

    /**
     * Holds the latest add-attachment dialog; each tap on + makes a new one.
     */
    private var addAttachmentDialog: WorkplusBottomPopDialog? = null
    /**
     * The first server fetch of the bing. Confirm and an edit's result cancel it, so a late answer
     * cannot replace their newer bing.
     */
    private var loadJob: Job? = null
    /**
     * Non-null exactly while a recording runs: the file the recorder writes. recordOrSendVoice and
     * onDestroy use it to decide whether to stop the recorder.
     */
    private var voicePath: String? = null
    /**
     * elapsedRealtime at recording start, used for the voice's length in seconds.
     */
    private var voiceStartTime = 0L

    /**
     * Lays out a vertical column: the bing's header views, then the reply pager taking the height
     * left over, then the reply bar.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        tvMore = TextView(context).apply {
            text = "···"
            visibility = View.GONE
        }
        tvBingTitle = TextView(context)
        vBingVoice = LinearLayout(context)
        // The duration label is a child of vBingVoice, so hiding vBingVoice hides it too.
        tvVoiceDuration = TextView(context).also { (vBingVoice as LinearLayout).addView(it) }
        tvBingSource = TextView(context)
        vAttachmentLayout = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        tvStatus = TextView(context)
        tvConfirm = TextView(context).apply {
            text = getString(R.string.bing_confirm)
            visibility = View.GONE
        }
        // A generated id lets the pager's state be saved and restored with the view hierarchy.
        replyPager = ViewPager(context).apply { id = View.generateViewId() }
        replyPagerAdapter = BingDetailReplyPagerAdapter(context, childFragmentManager)
        replyPager.adapter = replyPagerAdapter
        etReply = EditText(context).apply { hint = getString(R.string.bing_reply_hint) }
        tvSend = TextView(context).apply { text = getString(R.string.bing_send) }
        tvAddAttachment = TextView(context).apply { text = "+" }
        tvVoice = TextView(context).apply { text = getString(R.string.bing_voice) }
        val replyBar = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(tvVoice)
            // Width 0 with weight 1 gives the input the room left after the three buttons.
            addView(etReply, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(tvAddAttachment)
            addView(tvSend)
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            listOf(tvMore, tvBingTitle, vBingVoice, tvBingSource, vAttachmentLayout, tvStatus, tvConfirm).forEach { addView(it) }
            // Height 0 with weight 1 gives the pager all the height the header and the reply bar
            // leave.
            addView(replyPager, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(replyBar)
        }
    }

    /**
     * Views are made in onCreateView, so there is nothing to find here.
     */
    override fun findViews(view: View) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The id is required; without it the user gets a toast and the screen closes.
        val bingId = arguments?.getString(BingDetailActivityV2.DATA_BING_ID)
        if (bingId.isNullOrEmpty()) {
            AtworkToast.showResToast(R.string.params_error)
            mActivity.finish()
            return
        }
        // Each bing the view model publishes redraws the header through show().
        bingDetailVM.bing.observe(viewLifecycleOwner) { show(it) }
        // Replies always go to page 0, the only page the reply adapter accepts.
        bingDetailVM.replies.observe(viewLifecycleOwner) { replyPagerAdapter.onDataObserved(it, 0) }
        // Shows the cached copy at once when there is one; the server answer below then replaces
        // it.
        BingManagerV2.INSTANCE.getBingInCache(bingId)?.let { show(it) }
        // The background calls get the application context rather than the activity.
        val appContext = requireContext().applicationContext
        // The bing as the server has it now; an answer that comes after the user has acted on the
        // bing is older than that action's answer, so acting cancels it.
        loadJob = lifecycleScope.launch {
            // runCatching keeps a failed fetch from throwing here. A failure goes to the error
            // handler, and whatever is shown stays.
            val fetched = withContext(Dispatchers.IO) { runCatching { BingManagerV2.INSTANCE.queryBingSync(appContext, bingId) } }
            fetched.onSuccess { show(it) }.onFailure { ErrorHandleUtil.handleError(it) }
        }
        // Replies load alongside the bing and arrive through the replies observer.
        bingDetailVM.loadReplies(appContext, bingId)
        tvConfirm.setOnClickListener { confirm(bingId) }
        tvMore.setOnClickListener {
            // The popup is told whether the user sent the bing; with no bing yet, the check counts
            // as not the sender.
            createBingDetailMorePopup(tvMore, bing?.isBingCreator == true).setPopItemOnClickListener(BingDetailPopItemClickListener(this))
        }
        tvSend.setOnClickListener {
            val text = etReply.text.toString()
            // The text goes to the view model as typed, blank or not. The box is cleared only when
            // it held some text.
            bingDetailVM.replyText(requireContext(), bingId, text)
            if (text.isNotBlank()) {
                etReply.setText("")
            }
        }
        tvAddAttachment.setOnClickListener {
            // Picking an item closes the dialog and asks for the matching permission, which ends
            // in one of the click callbacks below; a null tag is passed as an empty string.
            val dialog = WorkplusBottomPopDialog().also { addAttachmentDialog = it }
            dialog.setItemOnListener { tag ->
                dialog.dismiss()
                handleAddAttachmentPermission(mActivity, tag ?: "", this)
            }
            createAddAttachmentPopup(this, dialog)
        }
        tvVoice.setOnClickListener { recordOrSendVoice(bingId) }
    }

    /**
     * Stores the bing and redraws every header view from it. Cache, fetch, confirm and the view
     * model all come through here.
     */
    private fun show(bing: Bing) {
        this.bing = bing
        tvMore.visibility = View.VISIBLE
        showBingContent(tvBingTitle, vBingVoice, tvVoiceDuration, bing)
        showBingSource(requireContext(), tvBingSource, bing)
        showBingAttachments(requireContext(), vAttachmentLayout, bing, bingAttachmentClickListener(this, bing))
        // With three members still unconfirmed, this shows the someone-unread text with "3"; with
        // none, it shows the all-read text.
        tvStatus.text = if (bing.unConfirmList.isEmpty()) getString(R.string.bing_all_read)
            else getString(R.string.bing_someone_unread, bing.unConfirmList.size.toString())
        // The sender never sees the button. After a confirm, the returned bing is shown, so the
        // button follows what the server reports.
        tvConfirm.visibility = if (!bing.isBingCreator && !bing.isConfirmed) View.VISIBLE else View.GONE
    }

    private fun confirm(bingId: String) {
        // Cancelled first so the fetch's older answer cannot overwrite the confirmed bing.
        loadJob?.cancel()
        // flowOn runs the server call on IO. The onEach steps run in lifecycleScope on the main
        // thread, so they may touch views.
        BingDetailRepository().confirmBing(requireContext().applicationContext, bingId)
            .flowOn(Dispatchers.IO)
            .onEach {
                show(it)
                // The refresh broadcast carries 1 here; a delete sends 0.
                BingBoradcastHelper.sendRefreshBingBroadcast(requireContext(), it.bingId, 1)
                AtworkToast.showResToast(R.string.bing_confirm_success)
            }
            .catch { ErrorHandleUtil.handleError(it) }
            .launchIn(lifecycleScope)
    }

    /** The sender edits the bing's text in the text dialog; the server keeps the new text. */
    fun editBing() {
        // Nothing to edit before a bing is shown.
        val current = bing ?: return
        val dialog = TextChangePopDialog(current.content.content, getString(R.string.bing_edit))
        dialog.setItemClickListener(object : TextChangePopDialog.PopClick {
            override fun onResult(text: String) {
                // The fetch is cancelled only once new text is chosen, so closing the dialog
                // leaves it running.
                loadJob?.cancel()
                bingDetailVM.editBing(mActivity, current.bingId, text)
            }
        })
        dialog.show(childFragmentManager, "edit_bing")
    }

    /** After asking, the bing moves to the recycle bin and the detail closes. */
    fun deleteBing() {
        val current = bing ?: return
        AtworkAlertDialog(mActivity, AtworkAlertDialog.Type.CLASSIC)
            .setContent(R.string.bing_delete_confirm)
            .setClickBrightColorListener { _ ->
                val context = mActivity.applicationContext
                // Copies the stored deleted ids, adds this id only if it is absent (so no
                // duplicates), then writes the whole list back.
                val deleted = ArrayList(BingShareInfo.getInstance().getDeletedIds(context).orEmpty())
                if (!deleted.contains(current.bingId)) {
                    deleted.add(current.bingId)
                }
                BingShareInfo.getInstance().setDeleteIds(context, deleted)
                // Other screens are told by broadcast before this activity closes.
                BingBoradcastHelper.sendRefreshBingBroadcast(context, current.bingId, 0)
                mActivity.finish()
            }.show()
    }

    /** First tap records a voice (after the microphone permission), the second sends it as a reply. */
    private fun recordOrSendVoice(bingId: String) {
        // A non-null path means a recording is running, so this tap stops it and sends it.
        val path = voicePath
        if (path != null) {
            AudioRecord.stopRecord()
            voicePath = null
            tvVoice.text = getString(R.string.bing_voice)
            // Whole seconds, rounded down and at least 1: 2.7 s gives 2, and a 0.4 s tap gives 1.
            val seconds = ((SystemClock.elapsedRealtime() - voiceStartTime) / 1000).toInt().coerceAtLeast(1)
            bingDetailVM.replyVoice(requireContext(), bingId, path, seconds)
            return
        }
        // Recording starts only once RECORD_AUDIO is granted. A refusal leaves the button
        // unchanged, with voicePath still null.
        AndPermission.with(mActivity).runtime().permission(Manifest.permission.RECORD_AUDIO).onGranted {
            // A random name for each recording, so one never overwrites another.
            val file = File(AtWorkDirUtils.getInstance().getFiles(requireContext()), "bing_reply_${UUID.randomUUID()}.amr")
            AudioRecord.recordPath = file.path
            AudioRecord.startRecord()
            // Set only after recording has started, so the next tap takes the send branch.
            voicePath = file.path
            voiceStartTime = SystemClock.elapsedRealtime()
            tvVoice.text = getString(R.string.bing_send)
        }.start()
    }

    /**
     * The camera item opens the same media picker as images.
     */
    override fun clickCamera() {
        clickImage()
    }

    override fun clickImage() {
        val intent = MediaSelectActivity.getIntent(mActivity)
        intent.putExtra("DATA_OPEN_FULL_MODE_SELECT", false)
        startActivityForResult(intent, REQUEST_IMAGE)
    }

    override fun clickFile() {
        val intent = FileSelectActivity.getIntent(mActivity, FileSelectActivity.SelectMode.SEND, true, false)
        startActivityForResult(intent, REQUEST_FILE)
    }

    /** The document centre's picker hands its files over through SendDocsManager, which is not in this build. */
    override fun clickDoc() {
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are dropped while no bing is shown, since each reply needs its id.
        val bingId = bing?.bingId ?: return
        // The media picker may answer with RESULT_OK or with its own selected code; both carry the
        // image list.
        if (REQUEST_IMAGE == requestCode && (Activity.RESULT_OK == resultCode || RESULT_MEDIA_SELECTED == resultCode)) {
            @Suppress("UNCHECKED_CAST")
            val items = data?.getSerializableExtra("GET_IMAGE_LIST_FLAG") as? List<MediaItem> ?: return
            // Each picked image with a path becomes a reply of its own. Entries without a path are
            // skipped.
            items.mapNotNull { it.filePath }.forEach { bingDetailVM.replyImage(mActivity, bingId, it) }
            return
        }
        if (REQUEST_FILE == requestCode && Activity.RESULT_OK == resultCode) {
            @Suppress("UNCHECKED_CAST")
            val files = data?.getSerializableExtra("GET_FILE_LIST_FLAG") as? List<FileData> ?: return
            // Same for files: one reply per file that has a path.
            files.mapNotNull { it.filePath }.forEach { bingDetailVM.replyFile(mActivity, bingId, it) }
        }
    }

    override fun onBackPressed(): Boolean {
        finish()
        return false
    }

    /**
     * A recording still running when the fragment is destroyed is stopped and dropped, not sent.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (voicePath != null) {
            AudioRecord.stopRecord()
            voicePath = null
        }
    }

    companion object {
        /**
         * Request codes that tell the two picker results apart in onActivityResult.
         */
        private const val REQUEST_IMAGE = 4
        private const val REQUEST_FILE = 5
        /** The media picker's result code for chosen images. */
        private const val RESULT_MEDIA_SELECTED = MediaSelectActivity.RESULT_SINGLE_SELECT
    }
}
