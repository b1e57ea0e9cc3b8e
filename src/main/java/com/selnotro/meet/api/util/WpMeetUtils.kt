/*
 * Helpers for the meet feature convert participants to and from contact items, format meeting
 * numbers for display, build meet URLs and deep links, decide when a notice dialog may appear, and
 * assemble the HandleMeetInfo used to join a room. getHandleMeetInfo reads its state from
 * CurrentVoipMeetingManager after ensureMeetSubject has normalized that manager's joinSubject.
 */
@file:JvmName("WpMeetUtils")

package com.selnotro.meet.api.util

import com.velbevan.ktx.string.subStringSafely
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.manager.CurrentVoipMeetingManager
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.model.voip.VoipType
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.UrlHandleHelper
import com.selnotro.meet.api.R
import com.selnotro.meet.api.model.HandleMeetInfo
import com.selnotro.meet.api.model.MeetInfoData
import com.selnotro.meet.api.model.MeetParticipantsData
import com.selnotro.meet.api.model.MeetUserInfo
import com.w6s.ctxApp

/**
 * participantTitle fills both the name and the account of each participant, and the input order is
 * kept.
 */
fun transferContactList(contactList: List<ShowListItem>): ArrayList<MeetParticipantsData> {
    return contactList
        .asSequence()
        .map {
            MeetParticipantsData().apply {
                participantId = it.id
                participantName = it.participantTitle
                participantAccount = it.participantTitle
                avatar = it.avatar
            }
        }
        .toCollection(ArrayList())
}


/**
 * Each participant becomes a User whose username and nickname both take participantName.
 */
fun transfer2ContactList(participants: List<MeetParticipantsData>): ArrayList<ShowListItem> {
    return participants
        .asSequence()
        .map {
            User().apply {
                mUserId = it.participantId
                mUsername = it.participantName
                mNickname = it.participantName
                mAccountName = it.participantAccount
                mAvatar = it.avatar
            }
        }
        .toCollection(ArrayList<ShowListItem>())
}

/**
 * Inserts a space after the third character, then after the seventh character of the already
 * spaced string, giving 3-3-rest groups. For example, "123456789" becomes "123 456789" and then
 * "123 456 789". Numbers of three or fewer characters come back unchanged.
 */
fun getWpMeetNoShow(meetingNo: String): String {
    var formatNo = meetingNo

    if (meetingNo.length > 3) {
        val prefix = formatNo.substring(0, 3)

        val surfix = formatNo.substring(3)

        formatNo = "$prefix $surfix"
    }

    // the second split is decided by the raw number's length
    if (meetingNo.length > 7) {
        val prefix = formatNo.substring(0, 7)

        val surfix = formatNo.substring(7)

        formatNo = "$prefix $surfix"
    }

    return formatNo
}

fun getWpMeetApiBasicUrl(): String {
    return UrlHandleHelper.checkEndPath(AtworkConfig.VOIP_CONFIG.wpMeetApiBasicUrl)
}

fun getWpMeetWebBasicUrl(): String {
    return UrlHandleHelper.checkEndPath(AtworkConfig.VOIP_CONFIG.wpMeetWebBasicUrl)
}

fun wpMeetDomainUrlGet(): String {
    return UrlHandleHelper.checkEndPath(AtworkConfig.VOIP_CONFIG.wpMeetDomainUrl)

}

fun getMeetEnterUrl(meetingNo: String): String {
    var host = BeeWorks.getInstance().config.scheme

    if (host == null) {
        host = "workplus"
    }

    val prefix = "$host://meeting?type=wp_meet"

    return "$prefix&action=join&meeting_no=${meetingNo}"
}

/**
 * Uses the same link shape and scheme fallback as getMeetEnterUrl, but with action=detail.
 */
fun getMeetViewUrl(meetingNo: String): String {
    val host = BeeWorks.getInstance().config.scheme

    val prefix = "${host ?: "workplus"}://meeting?type=wp_meet"

    return "$prefix&action=detail&meeting_no=${meetingNo}"
}

/**
 * The current conference id is placed in the fragment after the web base URL.
 */
fun getRoomUrl(): String {
    val conferenceId = CurrentVoipMeetingManager.conferenceId

    return "${getWpMeetWebBasicUrl()}#/meetLink?no=${conferenceId}"
}

/**
 * Instant meetings always qualify. Reserve meetings qualify when started, when within 15 minutes
 * (900000 ms) of reserveStartTime, or when startTime is set. Any other meeting type returns false.
 */
fun canShowWpMeetNoticeDialog(meetInfoData: MeetInfoData): Boolean {
    if(meetInfoData.meetingType == "Instant") {
        return true
    } else if (meetInfoData.meetingType == "Reserve") {
        if (meetInfoData.status == "Started") {
            return true
        }

        // A reserve start 10 minutes ahead leaves 600000 ms and passes. One 20 minutes ahead
        // leaves 1200000 ms and falls through to the startTime check. A start time already past
        // gives a negative timeLeft, which also passes.
        if (meetInfoData.status == "Waiting" || meetInfoData.reserveStartTime > 0) {
            val timeLeft = meetInfoData.reserveStartTime - System.currentTimeMillis()

            if (timeLeft <= 1000 * 60 * 15) {
                return true
            }
        }

        if (meetInfoData.startTime > 0) {
            return true
        }
    }

    return false
}

/**
 * Makes CurrentVoipMeetingManager.joinSubject non-null and at most 50 characters. A missing
 * subject becomes the default title formatted with the login user's name, and a 60-character
 * subject is cut to its first 50.
 */
fun ensureMeetSubject() {
    var joinSubject = CurrentVoipMeetingManager.joinSubject

    val userName = LoginUserInfo.getInstance().getLoginUserName(ctxApp)

    if (joinSubject == null) {
        joinSubject = String.format(ctxApp.getString(R.string.default_meet_title), userName)
    }

    joinSubject = joinSubject.subStringSafely(0, if (joinSubject.length < 50) joinSubject.length else 50)

    CurrentVoipMeetingManager.joinSubject = joinSubject
}

fun getHandleMeetInfo(roomNo: String, avatarUrl: String?, displayName: String?): HandleMeetInfo {
    // This has to run before joinSubject is read below, so the HandleMeetInfo receives the
    // defaulted, trimmed subject.
    ensureMeetSubject()

    val voipType = CurrentVoipMeetingManager.voipType

    val isCloseMic = CurrentVoipMeetingManager.isCloseMic

    val isCloseVoice = CurrentVoipMeetingManager.isCloseVoice

    return getHandleMeetInfo(roomNo, voipType, displayName, avatarUrl, CurrentVoipMeetingManager.joinSubject, isCloseMic, isCloseVoice)
}

/**
 * isCloseVideo is true only for VoipType.VOICE, so a null type leaves it false. A null subject
 * leaves HandleMeetInfo's own subject value untouched.
 */
fun getHandleMeetInfo(roomNo: String, voipType: VoipType?, displayName: String?, avatar: String?, subject: String?, isCloseMic: Boolean?, isCloseVoice: Boolean?): HandleMeetInfo {
    return HandleMeetInfo().apply {
        this.room = roomNo
        userInfo = MeetUserInfo().apply {
            this.displayName = displayName
            this.avatar = avatar
        }
        subject?.let {
            this.subject = it
        }
        isCloseVideo = voipType == VoipType.VOICE
        this.isCloseMic = isCloseMic
        this.isCloseVoice = isCloseVoice
    }
}
