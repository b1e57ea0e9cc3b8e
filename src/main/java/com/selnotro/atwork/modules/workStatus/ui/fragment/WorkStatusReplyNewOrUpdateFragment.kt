/*
 * Edits one automatic reply inside a fragment hosted by an activity. The reply to edit comes from
 * the activity's intent, and the input starts with its text, cursor at the end. The title bar's
 * right text submits. submit trims the text, sets the result on the activity with RESULT_OK, and
 * finishes.
 */
package com.selnotro.atwork.modules.workStatus.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.addTextChangedListener
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.workStatus.ui.component.WorkStatusTitleInputView
import com.selnotro.atwork.modules.workStatus.ui.model.DisplayWorkStatusReply
import com.selnotro.atwork.support.BackHandledFragment
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding

/**
 * Writes a new automatic reply of a work status, or edits the one handed in (under the
 * DisplayWorkStatusReply class-name extra). "OK" is enabled while the text is not blank and hands
 * the reply back under the same key; a new reply goes back with position -1.
 */
class WorkStatusReplyNewOrUpdateFragment : BackHandledFragment() {

    /**
     * Null when writing a new reply.
     */
    private var targetReply: DisplayWorkStatusReply? = null
    private lateinit var titleBar: TitleBarCommonBinding
    /**
     * Public to read, but set only in findViews.
     */
    lateinit var replyInput: WorkStatusTitleInputView
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_work_status_reply_new_or_update, container, false)

    override fun findViews(view: View) {
        titleBar = TitleBarCommonBinding.bind(view.findViewById(R.id.v_title_bar))
        replyInput = view.findViewById(R.id.et_work_status_reply)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read from the hosting activity's intent rather than from fragment arguments; a missing
        // extra means a new reply is being written.
        targetReply = activity?.intent?.getParcelableExtra(DisplayWorkStatusReply::class.java.toString())

        titleBar.titleBarCommonTitle.setText(R.string.custom_reply_content)
        titleBar.titleBarCommonBack.setOnClickListener { finish() }
        titleBar.titleBarCommonRightText.setText(R.string.ok)
        titleBar.titleBarCommonRightText.visibility = View.VISIBLE
        titleBar.titleBarCommonRightText.setOnClickListener { submit() }

        // The text is set before the listener is added, so the prefill alone does not call
        // refreshSubmit. The explicit call below sets the first state.
        targetReply?.reply?.let {
            replyInput.etInput.setText(it)
            replyInput.etInput.setSelection(it.length)
        }
        replyInput.etInput.addTextChangedListener { refreshSubmit() }
        refreshSubmit()
    }

    private fun refreshSubmit() {
        // Text made only of spaces, such as "   ", disables OK.
        titleBar.titleBarCommonRightText.isEnabled = replyInput.text.isNotBlank()
    }

    private fun submit() {
        // The trimmed text is what gets stored: "  Back at 3  " goes back as "Back at 3".
        val text = replyInput.text.trim()
        // Guards a submit whose text is blank, even though OK is disabled then.
        if (text.isEmpty()) return
        // copy keeps the edited reply's other fields, including its position; a new reply is built
        // with null as its second argument and position -1.
        val result = targetReply?.copy(reply = text) ?: DisplayWorkStatusReply(text, null, position = -1)
        activity?.setResult(Activity.RESULT_OK, Intent().putExtra(DisplayWorkStatusReply::class.java.toString(), result))
        finish()
    }
}
