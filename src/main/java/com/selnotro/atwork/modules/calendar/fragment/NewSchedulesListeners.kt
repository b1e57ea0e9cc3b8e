package com.selnotro.atwork.modules.calendar.fragment

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.calendar.model.ScheduleConflictsData
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttachmentsData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttendeesData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import com.selnotro.atwork.modules.calendar.component.ConflictsListDialog
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener
import com.selnotro.atwork.modules.calendar.util.getRemindSeconds
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.velbevan.workplus.ui.component.dialogFragment.W6sSelectDialogFragment

/** Once the login user is known, the people picker opens (without the user) with the attendees chosen so far. */
class PlayersLoginUserListener(private val fragment: NewSchedulesFragment) : UserAsyncNetService.OnQueryUserListener {
    override fun onSuccess(loginUser: User) {
        val context = fragment.context ?: return
        SelectedContactList.setContactList(fragment.mContactSelectedList)
        val action = UserSelectControlAction(isSuggestiveHideMe = true)
        fragment.startActivityForResult(UserSelectActivity.getIntent(context, action), fragment.DATA_REQUEST_SELECT_CONTACTS)
    }

    override fun networkFail(reason: NetWorkFailReason) {
        ErrorHandleUtil.handleError(reason)
    }
}

/** A reminder picked from the list: its lead time (seconds, -1 for none) and its label. */
class RemindSelectListener(private val fragment: NewSchedulesFragment) : W6sSelectDialogFragment.OnClickItemListener {
    override fun onClick(position: Int, value: String) {
        fragment.remindTime = getRemindSeconds(fragment.isFullDay, position)
        fragment.tvRemindType.text = value
    }
}

/** The attendees' group was made: the schedule is saved linked to it. */
class DiscussionCreateListener(private val fragment: NewSchedulesFragment) : BaseNetWorkListener<Discussion> {
    override fun onSuccess(discussion: Discussion) {
        fragment.createdNewSchedules(discussion.id)
    }

    override fun networkFail(reason: NetWorkFailReason) {
        ErrorHandleUtil.handleError(reason)
    }
}

/** A conflicting schedule in the conflicts list is for reading only: its click does nothing more. */
class ConflictsItemClickListener : ConflictsListDialog.StateClick {
    override fun onResult(data: ScheduleConflictsData) {
    }
}

/** The attendees kept on the device for the schedule being edited, put on it until the server's copy arrives. */
class AttendeesListener(private val data: SchedulesListData, private val fragment: NewSchedulesFragment) : CalendarSqlListener<ArrayList<SchedulesAttendeesData>>() {
    override fun onResult(result: ArrayList<SchedulesAttendeesData>) {
        if (result.isEmpty() || !fragment.isAdded) return
        data.attendees = result
    }
}

/** Follows the upload of one attachment (by its message id) and shows its progress and outcome. */
class UploadListener(
    private val messageId: String,
    private val attachment: SchedulesAttachmentsData,
    private val fragment: NewSchedulesFragment
) : MediaCenterNetManager.MediaUploadListener {

    override fun getMsgId(): String = messageId

    override fun getType(): MediaCenterNetManager.UploadType = MediaCenterNetManager.UploadType.COMMON_FILE

    override fun uploadSuccess(mediaInfo: String) {
        MediaCenterNetManager.removeMediaUploadListener(this)
        attachment.mediaId = mediaInfo
        attachment.mProgress = 100
        attachment.mFileStatus = FileStatus.SENDED
        fragment.refreshBingMediaListLightly()
    }

    override fun uploadFailed(errorCode: Int, errorMsg: String?, doRefreshView: Boolean) {
        MediaCenterNetManager.removeMediaUploadListener(this)
        attachment.mFileStatus = FileStatus.SEND_FAIL
        fragment.refreshBingMediaListLightly()
    }

    override fun uploadProgress(progress: Double) {
        attachment.mProgress = progress.toInt()
        fragment.refreshBingMediaListLightly()
    }
}

/** A vertical list that grows with its items inside the scrolling form, so it never scrolls itself. */
class LinearLayoutMgr(context: Context?) : LinearLayoutManager(context) {
    override fun canScrollVertically(): Boolean = false
}
