/*
 * Turns work-status change notices for the signed-in user into refreshes from the remote. Online
 * notices refresh at once, while offline ones only queue up until the offline batch finishes. The
 * finish call then refreshes at most once for the whole batch and empties the queue, and clear
 * drops a pending batch without refreshing.
 */
package com.selnotro.atwork.modules.workStatus.service

import com.selnotro.atwork.infrastructure.newmessage.post.notify.user.WorkStatusChangedNotifyMessage
import com.selnotro.atwork.modules.login.util.LoginHelper

import java.util.ArrayList

object WorkStatusIMService {

    private val offlineWorkStatusChangedNotifyMessages = ArrayList<WorkStatusChangedNotifyMessage>()


    fun clear() {
        offlineWorkStatusChangedNotifyMessages.clear()
    }

    /**
     * Online messages refresh the self user at once. Only offline messages are kept, so the
     * batch finish refreshes once for them.
     */
    fun receiveUserWorkStatusChangedNotifyMessage(workStatusChangedNotifyMessage: WorkStatusChangedNotifyMessage, online: Boolean) {
        if(online) {
            LoginHelper.triggerCheckAndRefreshSelfUserFromRemote()
        } else {
            offlineWorkStatusChangedNotifyMessages.add(workStatusChangedNotifyMessage)
        }
    }

    fun triggerOfflineWorkStatusChangedNotifyMessagesFinish() {
        if(offlineWorkStatusChangedNotifyMessages.isNotEmpty()) {
            LoginHelper.triggerCheckAndRefreshSelfUserFromRemote()
        }

        // This runs after the emptiness check, so five queued notices give one refresh and the
        // next batch starts empty.
        offlineWorkStatusChangedNotifyMessages.clear()
    }
}
