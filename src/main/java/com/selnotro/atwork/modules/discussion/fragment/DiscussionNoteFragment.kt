/*
 * Provides a screen for writing a new discussion note (mode 0) or viewing an existing one and
 * adding items to it (any other mode). initData reads the arguments and builds the header, text
 * fields and item rows, with each row kept both in noteQueueArray and as a child of llNoteQueue,
 * then stores a text snapshot in originText. Text watchers and touch events lead to a throttled
 * checkContent, which turns the send button on or off. On send, makeNoteContent rebuilds the text,
 * removes empty rows, fills the shared create and append request objects and flags repeated items,
 * and onSubmit then hands the matching request to DiscussionManager. On back press, the current
 * text is compared with originText so unsaved edits can be confirmed before leaving.
 */
package com.selnotro.atwork.modules.discussion.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.velbevan.db.service.daoService.FileDaoService
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.pickerview.builder.TimePickerBuilder
import com.velbevan.workplus.module.chat.activity.ShareLocationActivity
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.discussion.DiscussionAsyncNetService.OnDiscussionNoteListener
import com.selnotro.atwork.api.sdk.discussion.requestJson.AppendDiscussionNoteReq
import com.selnotro.atwork.api.sdk.discussion.requestJson.CreateDiscussionNoteReq
import com.selnotro.atwork.api.sdk.discussion.requestJson.DiscussionNoteContentReq
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.databinding.FragmentDiscussionNoteBinding
import com.selnotro.atwork.infrastructure.model.file.OpenFileAction
import com.selnotro.atwork.infrastructure.model.location.GetLocationInfo
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.CommonUtil
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.discussion.component.DiscussionNoteItem
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager
import com.selnotro.atwork.modules.discussion.manager.DiscussionTodoManager
import com.selnotro.atwork.modules.file.FileOpenRouter
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.support.BaseActivity
import com.selnotro.atwork.support.ResultApi
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.DisplayInfo
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.selnotro.atwork.utils.ImageCacheHelper
import com.selnotro.atwork.utils.ImageDisplayHelper
import com.selnotro.atwork.utils.setEditTextMaxCharLengthInput
import com.w6s.ctxApp
import com.w6s.model.discussion.DiscussionNote
import com.w6s.model.discussion.DiscussionNoteItemContent
import java.io.File
import java.util.Calendar
import java.util.HashMap
import java.util.LinkedList

class DiscussionNoteFragment : BackHandledFragment(R.layout.fragment_discussion_note) {

    private val binding by binding(FragmentDiscussionNoteBinding::bind)

    private var messageId: String? = ""
    var discussionId: String? = ""
    /**
     * A value of 0 means create mode, which isCreateMode checks; getInt returns 0 when the key is
     * missing, so a missing mode also opens create mode.
     */
    private var mode = 0
    private var user: User? = null
    private var discussionNote: DiscussionNote? = null

    private var resultApi: ResultApi<BaseActivity>? = null

    /**
     * Holds the item rows in the order they were added, which is the order of llNoteQueue's
     * children; in create mode, index 0 is the row typed as Example.
     */
    private val noteQueueArray = LinkedList<DiscussionNoteItem>()

    /**
     * Built in setupTimePicker and stays null until then; each tap on tvTime configures and shows
     * it.
     */
    private var pvTime: TimePickerBuilder? = null

    /**
     * setupTimePicker moves these bounds to 1900 and 2100; the month argument is zero-based in
     * Calendar, so 1 is February.
     */
    private val startDate: Calendar = Calendar.getInstance()
    private val endDate: Calendar = Calendar.getInstance()

    /**
     * The last edit text that gained focus or was tapped; location results and picked dates are
     * appended to it, and nothing is appended while it is null.
     */
    private var focusedTextView: EditText? = null

    /**
     * The field's height when it last changed; the watcher compares against it so it only scrolls
     * when the field grows.
     */
    private var focusedTextViewHeight = 0
    private var scrollLocationY = 0

    /**
     * The snapshot taken at the end of setUpViewData; a later rebuild that differs from it means
     * the user has unsaved edits.
     */
    private var originText = ""

