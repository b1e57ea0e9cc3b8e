package com.selnotro.atwork.modules.meeting.manager

import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage
import java.util.Collections
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** The state of a meeting as its chat card shows it. */
enum class MeetingStatus {
    WAIT_TO_START,
    STARTING,
    END,
    CANCEL
}

/** Where the remote query of a meeting's status stands. */
enum class MeetingQueryStatus {
    QUERYING,
    SUCCESS,
    FAIL
}

/** The kinds of meetings whose cards show a status. */
enum class MeetingType {
    WPMEET,
    UNKNOWN
}

/** Answers a meeting card's status: at once from what is known, and by asking the server. */
interface IMeetingStatusManager {

    fun queryMeetingStatusFast(msg: MeetingTemplateMessage): MeetingStatus?

    /** Asks the meeting's server for its status; the cards are refreshed when it answers. */
    fun queryMeetingStatusAndUpdateMsgRemote(msg: MeetingTemplateMessage)
}

/**
 * The statuses learnt from the server (by meeting key, with when they were learnt), the state of
 * each remote query and its pending task, and the status the message itself implies.
 */
abstract class BasicMeetingStatusManager : IMeetingStatusManager {

    val meetingStatusData: MutableMap<String?, Pair<MeetingStatus, Long>> = Collections.synchronizedMap(HashMap())

    val meetingStatusQueryRemoteStatusData: MutableMap<String?, MeetingQueryStatus> = Collections.synchronizedMap(HashMap())

    val meetingStatusQueryRemoteFutureData: MutableMap<String, Future<*>> = Collections.synchronizedMap(HashMap())

    val queryRemoteExecutorService: ExecutorService = Executors.newFixedThreadPool(2)

    /**
     * From the message alone: cancelled, ended (it has an end time), started (its start time has
     * come) or waiting.
     */
    override fun queryMeetingStatusFast(msg: MeetingTemplateMessage): MeetingStatus {
        return when {
            msg.cancel -> MeetingStatus.CANCEL
            msg.meetingEndTime > 0 -> MeetingStatus.END
            msg.meetingStartTime > 0 && msg.meetingStartTime <= System.currentTimeMillis() -> MeetingStatus.STARTING
            else -> MeetingStatus.WAIT_TO_START
        }
    }

    /** Remembers the status learnt for the meeting. */
    fun updateMeetingStatusFast(meetingKey: String, meetingStatus: MeetingStatus) {
        meetingStatusData[meetingKey] = meetingStatus to System.currentTimeMillis()
    }
}
