package com.selnotro.atwork.modules.workStatus.ui.model

import android.content.Context
import android.os.Parcelable
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo
import com.selnotro.atwork.infrastructure.model.workStatus.WorkStatus
import com.selnotro.atwork.modules.workStatus.model.WorkStatusIcon
import com.selnotro.atwork.api.sdk.workStatus.model.SetWorkStatusReplyData
import kotlinx.parcelize.Parcelize

/** An entry of the work status grid; entries with the same id are the same entry. */
interface IDisplayWorkStatus {
    val id: String
}

/** An entry the user can pick (one at a time). */
interface IDisplayCanSelectWorkStatus : IDisplayWorkStatus {
    var selected: Boolean
}

/** A real work status, the user's own or a system one. */
class DisplayWorkStatus(val workStatus: WorkStatus) : IDisplayCanSelectWorkStatus {
    override val id: String get() = workStatus.statusId
    override var selected: Boolean = false
}

/** "No status": picking it lays the current status aside. */
class NoWorkStatus : IDisplayCanSelectWorkStatus {
    override val id: String = "no_work_status"
    override var selected: Boolean = false
}

/** "New status": opens the screen that makes one. */
class NewWorkStatus : IDisplayWorkStatus {
    override val id: String = "new_work_status"
}

/** An empty slot that keeps the grid's two columns even. */
class VoidWorkStatus : IDisplayWorkStatus {
    override val id: String = "void_work_status"
}

/**
 * One reply a work status may send: its text and agents, whether it is the system status's reply,
 * whether the status uses it now, its place in the list and whether it is picked on screen.
 */
@Parcelize
data class DisplayWorkStatusReply(
    val reply: String?,
    val agents: List<UserHandleInfo>?,
    val system: Boolean = false,
    val using: Boolean = false,
    val position: Int = 0,
    var selected: Boolean = false,
) : Parcelable {

    constructor(customReply: String?, agents: List<UserHandleInfo>?, isSystem: Boolean = false, defaultCheck: Boolean = false, optionIndex: Int) :
        this(customReply, agents, isSystem, defaultCheck, optionIndex, false)

    /** The text shown for this option: the reply, or "no automatic reply". */
    fun getTitle(context: Context): String = if (reply.isNullOrEmpty()) context.getString(R.string.work_status_no_reply) else reply

    /** The reply as a request sends it; null for the "no reply" option. */
    fun toSetWorkStatusReplayData(): SetWorkStatusReplyData? =
        if (reply.isNullOrEmpty()) null else SetWorkStatusReplyData(reply, agents, true)
}

/** An entry of the icon picker. */
interface IDisplaySelectWorkStatusIcon

class DisplaySelectWorkStatusIcon(val icon: WorkStatusIcon) : IDisplaySelectWorkStatusIcon {
    var selected: Boolean = false
}

/** The title above the common icons. */
class DisplaySelectWorkStatusIconTitle : IDisplaySelectWorkStatusIcon

/** The line between the common icons and the others. */
class DisplaySelectWorkStatusIconDivider : IDisplaySelectWorkStatusIcon