    /**
     * Both request objects are reused for the whole screen; each makeNoteContent call clears their
     * item lists and refills topic, format and remark.
     */
    private var createDiscussionNoteReq = CreateDiscussionNoteReq()
    private var appendDiscussionNoteReq = AppendDiscussionNoteReq()

    /**
     * Becomes "#<label>\n"; create mode fills the detail field with it, and generateFileName looks
     * for it to name the export.
     */
    private var preTitle = ""

    /**
     * Recomputed by every makeNoteContent call; it is true only when duplicate checking is on and
     * a row's text matches an earlier kept row.
     */
    private var isDuplication = false

    private var lastInputCheckTime: Long = 0

    // Skipped once the view is gone, since the check reads the binding.
    private val pendingInputCheck = Runnable { if (view != null) checkContentDirectly() }

    /**
     * One instance is shared by the detail field, the remark field and every row's edit text, so
     * editing any of them triggers the same check.
     */
    private val checkContentTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {

            // An emptied field resets the throttle, so the send button updates at once instead of
            // waiting for the 1 s window.
            if (s?.length == 0) {
                lastInputCheckTime = 0L
            }
            checkContent()

            focusedTextView?.apply {
                val currentHeight = measuredHeight

                // keep the growing input visible
                if (currentHeight > focusedTextViewHeight) {
                    binding.svRoot.scrollTo(0, scrollLocationY + DensityUtil.dip2px(80f))
                }

                // Storing the new height means only further growth scrolls again; a shrinking
                // field does not.
                focusedTextViewHeight = currentHeight
            }

        }
    }

    /**
     * Only runs when the host is a BaseActivity; otherwise resultApi stays null and tapping the
     * location button does nothing.
     */
    private fun setupResultApi() {
        val resultApi = (mActivity as? BaseActivity)?.let {
            ResultApi(it)
        } ?: return

        resultApi.initial()

        // Observing with viewLifecycleOwner stops delivery once the view is destroyed; only
        // results carrying a CURRENT_LOCATION extra are acted on.
        resultApi.activityResultData.observe(viewLifecycleOwner) { activityResultData ->
            if (activityResultData == null) {
                return@observe
            }

            if (activityResultData.data == null) {
                return@observe
            }

            when {
                activityResultData.data!!.hasExtra("CURRENT_LOCATION") -> {
                    onLocationResult(activityResultData.data!!.getParcelableExtra("CURRENT_LOCATION"))
                }
            }
        }
        this.resultApi = resultApi
    }

    /**
     * initData runs first, because it builds the rows and the originText snapshot that the
     * listeners and checks compare against.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        registerListener()
        setupResultApi()
        setupTimePicker()

        checkUpdateTodoReadyToDone()
    }

    private fun initData() {
        // The !! throws when the fragment has no arguments at all.
        mode = arguments?.getInt("DISCUSSION_NOTE_MODE")!!
        if (arguments?.containsKey("DISCUSSION_NOTE_CREATOR") == true) {
            user = arguments?.getParcelable("DISCUSSION_NOTE_CREATOR")
        }
        if (arguments?.containsKey("DISCUSSION_NOTE_DATA") == true) {
            discussionNote = arguments?.getParcelable("DISCUSSION_NOTE_DATA")
        }
        if (arguments?.containsKey("INTENT_KEY_DISCUSSION_ID") == true) {
            discussionId = arguments?.getString("INTENT_KEY_DISCUSSION_ID")
        }
        if (arguments?.containsKey("INTENT_KEY_MESSAGE_ID") == true) {
            messageId = arguments?.getString("INTENT_KEY_MESSAGE_ID")
        }

        // This must be set before setUpViewData, because showCreateModeView writes it into the
        // detail field.
        preTitle = "#${getString(R.string.discussion_note)}\n"

        setUpViewData()
    }

    private fun checkUpdateTodoReadyToDone() {
        discussionId ?: return
        discussionNote ?: return
        discussionNote?.discussionNoteId ?: return
        discussionNote?.discussionNoteId?.id ?: return
        DiscussionTodoManager.checkUpdateTodoReadyToDone(discussionId!!, discussionNote?.discussionNoteId?.id!!)

    }

    /**
     * The header uses the current user in create mode and the note's creator otherwise; originText
     * is captured last so the snapshot includes the preset rows and texts.
     */
    private fun setUpViewData() {
        displayAddMore()

        binding.tbDiscussionNote.titleBarCommonTitle.text = getString(R.string.discussion_note_result)

        binding.tbDiscussionNote.titleBarCommonRightText?.text = getString(R.string.common_send_action)

        binding.tbDiscussionNote.titleBarCommonRightText?.visibility = View.VISIBLE

        binding.tvNoteDetail.setEditTextMaxCharLengthInput(2000)

        binding.tvNoteRemark.setEditTextMaxCharLengthInput(2000)

        // Export is only offered for a note that already exists.
        binding.tvExport.visibility = if (isCreateMode) View.GONE else View.VISIBLE

        binding.svRoot.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS

        ImageCacheHelper.displayImageByMediaId(
            if (isCreateMode) user?.mAvatar else discussionNote?.discussionCreator?.avatar,
            binding.ivCreatorAvatar,
            ImageCacheHelper.getMyAccountAvatarOptions()
        )

        // In create mode the participant count is always shown as "0".
        binding.tvGroupNoteTitle.text = String.format(
            getString(R.string.discussion_note_title),
            if (isCreateMode) user?.showName?.trim() else discussionNote?.discussionCreator?.showName?.trim(),
            if (isCreateMode) "0" else discussionNote?.participant
        )

        if (isCreateMode) {
            showCreateModeView()
        } else {
            showCheckModeView()
        }

        // The snapshot is built with duplicate checking on, which also resets isDuplication for
        // the starting content.
        originText = makeNoteContent(false, true)
    }

    private fun displayAddMore() {
        val displayInfo = DisplayInfo()
        displayInfo.iconfontRes = com.velbevan.workplus.ui.iconfont.R.string.w6s_skin_icf_common_add
        displayInfo.sizePx = DensityUtil.dip2px(26f)
        displayInfo.tintColorInt = Color.parseColor("#000000")

        ImageDisplayHelper.displayImage(binding.ivAddQueue, displayInfo)
    }

    /**
     * Creates two rows: an Example row with empty text at index 0, and a first item at index 1
     * prefilled with the user's name. It then seeds the detail field with preTitle and opens the
     * keyboard.
     */
    private fun showCreateModeView() {
        context?.let {
            addItemView(0, setUpMyDiscussionNoteItemContent().apply {
                content = ""
                type = "Example"
            })
            addItemView(1, setUpMyDiscussionNoteItemContent())
        }

        binding.tvNoteDetail.setText(preTitle)
        AtworkUtil.showInput(mActivity, binding.tvNoteDetail)
    }

    /**
     * Send starts disabled and is enabled later only when the content changes. Without a format,
     * rows are numbered from 1, so three stored details get the numbers 1, 2 and 3.
     */
    private fun showCheckModeView() {
        changeSubmitStatus(false)
        discussionNote?.apply {
            discussionNoteItemDetails.withIndex().forEach {
                addItemView(
                    if (format.isNotEmpty()) it.index else it.index + 1,
                    it.value
                )
            }
            binding.tvNoteDetail.apply {
                setText(topic)
                isEnabled = false

                // A note without a topic hides the whole detail section.
                if (TextUtils.isEmpty(topic)) {
                    binding.llNoteDetail.visibility = View.GONE
                }
            }

            binding.tvNoteRemark.apply {
                setText(remark)
                isEnabled = false

                visibility = if (text.isNotEmpty()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }
    }

    private fun registerListener() {
        // When the finger lifts anywhere in the scroll view, the add bar and keyboard close, empty
        // rows are pruned and send is rechecked; returning false lets the scroll view keep
        // handling the gesture.
        binding.svRoot.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                binding.vAddLayout.visibility = View.GONE
                AtworkUtil.hideInput(activity)

                checkIsContentEmpty()
                checkContent()
            }
            false
        }

        binding.svRoot.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            scrollLocationY = scrollY
        }

        // Send is enabled right away, even though the new row starts with only the user's name in
        // it.
        binding.ivAddQueue.setOnClickListener {
            changeSubmitStatus(true)
            context?.let { context ->
                val queueNum =
                    if (isCreateMode || discussionNote?.format?.isNotEmpty() == true) {
                        noteQueueArray.size
                    } else {
                        noteQueueArray.size + 1
                    }

                addItemView(queueNum, setUpMyDiscussionNoteItemContent())?.let {
                    binding.viewNoteRemark.visibility = View.GONE
                    // Two 200 ms delays give the new row time to be laid out, so the focus and the
                    // scroll to the bottom land on it.
                    it.postDelayed({
                        val inputTextView = it.edItemTextView
                        inputTextView.requestFocus()
                        inputTextView.setSelection(inputTextView.text.length)
                        binding.svRoot.postDelayed({
                            binding.svRoot.fullScroll(View.FOCUS_DOWN)
                            inputTextView.requestFocus()
                        }, 200)
                    }, 200)
                }
            }
        }

        binding.tbDiscussionNote.titleBarCommonRightText?.setOnClickListener {
            // Taps are ignored in create mode when only the Example row remains, and repeat taps
            // within 2000 ms are ignored too.
            if ((isCreateMode && noteQueueArray.size <= 1) || CommonUtil.isFastTrigger(2000)) {
                return@setOnClickListener
            }
            // This build prunes empty rows and fills the request; repeated rows are left out of
            // it, so choosing to continue sends the request without the repeats.
            val content = makeNoteContent(true, true)
            if (isDuplication) {
                binding.vAddLayout.visibility = View.GONE
                AtworkUtil.hideInput(mActivity)
                AtworkAlertDialog(context).apply {
                    setContent(getString(R.string.discussion_note_duplicate))
                    setBrightBtnText(getString(R.string.go_on_send))
                    setDeadBtnText(getString(R.string.go_on_edit2))
                    setClickBrightColorListener {
                        onSubmit(content)
                    }
                    hideTitle()
                    show()
                }
                return@setOnClickListener
            }
            onSubmit(content)
        }

        binding.tbDiscussionNote.titleBarCommonBack?.setOnClickListener {
            binding.vAddLayout.visibility = View.GONE
            AtworkUtil.hideInput(mActivity)
            onBackPressed()
        }


        // The picked location comes back through the observer in setupResultApi and is appended by
        // onLocationResult.
        binding.tvLocation.setOnClickListener {
            resultApi?.starActivity(ShareLocationActivity.getIntent(mActivity))
        }

        binding.tvTime.setOnClickListener {
            AtworkUtil.hideInput(mActivity)
            // The first setRangDate is replaced by the later one with startDate and endDate; the
            // picker opens on today and shows only the year, month and day columns.
            pvTime?.setRangDate(null, Calendar.getInstance())
                ?.setDate(Calendar.getInstance())
                ?.setCancelText(getString(R.string.cancel))
                ?.setSubmitText(getString(R.string.ok))
                ?.setOutSideCancelable(true)
                ?.isCyclic(true)
                ?.setRangDate(startDate, endDate)
                ?.setType(booleanArrayOf(true, true, true, false, false, false))
                ?.build()
                ?.show()
        }

        binding.tvNoteDetail.apply {
            setOnClickListener {
                // Tapping an already focused field fires no focus change, so the click handler
                // calls onEditFocus as well.
                onEditFocus(binding.tvNoteDetail, true)
            }

            setOnFocusChangeListener { v, hasFocus ->
                onEditFocus(binding.tvNoteDetail, hasFocus)
            }
            addTextChangedListener(checkContentTextWatcher)
        }

        binding.tvNoteRemark.apply {
            setOnClickListener {
                onEditFocus(binding.tvNoteRemark, true)
            }

            setOnFocusChangeListener { v, hasFocus ->
                binding.viewNoteRemark.visibility = if (hasFocus) View.VISIBLE else View.GONE
                onEditFocus(binding.tvNoteRemark, hasFocus)
            }
            addTextChangedListener(checkContentTextWatcher)
        }

        binding.tvExport.setOnClickListener {
            // Repeat taps within 2000 ms are dropped, which prevents parallel downloads of the
            // same export.
            if (CommonUtil.isFastTrigger(2000)) return@setOnClickListener

            val fileName = generateFileName()
            DiscussionManager.getInstance()
                .downloadDiscussionNote(
                    mActivity,
                    fileName,
                    discussionId,
                    discussionNote?.discussionNoteId?.id ?: "",
                    object : OnDiscussionNoteListener {
                    override fun networkFail(error: NetWorkFailReason) {
                        ErrorHandleUtil.handleError(error)
                    }

                    override fun onSuccess(mediaId: String) {
                        // The path joins the chat-files directory and the file name directly; if
                        // no file exists there, the success callback does nothing else.
                        val filePath =
                            AtWorkDirUtils.getInstance().getChatFiles(context) + fileName
                        if (!File(filePath).exists()) {
                            return
                        }

                        val fileTransferChatMessage =
                            FileTransferChatMessage.getFileTransferChatMessageFromPath(filePath)
                        fileTransferChatMessage.mediaId = mediaId
                        FileDaoService.getInstance().insertRecentFile(filePath, mediaId)

                        FileOpenRouter.routePreviewLocal(
                            mActivity, OpenFileAction(
                                filePath, 0,
                                discussionId, fileTransferChatMessage
                            )
                        )
                    }

                    override fun onFail() {
                        AtworkToast.showResToast(R.string.discussion_note_export_fail)
                    }
                })
        }
    }

    /**
     * Acts only when a field gains focus: it shows the add bar, remembers the field, opens the
     * keyboard and, after 1 s, scrolls 80 dp past the last scroll position if the view was already
     * scrolled.
     */
    private fun onEditFocus(editText: EditText, hasFocus: Boolean) {
        if (hasFocus) {
            binding.vAddLayout.visibility = View.VISIBLE
            focusedTextView = editText

            AtworkUtil.showInput(activity, editText)
            binding.svRoot.postDelayed({
                if (scrollLocationY > 0) {
                    binding.svRoot.scrollTo(0, scrollLocationY + DensityUtil.dip2px(80f))
                }
            }, 1000)
        }
    }

    /**
     * Appends "aoi(address);" to the focused field, so several picks add up in the same text.
     */
    private fun onLocationResult(info: GetLocationInfo?) {
        info ?: return
        binding.vAddLayout.visibility = View.GONE
        focusedTextView?.apply {
            append(info.getAoiName())
            append("(${info.getAddress()});")
        }
    }

    /**
     * Builds a new item owned by the logged-in user, stamped with the current time and prefilled
     * with that user's display name and a space; missing profile fields fall back to empty ids.
     */
    private fun setUpMyDiscussionNoteItemContent(): DiscussionNoteItemContent {
        return DiscussionNoteItemContent().apply {
            val myProfile = ApplicationHelper.getLoginUserSync()
            participant.apply {
                userName = myProfile?.showName ?: ""
                userId = myProfile?.mUserId ?: ""
                domainId = myProfile?.mDomainId ?: ""
            }
            createTime = TimeUtil.getCurrentTimeInMillis()
            content = "${myProfile?.showName} "
        }
    }

    /**
     * The index only sets the row's own number; the row is always appended at the end of both
     * llNoteQueue and noteQueueArray.
     */
    private fun addItemView(index: Int, content: DiscussionNoteItemContent): DiscussionNoteItem? {
        val noteItem = context?.let {
            DiscussionNoteItem(it, content, index).apply {
                setOnFocusChanged { v, hasFocus ->
                    onEditFocus(edItemTextView, hasFocus)
                }

                edItemTextView.apply {
                    // This click path repeats onEditFocus but also records the field's height and
                    // scrolls without checking scrollLocationY, so a tap on an already focused row
                    // still moves the view.
                    setOnClickListener { v ->
                        v.requestFocus()

                        binding.vAddLayout.visibility = View.VISIBLE
                        focusedTextView = this@apply
                        focusedTextViewHeight = this@apply.measuredHeight

                        AtworkUtil.showInput(activity, this)
                        binding.svRoot.postDelayed({
                            binding.svRoot.scrollTo(0, scrollLocationY + DensityUtil.dip2px(80f))
                            this.requestFocus()
                        }, 1000)
                    }
                    addTextChangedListener(checkContentTextWatcher)
                }
            }.apply {
                noteQueueArray.add(this)
            }
        }
        binding.llNoteQueue.addView(noteItem)
        return noteItem
    }

    // throttle content checks to at most once per second
    private fun checkContent() {
        // For example, a check runs at t=0; an edit at 400 ms posts one for 1400 ms, and an edit
        // at 700 ms moves it to 1700 ms. The delayed run does not update lastInputCheckTime.
        if (System.currentTimeMillis() - lastInputCheckTime < 1000) {
            binding.svRoot.removeCallbacks(pendingInputCheck)
            binding.svRoot.postDelayed(pendingInputCheck, 1000)
            return
        }
        lastInputCheckTime = System.currentTimeMillis()
        checkContentDirectly()
    }

    /**
     * In create mode, send is enabled when there is a row besides the Example row and the last row
     * has text; in view mode, it is enabled when the rebuilt text differs from originText.
     */
    private fun checkContentDirectly() {
        val checkContent = makeNoteContent(false, false)
        changeSubmitStatus(
            if (isCreateMode) {
                noteQueueArray.size > 1 && noteQueueArray.last().itemContent.isNotEmpty()
            } else {
                checkContent != originText
            }
        )
    }

    /**
     * A picked date is appended to the focused field as formatted text plus ";". After 1 s, the
     * field regains focus, is scrolled into view and gets its cursor at the end.
     */
    private fun setupTimePicker() {
        startDate.set(1900, 1, 1)
        endDate.set(2100, 1, 1)

        pvTime = TimePickerBuilder(mActivity) { date, _ ->
            binding.vAddLayout.visibility = View.GONE
            focusedTextView?.apply {
                requestFocus()
                append(
                    TimeUtil.getStringForMillis(
                        date.time,
                        TimeUtil.getTimeFormatUnite(mActivity)
                    ) + ";"
                )
            }

            binding.svRoot.postDelayed({
                focusedTextView?.apply {
                    this.requestFocus()
                    binding.svRoot.scrollTo(0, scrollLocationY + DensityUtil.dip2px(80f))
                    setSelection(focusedTextView!!.text.toString().length)
                }
            }, 1000)
        }
    }

    /**
     * Only the create path uses txt; the append path sends the request that makeNoteContent has
     * just filled.
     */
    private fun onSubmit(txt: String) {
        if (mode == 0) {
            createDiscussionNote(txt)
        } else {
            appendDiscussionNote()
        }
    }

    /**
     * Adds the time, creator and classification to a request whose topic, format, items and remark
     * were filled by makeNoteContent. On success it closes the keyboard and the activity, and
     * onFail leaves the screen as it is.
     */
    private fun createDiscussionNote(txt: String) {
        createDiscussionNoteReq.createTime = TimeUtil.getCurrentTimeInMillis()
        createDiscussionNoteReq.avatar = user?.mAvatar ?: ""
        createDiscussionNoteReq.name = user?.showName ?: ""
        createDiscussionNoteReq.classifiedLevel = getClassifiedParams()

        DiscussionManager.getInstance().createDiscussionNote(
            mActivity,
            discussionId,
            createDiscussionNoteReq,
            object : OnDiscussionNoteListener {
                override fun networkFail(error: NetWorkFailReason) {
                    AtworkToast.showResToast(R.string.create_discussion_note_fail)
                }

                override fun onSuccess(mediaId: String?) {
                    mActivity?.apply {
                        AtworkUtil.hideInput(this)
                        finish()
                    }
                }

                override fun onFail() {

                }
            })
    }

    /**
     * Only rows that makeSubmitReq judged to belong to the current user are in the contents list.
     */
    private fun appendDiscussionNote() {
        appendDiscussionNoteReq.avatar = user?.mAvatar ?: ""
        appendDiscussionNoteReq.name = user?.showName ?: ""
        DiscussionManager.getInstance().appendDiscussionNote(
            mActivity,
            discussionId,
            discussionNote?.discussionNoteId?.id ?: "",
            appendDiscussionNoteReq,
            object : OnDiscussionNoteListener {
                override fun networkFail(error: NetWorkFailReason) {
                    AtworkToast.showResToast(R.string.append_discussion_note_fail)
                }

                override fun onSuccess(mediaId: String?) {
                    mActivity?.apply {
                        AtworkUtil.hideInput(this)
                        finish()
                    }
                }

                override fun onFail() {
                }
            })
    }

    /**
     * Removes every non-Example row with empty text, re-adds the rest in order and renumbers them.
     * For example, [Example, "A", "", "B"] becomes [Example, "A", "B"] numbered 1 and 2; a note
     * with an empty format uses index+1 instead.
     */
    private fun checkIsContentEmpty() {
        var isNeedRemove = false
        val queueArray = ArrayList<Int>()
        val adapter = LinkedList<DiscussionNoteItem>()

        noteQueueArray.forEachIndexed { index, item ->
            if (!item.item.isExampleItem && item.itemContent.isEmpty()) {
                isNeedRemove = true
                queueArray.add(index)
            } else {
                adapter.add(item)
            }
        }
        if (!isNeedRemove) {
            return
        }
        binding.llNoteQueue.removeAllViews()
        noteQueueArray.clear()
        noteQueueArray.addAll(adapter)
        noteQueueArray.forEachIndexed { index, item ->
            if (!item.item.isExampleItem) {
                val startNum =
                    if (discussionNote?.format?.isEmpty() == true) {
                        index + 1
                    } else {
                        index
                    }
                item.setItemNum(startNum)
            }
            // Surviving rows are re-added to the layout only while the fragment has a context.
            context?.let {
                binding.llNoteQueue.addView(item)
            }
        }

        // In create mode the Example row alone does not count as content.
        val isQueueHadContent = if (isCreateMode) {
            noteQueueArray.size > 1
        } else {
            noteQueueArray.size > 0
        }
        changeSubmitStatus(isQueueHadContent)
    }

    /**
     * Besides enabling or disabling send, this switches its text color between the primary and
     * secondary skin colors.
     */
    private fun changeSubmitStatus(status: Boolean) {
        binding.tbDiscussionNote.titleBarCommonRightText?.apply {
            isEnabled = status
            val colorId = if (status) {
                com.velbevan.workplus.resources.skin.R.color.skin_primary_text
            } else {
                com.velbevan.workplus.resources.skin.R.color.skin_secondary_text
            }

            setTextColor(ctxApp.getColor(colorId))
        }

    }

    /**
     * Builds a plain-text summary: the detail, a newline, the Example line, "\nN.text" for each
     * kept row, then the remark. For example, detail "T", rows "a" and "b" and remark "R" give
     * "T\n\n1.a\n2.bR\n". It also clears and refills the requests and resets isDuplication.
     */
    private fun makeNoteContent(isSubmit: Boolean, isNeedCheckDuplication: Boolean): String {
        if (isSubmit) {
            checkIsContentEmpty()
        }
        createDiscussionNoteReq.discussionNoteItemContent.clear()
        appendDiscussionNoteReq.contents.clear()
        val stringBuilder = StringBuilder()
        val detailTxt = binding.tvNoteDetail.text

        if (!TextUtils.isEmpty(detailTxt)) {
            createDiscussionNoteReq.topic = detailTxt.toString()
        }
        // A detail holding only a newline counts as having no topic.
        if (TextUtils.isEmpty(detailTxt) || detailTxt.toString() == "\n") {
            createDiscussionNoteReq.topic = ""
        }
        stringBuilder.append(detailTxt)
        stringBuilder.append("\n")

        val set = HashMap<String, DiscussionNoteItem>()
        var index = 1
        isDuplication = false
        noteQueueArray.forEachIndexed { position, it ->
            if (it.item.isExampleItem) {
                createDiscussionNoteReq.format = it.itemContent
                // The Example line uses the number of row 0, which is the Example row itself.
                stringBuilder.append(noteQueueArray[0].itemNum)
                stringBuilder.append(" ")
                stringBuilder.append(it.item.content)
                stringBuilder.append("\n")
            } else {
                // With checking off, a repeat is numbered like any other row; with it on, the
                // repeat is left out of both the text and the request.
                if (set.containsKey(it.itemContent) && isNeedCheckDuplication) {
                    isDuplication = true
                } else {
                    if (isSubmit) {
                        makeSubmitReq(it, position)
                    }
                    stringBuilder.append("\n")
                    // The number counts only kept rows, so it can differ from the row's position.
                    stringBuilder.append(index)
                    stringBuilder.append(".")
                    stringBuilder.append(it.itemContent)
                    set[it.itemContent] = it
                    index++
                }
            }
        }

        val remarkTxt = binding.tvNoteRemark.text
        // Remark is always written into the create request, so an empty remark clears it.
        createDiscussionNoteReq.remark = remarkTxt.toString()
        if (!TextUtils.isEmpty(remarkTxt)) {
            stringBuilder.append(remarkTxt)
            stringBuilder.append("\n")
        }
        return stringBuilder.toString()
    }

    /**
     * In create mode every row is added with the current time. When appending, only rows owned by
     * the current user are added, keeping their stored createTime unless it is -1.
     */
    private fun makeSubmitReq(item: DiscussionNoteItem, index: Int) {
        if (isCreateMode) {
            createDiscussionNoteReq.discussionNoteItemContent.add(
                DiscussionNoteContentReq(
                    item.itemContent,
                    TimeUtil.getCurrentTimeInMillis()
                )
            )
        } else {
            if (item.isMyPart(item.item.participant)) {
                appendDiscussionNoteReq.contents.add(
                    DiscussionNoteContentReq(
                        item.itemContent,
                        if (item.item.createTime != -1L) {
                            item.item.createTime
                        } else {
                            TimeUtil.getCurrentTimeInMillis()
                        }
                    )
                )
            }
        }
    }

    private val isCreateMode: Boolean
        get() = mode == 0

    /**
     * If the text differs from the snapshot, a dialog offers to exit, and true is returned so the
     * back press is consumed while it is shown. Otherwise the activity finishes directly.
     */
    override fun onBackPressed(): Boolean {
        val content = makeNoteContent(false, false)
        if (originText != content) {

            val atworkAlertDialog = AtworkAlertDialog(context)
            atworkAlertDialog.apply {
                setContent(getString(R.string.discussion_note_save_tip))
                setBrightBtnText(getString(R.string.exit))
                setDeadBtnText(getString(R.string.cancel))
                setClickBrightColorListener {
                    mActivity.finish()
                }
                hideTitle()
            }.run {
                show()
            }
            return true
        }
        mActivity.finish()
        return super.onBackPressed()
    }

    /**
     * Reads ChatDetailFragment's static classification state; when that state is off, an empty map
     * is sent.
     */
    fun getClassifiedParams(): HashMap<String, Any?> {
        if (ChatDetailFragment.isClassifiedStatus) {
            return HashMap<String, Any?>().apply {
                this["level"] = ChatDetailFragment.selectClassifiedLevel
                this["owner"] = PersonalShareInfo.getInstance().getCurrentOrg(ctxApp)
                this["owner_name"] = PersonalShareInfo.getInstance().getUserCurrentOrgName(ctxApp)
            }
        }
        return HashMap()
    }

    /**
     * For example, the detail "#<label>\nWeekly sync" gives "<label>(Weeklysync).xls", because
     * newlines and spaces are removed. Without the prefix, the name falls back to "unnamed_" plus
     * the note id.
     */
    fun generateFileName(): String {
        return if (binding.tvNoteDetail.text.toString().startsWith(preTitle)) {
            binding.tvNoteDetail.text.toString()
                .replace(this.preTitle, getString(R.string.discussion_note) + "(")
                .replace("\n", "")
                .replace(" ", "") + ").xls"
        } else {
            getString(R.string.discussion_note) + "(unnamed" + "_" + discussionNote?.discussionNoteId?.id + ").xls"
        }
    }

    /**
     * Rerunning the check resets the send button's color from the current skin.
     */
    override fun applySkin() {
        super.applySkin()
        checkContentDirectly()
    }


}
