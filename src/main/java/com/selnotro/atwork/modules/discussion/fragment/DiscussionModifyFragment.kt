/*
 * Edits one text field of a group, its name or its notice, chosen by the DATA_MODIFY_TYPE
 * argument. onViewCreated reads the group and the type, then shows the current value with a length
 * counter. Only for the owner or an admin does it enable editing and the save button; everyone
 * else sees the text read-only. save checks the trimmed input and sends just the chosen field
 * through DiscussionManager.modifyDiscussion. On success the Discussion object is updated in place
 * and the screen closes; on failure the button is enabled again for another try.
 */
package com.selnotro.atwork.modules.discussion.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.discussion.DiscussionAsyncNetService
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.w6s.ctxApp

/**
 * Edits a group's name or notice. The owner and admins may save; other members read the text only.
 * A blank name is refused; a blank notice clears the notice. Saving the unchanged text just closes.
 */
class DiscussionModifyFragment : BackHandledFragment() {

    /**
     * The limit is 30 characters for a name and 1000 for a notice. It drives both the counter and
     * the check in save; nothing here stops longer typing.
     */
    enum class DiscussionModifyType(val maxLength: Int) {
        NAME_MODIFY(30) {
            override fun getTitle(): String = ctxApp.getString(R.string.discussion_modify_name)
        },
        NOTICE_MODIFY(1000) {
            override fun getTitle(): String = ctxApp.getString(R.string.title_group_notice)
        };

        abstract fun getTitle(): String
    }

    private lateinit var titleView: TextView
    private lateinit var okButton: TextView
    private lateinit var modifyText: EditText
    private lateinit var numberView: TextView

    private var discussion: Discussion? = null
    /**
     * NOTICE_MODIFY is used when the argument is missing or is not a DiscussionModifyType.
     */
    private var modifyType = DiscussionModifyType.NOTICE_MODIFY
    private var originValue = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_channel_info_modify, container, false)
    }

    override fun findViews(view: View) {
        titleView = view.findViewById(R.id.title_bar_group_info_name)
        okButton = view.findViewById(R.id.title_bar_group_info_ok)
        modifyText = view.findViewById(R.id.group_info_modify_text)
        numberView = view.findViewById(R.id.group_info_number_tv)
        view.findViewById<ImageView>(R.id.title_bar_group_info_back).setOnClickListener { onBackPressed() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a group the screen closes at once, and none of the views below are set up.
        discussion = arguments?.getParcelable(DATA_DISCUSSION)
        (arguments?.getSerializable(DATA_MODIFY_TYPE) as? DiscussionModifyType)?.let { modifyType = it }
        val discussion = discussion ?: run { finish(); return }

        // A null value shows as empty text. For the name "Team", the counter reads "4/30".
        originValue = (if (modifyType == DiscussionModifyType.NAME_MODIFY) discussion.mName else discussion.mNotice) ?: ""
        titleView.text = modifyType.getTitle()
        modifyText.setText(originValue)
        numberView.text = "${originValue.length}/${modifyType.maxLength}"

        // Permission is decided once, when the view is created.
        val canModify = discussion.isYouOwner(ctxApp) || discussion.isYouAdmin(ctxApp)
        if (!canModify) {
            modifyText.isEnabled = false
            okButton.visibility = View.GONE
            numberView.visibility = View.GONE
            return
        }
        okButton.visibility = View.VISIBLE
        okButton.text = getString(R.string.save)
        modifyText.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: android.text.Editable?) {
                // The counter counts untrimmed text. So 31 characters ending in a space show
                // "31/30", yet save accepts them because the trimmed 30 fit.
                numberView.text = "${s?.length ?: 0}/${modifyType.maxLength}"
            }
        })
        okButton.setOnClickListener { save(discussion) }
    }

    private fun save(discussion: Discussion) {
        val input = modifyText.text.toString().trim()
        // Both sides are trimmed, so changing "Team" to "Team " closes without any request.
        if (input == originValue.trim()) {
            finish()
            return
        }
        // Only a blank name is refused; a blank notice goes on as "" and clears the notice.
        if (modifyType == DiscussionModifyType.NAME_MODIFY && input.isEmpty()) {
            toast(R.string.discussion_name_empty_tip)
            return
        }
        if (input.length > modifyType.maxLength) {
            toast(getString(R.string.discussion_modify_too_long_tip, modifyType.maxLength))
            return
        }
        // Exactly one of name and notice is non-null; the null one is left unchanged by
        // modifyDiscussion.
        val name = if (modifyType == DiscussionModifyType.NAME_MODIFY) input else null
        val notice = if (modifyType == DiscussionModifyType.NOTICE_MODIFY) input else null
        // The button stays disabled while the request runs, so a second tap can't send it twice;
        // only failure enables it again.
        okButton.isEnabled = false
        DiscussionManager.getInstance().modifyDiscussion(ctxApp, discussion.mDiscussionId, name, notice, object : DiscussionAsyncNetService.HandledResultListener {
            override fun success() {
                // DiscussionManager calls back on the main thread, where the Discussion taken from
                // the arguments is updated before closing.
                name?.let { discussion.mName = it }
                notice?.let { discussion.mNotice = it }
                toast(R.string.discussion_modify_success)
                finish()
            }

            override fun networkFail(errCode: NetWorkFailReason) {
                okButton.isEnabled = true
                ErrorHandleUtil.handleError(errCode)
            }
        })
    }

    companion object {
        /**
         * The group goes in as a Parcelable under DATA_DISCUSSION, and the type as a Serializable
         * DiscussionModifyType under DATA_MODIFY_TYPE.
         */
        const val DATA_DISCUSSION = "DATA_DISCUSSION"
        const val DATA_MODIFY_TYPE = "DATA_MODIFY_TYPE"
    }
}
