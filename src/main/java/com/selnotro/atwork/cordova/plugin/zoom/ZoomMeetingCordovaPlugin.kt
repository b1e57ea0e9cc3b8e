/*
 * Bridges web-side meeting calls to native meeting screens and chat messages: execute dispatches
 * each action after a short debounce and a single-entry gate (canEnterMeeting) that stays closed
 * until the chosen path reopens it, often inside an async callback. Join and open-native paths
 * first pass a two-step runtime permission check, then resolve an org code (falling back to the
 * current org), fetch the meeting user through ZoomHelper and route to the meeting module,
 * answering the Cordova callback from the router result. Inviting loads meeting info (cache first)
 * into mMeetingInfo and then either opens the message-transfer screen or, for a discussion-bound
 * meeting, stores discussionId, meetingId and meetingUrl and opens a member picker for result.
 * onActivityResult later uses that stored state, so it relies on shareToChat having run first.
 */
package com.selnotro.atwork.cordova.plugin.zoom

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.velbevan.cache.ZoomMeetingCache
import com.velbevan.workplus.api.w6s.W6sMeetingInfo
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.cordova.plugin.zoom.model.JoinMeetingData
import com.selnotro.atwork.cordova.plugin.zoom.model.OpenNativeMeetingData
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.TemplateMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.CommonUtil
import com.selnotro.atwork.modules.chat.service.ChatService
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.discussion.activity.DiscussionMemberSelectActivity
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberSelectControlAction
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.modules.group.module.TransferMessageMode
import com.selnotro.atwork.utils.WorkplusApiHelper
import com.selnotro.atwork.utils.ZoomHelper
import com.selnotro.zoom.api.IMeetingListener
import com.selnotro.zoom.api.IMeetingMainPlugin
import com.selnotro.zoom.api.ZoomRouter
import com.selnotro.zoom.api.ZoomShareDialogListener
import com.selnotro.zoom.api.model.MeetingUser
import com.selnotro.zoom.api.model.RouterMeetingInfo
import com.selnotro.zoom.api.model.RouterParticipantsData
import com.selnotro.zoom.api.model.ShareMeetingData
import com.selnotro.zoom.api.model.response.ResponseMeetingInfo
import com.selnotro.zoom.api.util.MeetingSharedPreferencesUtils
import com.w6s.ctxApp
import com.xiaojinzi.component.impl.BiCallback
import com.xiaojinzi.component.impl.Router
import com.xiaojinzi.component.impl.RouterErrorResult
import com.xiaojinzi.component.impl.RouterRequest
import com.xiaojinzi.component.impl.RouterResult
import com.xiaojinzi.component.impl.service.ServiceManager
import com.yanzhenjie.permission.AndPermission
import org.apache.cordova.CallbackContext
import org.apache.cordova.success
import org.apache.cordova.error
import org.apache.cordova.CordovaPlugin
import java.util.Locale

class ZoomMeetingCordovaPlugin: CordovaPlugin() {

    /**
     * Callback of the most recent call that passed the debounce and the entry gate.
     */
    var mCallbackContext: CallbackContext? = null
    /**
     * Set by shareToChat when the meeting carries a discussion id; onActivityResult uses it to
     * send one message to the discussion instead of one per picked contact.
     */
    private var discussionId: String? = null
    /**
     * Filled by getMeetingInfo; shareToChat and onActivityResult read it with !!, so both depend
     * on a successful getMeetingInfo beforehand.
     */
    private var mMeetingInfo: ResponseMeetingInfo? = null
    /**
     * Entry gate: execute closes it on every accepted call and ignores new calls until the running
     * path sets it back to true.
     */
    private var canEnterMeeting = true
    /**
     * Request code passed to startActivityForResult for the discussion member picker and matched
     * in onActivityResult.
     */
    private var REQUEST_DISCUSSION_ADD_MEMBERS: Int = 1
    private var REQUEST_RESERVATION: Int = 2
    /**
     * Meeting id and URL saved before launching the member picker, so onActivityResult can build
     * the message after the picker returns.
     */
    private var meetingId = ""
    private var meetingUrl = ""

    /**
     * Returns true for handled or ignored calls; false only for an unrecognised action that passed
     * both guards, which lets Cordova report it as unknown.
     */
    override fun execute(action: String?, rawArgs: String?, callbackContext: CallbackContext): Boolean {
        // Calls arriving within 500 ms of the previous trigger are dropped without answering the
        // callback.
        if (CommonUtil.isFastTrigger(500)) {
            return true
        }
        // Another call still holds the gate, so this one is ignored but still reported as handled.
        if (!canEnterMeeting) {
            return true
        }
        // From here every branch must reopen the gate itself, either directly or in its async
        // callback.
        canEnterMeeting = false
        mCallbackContext = callbackContext
        // The lazy delegate only builds the preferences helper on first access, which happens on
        // the next line.
        val utils by lazy { MeetingSharedPreferencesUtils(this.cordova.activity) }
        // Copies the domain's meeting base URL into the meeting preferences; an empty value means
        // the feature is off, so a toast is shown and the gate reopened.
        utils.zoomMeetingBaseUrl = DomainSettingsManager.getInstance().zoomMeetingUrl
        if (TextUtils.isEmpty(utils.zoomMeetingBaseUrl)) {
            AtworkToast.showToast("未开启蜂巢会议")
            canEnterMeeting = true
            return true
        }
        when(action) {
            "joinMeeting" -> {
                // Joining needs storage, camera and microphone permissions first; a false result
                // only reopens the gate.
                permissionListener(object : IMeetingListener<Boolean> {

                    override fun onResult(result: Boolean) {
                        if (!result) {
                            canEnterMeeting = true
                            return
                        }
                        joinMeeting(rawArgs, callbackContext)
                    }
                })
                return true
            }
            "startMeeting" -> {
                // Start, share and invite go straight to their handlers without a permission
                // check.
                startMeeting(rawArgs, callbackContext)
                return true
            }
            "shareMeeting" -> {
                shareMeeting(rawArgs, callbackContext)
                return true
            }
            "inviteMeeting" -> {
                inviteMeeting(rawArgs, callbackContext)
                return true
            }
            "openNativeMeeting" -> {
                // Same permission step as joinMeeting before opening a native meeting screen.
                permissionListener(object : IMeetingListener<Boolean> {

                    override fun onResult(result: Boolean) {
                        if (!result) {
                            canEnterMeeting = true
                            return
                        }
                        openNativeMeeting(rawArgs, callbackContext)
                    }
                })
                return true
            }
        }
        // Unknown action: reopen the gate so later calls are not blocked.
        canEnterMeeting = true
        return false;
    }

    /**
     * Handles the member picker's return; a null intent leaves everything unsent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (intent == null) {
            return
        }
        if (REQUEST_DISCUSSION_ADD_MEMBERS == requestCode) {
            // The picked contacts come from the shared SelectedContactList, not from the returned
            // intent.
            val sendMessageSet = SelectedContactList.getContactList()
            var setToType: ParticipantType? = null
            for (item in sendMessageSet) {
                val mSession = Session()
                mSession.mDomainId = item.domainId
                mSession.name = item.participantTitle
                // With a discussion id the session targets the discussion and the loop stops after
                // one message; for example three picked contacts give one discussion message, or
                // three user messages without a discussion id.
                if (!TextUtils.isEmpty(discussionId)) {
                    mSession.identifier = discussionId
                    mSession.type = SessionType.Discussion
                    setToType = ParticipantType.Discussion
                } else {
                    mSession.identifier = item.id
                    mSession.type = SessionType.User
                    setToType = ParticipantType.User
                }
                // mMeetingInfo!! relies on shareToChat having loaded meeting info before it
                // launched the picker.
                ChatService.sendMessageOnBackground(
                    mSession,
                    createdMeetingTemplateMessage(
                        cordova.activity,
                        meetingId,
                        meetingUrl,
                        mSession,
                        setToType,
                        mMeetingInfo!!
                    )
                )
                // Shown once for each message queued here.
                AtworkToast.showResToast(R.string.send_success)
                if (!TextUtils.isEmpty(discussionId)) {
                    break
                }
            }
        }
    }

    /**
     * Chains two runtime requests: camera and microphone are asked only after storage is granted,
     * and the listener gets true only when both groups are granted; a storage denial reopens the
     * gate without calling the listener.
     */
    private fun permissionListener(listener: IMeetingListener<Boolean>) {
        AndPermission.with(cordova.activity)
            .runtime()
            .permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
            .onGranted { permissions ->
                AndPermission.with(cordova.activity)
                    .runtime()
                    .permission("android.permission.CAMERA", "android.permission.RECORD_AUDIO")
                    .onGranted { permissions ->
                        listener.onResult(true)
                    }
                    .onDenied {
                        // A null or empty denied list returns without calling the listener, so no
                        // result is delivered in that case.
                        if (it.isNullOrEmpty()) {
                            return@onDenied
                        }
                        listener.onResult(false)
                    }
                    .start()
            }
            .onDenied { canEnterMeeting = true }
            .start()
    }

    /**
     * Parses OpenNativeMeetingData, resolves the org code, fetches the meeting user and routes by
     * the type field; when parsing yields null, the type is null, no branch matches and only the
     * gate is reopened.
     */
    private fun openNativeMeeting(rawArgs: String?, callbackContext: CallbackContext) {
        val openNativeMeetingData = NetGsonHelper.fromCordovaJson(rawArgs, OpenNativeMeetingData::class.java)
        var orgCode = openNativeMeetingData?.orgCode
        if (TextUtils.isEmpty(orgCode)) {
            orgCode = PersonalShareInfo.getInstance().getCurrentOrg(cordova.activity)
        }
        // orgCode!! expects getCurrentOrg to supply a value whenever the payload had none.
        ZoomHelper.getMeetingUserData(cordova.activity, orgCode!!, object : IMeetingListener<MeetingUser> {

            override fun onResult(meetingUser: MeetingUser) {
                // Without a user id nothing is routed and the callback is not answered; only the
                // gate reopens.
                if (TextUtils.isEmpty(meetingUser.userId)) {
                    canEnterMeeting = true
                    return
                }
                // 1: start now, 2: join, 3: reserve
                when(openNativeMeetingData?.type) {
                    // Each branch maps the router result to the callback: success on success,
                    // error on cancel or error.
                    1 -> {
                        Router.withApi(ZoomRouter::class.java).createMeet(
                            cordova.activity,
                            "ZOOM_IMMEDIATELY_TYPE",
                            meetingUser,
                            object: BiCallback<Intent> {

                                override fun onSuccess(result: RouterResult, t: Intent) {
                                    callbackContext.success()
                                }

                                override fun onCancel(originalRequest: RouterRequest?) {
                                    callbackContext.error()
                                }

                                override fun onError(errorResult: RouterErrorResult) {
                                    callbackContext.error()
                                }
                            })
                    }
                    2 -> {
                        Router.withApi(ZoomRouter::class.java).joinMeet(
                            cordova.activity,
                            "ZOOM_JUMP_TYPE",
                            meetingUser,
                            object: BiCallback<Intent> {

                                override fun onSuccess(result: RouterResult, t: Intent) {
                                    callbackContext.success()
                                }

                                override fun onCancel(originalRequest: RouterRequest?) {
                                    callbackContext.error()
                                }

                                override fun onError(errorResult: RouterErrorResult) {
                                    callbackContext.error()
                                }
                            })
                    }
                    3 -> {
                        // Reservation here uses the overload that takes only the meeting user,
                        // unlike startMeeting, which also passes meeting details.
                        Router.withApi(ZoomRouter::class.java).reservationMeet(
                        cordova.activity,
                        meetingUser,
                        object: BiCallback<Intent> {

                            override fun onSuccess(result: RouterResult, t: Intent) {
                                callbackContext.success()
                            }

                            override fun onCancel(originalRequest: RouterRequest?) {
                                callbackContext.error()
                            }

                            override fun onError(errorResult: RouterErrorResult) {
                                callbackContext.error()
                            }
                        })
                    }
                }
                // Reopened right after the route call is issued, not when the routed screen
                // finishes; a type outside 1 to 3 routes nothing.
                canEnterMeeting = true
            }
        })
    }

    /**
     * Parses the meeting number, shows a progress dialog during the async enter, then registers a
     * meeting-service listener that can answer the callback again later.
     */
    private fun joinMeeting(rawArgs: String?, callbackContext: CallbackContext) {
        // The gate reopens before any async work, so another call may start while this join is in
        // progress.
        canEnterMeeting = true
        val joinMeetingData = NetGsonHelper.fromCordovaJson(rawArgs, JoinMeetingData::class.java) ?: return
        var orgCode = joinMeetingData.orgCode
        if (TextUtils.isEmpty(orgCode)) {
            orgCode = PersonalShareInfo.getInstance().getCurrentOrg(cordova.activity)
        }
        val progressDialog = ProgressDialogHelper(cordova.activity)
        // Dismissed in the result callback whether entering succeeded or not.
        progressDialog.show(false)
        ZoomHelper.actionEnterMeeting(cordova.activity, orgCode!!, joinMeetingData.meetingNo, object : IMeetingListener<Boolean> {

            override fun onResult(result: Boolean) {
                // A false result sends no error here; any error can only come from the service
                // listener below.
                if (result) {
                    callbackContext.success()
                }
                progressDialog.dismiss()
                // The listener is registered only if a meeting plugin service is registered with
                // ServiceManager; otherwise nothing further happens.
                val plugin = ServiceManager.get<IMeetingMainPlugin>()
                plugin?.zoomCordovarMeetingServiceListener(cordova.activity, object : IMeetingListener<Boolean> {

                    override fun onResult(result: Boolean) {
                        if (result) {
                            callbackContext.success()
                        } else {
                            callbackContext.error()
                        }
                    }
                })
            }
        })
    }

    /**
     * Parses the meeting details, fetches the current meeting user, removes that user from the
     * participants and routes to the reservation screen with the rest.
     */
    private fun startMeeting(rawArgs: String?, callbackContext: CallbackContext) {
        // A payload that fails to parse reopens the gate and returns without answering the
        // callback.
        val routerMeetingInfo = NetGsonHelper.fromCordovaJson(rawArgs, RouterMeetingInfo::class.java) ?: run {
            canEnterMeeting = true
            return
        }
        var orgCode = routerMeetingInfo.orgCode
        if (TextUtils.isEmpty(orgCode)) {
            orgCode = PersonalShareInfo.getInstance().getCurrentOrg(cordova.activity)
        }
        ZoomHelper.getMeetingUserData(cordova.activity, orgCode!!, object : IMeetingListener<MeetingUser> {

            override fun onResult(result: MeetingUser) {
                if (TextUtils.isEmpty(result.userId)) {
                    canEnterMeeting = true
                    return
                }
                canEnterMeeting = true
                // the current user is not invited as a participant
                val participants = mutableListOf<RouterParticipantsData>()
                // Keeps only other participants; for example [A, current user, B] becomes [A, B].
                routerMeetingInfo.participants.forEach {
                    if (it.participantId != result.userId) {
                        participants.add(it)
                    }
                }
                // Replaces the list with a fresh ArrayList holding the filtered entries.
                routerMeetingInfo.participants = ArrayList(participants)
                Router.withApi(ZoomRouter::class.java).reservationMeet(
                    cordova.activity,
                    routerMeetingInfo,
                    result,
                    object: BiCallback<Intent> {

                        override fun onSuccess(result: RouterResult, t: Intent) {
                            callbackContext.success()
                        }

                        override fun onCancel(originalRequest: RouterRequest?) {
                            callbackContext.error()
                        }

                        override fun onError(errorResult: RouterErrorResult) {
                            callbackContext.error()
                        }
                    })
            }
        })
    }

    /**
     * Parses the share payload and hands it to shareToChat; a payload that fails to parse ends the
     * call silently.
     */
    private fun inviteMeeting(rawArgs: String?, callbackContext: CallbackContext) {
        canEnterMeeting = true
        val shareMeetingData = NetGsonHelper.fromCordovaJson(rawArgs, ShareMeetingData::class.java) ?: return
        shareToChat(shareMeetingData)
    }

    /**
     * Opens the meeting plugin's share dialog; it needs a FragmentActivity, and the flag passed on
     * is true only when the BeeWorks share config has a shareWX entry that is enabled.
     */
    private fun shareMeeting(rawArgs: String?, callbackContext: CallbackContext) {
        canEnterMeeting = true
        val shareMeetingData = NetGsonHelper.fromCordovaJson(rawArgs, ShareMeetingData::class.java) ?: return
        if (cordova.activity !is FragmentActivity) {
            return
        }
        val plugin = ServiceManager.get<IMeetingMainPlugin>()
        plugin?.showZoomShareDialog(
            cordova.activity as FragmentActivity,
            shareMeetingData,
            BeeWorks.getInstance()?.config?.beeWorksShare?.shareWX != null && BeeWorks.getInstance()?.config?.beeWorksShare?.shareWX?.enable == true,
            object : ZoomShareDialogListener {})
    }

    /**
     * All four fields must be non-empty; if any is missing nothing is shared.
     */
    private fun shareToChat(shareMeetingData: ShareMeetingData) {
        if (TextUtils.isEmpty(shareMeetingData.meetingId)
            || TextUtils.isEmpty(shareMeetingData.innerUrl)
            || TextUtils.isEmpty(shareMeetingData.meetingNo)
            || TextUtils.isEmpty(shareMeetingData.orgCode)) {
            return
        }
        // Loads mMeetingInfo first; a false result leaves the share unsent.
        getMeetingInfo(shareMeetingData.orgCode!!, shareMeetingData.meetingNo!!, object : IMeetingListener<Boolean> {

            override fun onResult(result: Boolean) {
                if (!result) {
                    return
                }
                // Built without a session, so the message carries no target identifier or session
                // type.
                val templateMessage = createdMeetingTemplateMessage(
                    cordova.activity,
                    shareMeetingData.meetingId!!,
                    shareMeetingData.innerUrl!!,
                    null,
                    null,
                    mMeetingInfo!!
                )
                val params = mMeetingInfo!!.params
                // For a discussion-bound meeting the id and URL are stored and the member picker
                // opens; the message is then built and sent in onActivityResult.
                if (params != null && !TextUtils.isEmpty(params.discussionId)) {
                    discussionId = params.discussionId
                    meetingId = shareMeetingData.meetingId!!
                    meetingUrl = shareMeetingData.innerUrl!!
                    zoomRouteDiscussionMemberSelect()
                    return
                }
                // Otherwise the single message goes to the transfer screen in SEND mode.
                val list = mutableListOf<TemplateMessage>()
                list.add(templateMessage)
                val templateMessageControlAction = TransferMessageControlAction()
                templateMessageControlAction.sendMessageList = list
                templateMessageControlAction.sendMode = TransferMessageMode.SEND
                val intent = TransferMessageActivity.getIntent(ctxApp, templateMessageControlAction)
                cordova.activity.startActivity(intent)
            }
        })
    }

    /**
     * Fills a W6sMeetingInfo from the arguments and the loaded meeting info, adds two actions that
     * both carry meetingUrl, and lets WorkplusApiHelper turn it into a MeetingTemplateMessage; the
     * target fields are set only when a session is given.
     */
    fun createdMeetingTemplateMessage(
        context: Context,
        meetingId: String,
        meetingUrl: String,
        mSession: Session?,
        setToType: ParticipantType?,
        mMeetingInfo: ResponseMeetingInfo
    ): MeetingTemplateMessage {
        val w6sMeetingInfo = W6sMeetingInfo()
        w6sMeetingInfo.templateType = "MEETING"
        w6sMeetingInfo.meetingNo = mMeetingInfo.meetingNo
        w6sMeetingInfo.meetingName = mMeetingInfo.meetingName
        w6sMeetingInfo.meetingId = meetingId
        w6sMeetingInfo.meetingType = "ZOOM"
        // The title names the logged-in user; LoginUserInfo.getInstance() is dereferenced with !!.
        w6sMeetingInfo.templateTitle =
            context.getString(
                R.string.meeting_action_invite_from_sb,
                LoginUserInfo.getInstance()!!.getLoginUserName(ctxApp)
            )
        w6sMeetingInfo.meetingEnterUrl = meetingUrl
        w6sMeetingInfo.meetingViewUrl = meetingUrl
        w6sMeetingInfo.meetingBizType = mMeetingInfo.meetingType
        val actionList = mutableListOf<TemplateMessage.TemplateAction>()
        val action = TemplateMessage.TemplateAction()
        // Two actions share the same value; only their property, label and colour differ.
        action.property = "meeting_enter"
        action.name = context.getString(R.string.meeting_enter)
        action.color = "#434DF4"
        action.value = meetingUrl
        actionList.add(action)

        val actionHint = TemplateMessage.TemplateAction()
        actionHint.property = "meeting_view"
        actionHint.name = context.getString(com.velbevan.meet.R.string.app_meeting_notify_info)
        actionHint.color = "#666666"
        actionHint.value = meetingUrl
        actionList.add(actionHint)
        // sessionType is the ParticipantType name lower-cased with Locale.ROOT, so Discussion
        // becomes "discussion" and User becomes "user" whatever the device locale.
        if (mSession != null) {
            w6sMeetingInfo.toIdentifier = mSession.identifier
            w6sMeetingInfo.sessionType = setToType?.name?.lowercase(Locale.ROOT)
        }
        return WorkplusApiHelper().createMeetingTemplateMessage(context, w6sMeetingInfo)
    }

    /**
     * Checks ZoomMeetingCache by meeting number first; a hit sets mMeetingInfo and reports true at
     * once, before any network call.
     */
    private fun getMeetingInfo(orgCode: String, meetingNo: String, listener: IMeetingListener<Boolean>) {
        val meeting = ZoomMeetingCache.getInstance().getMeetingCache(meetingNo)
        if (meeting != null) {
            mMeetingInfo = meeting
            listener.onResult(true)
            return
        }
        // On a cache miss the meeting user is fetched, then the meeting plugin service queries by
        // number; if no such service is registered, the listener is never called.
        ZoomHelper.getMeetingUserData(cordova.activity, orgCode, object : IMeetingListener<MeetingUser> {

            override fun onResult(result: MeetingUser) {
                val plugin = ServiceManager.get<IMeetingMainPlugin>()
                plugin?.getMeetingInfoByNo(cordova.activity, result, 0, meetingNo, object : IMeetingListener<ResponseMeetingInfo?> {

                    override fun onResult(result: ResponseMeetingInfo?) {
                        // A null result also overwrites any earlier mMeetingInfo and reports
                        // false.
                        mMeetingInfo = result
                        listener.onResult(result != null)
                    }
                })
            }
        })
    }

    /**
     * Fetches the logged-in user, preselects them, and opens the discussion member picker for
     * result with this plugin as the receiver, so onActivityResult gets the outcome.
     */
    private fun zoomRouteDiscussionMemberSelect() {
        ApplicationHelper.getLoginUser(object: UserAsyncNetService.OnQueryUserListener {

            override fun onSuccess(user: User) {
                val multipleChoiceList: MutableList<User> = ArrayList()
                multipleChoiceList.add(user)
                val centerControlAction = DiscussionMemberSelectControlAction()
                centerControlAction.selectedContacts = multipleChoiceList
                centerControlAction.discussionId = discussionId
                // Mode value is passed through to DiscussionMemberSelectControlAction as given.
                centerControlAction.selectMode = 3
                val intent = DiscussionMemberSelectActivity.getIntent(ctxApp, centerControlAction)
                cordova.startActivityForResult(this@ZoomMeetingCordovaPlugin, intent, REQUEST_DISCUSSION_ADD_MEMBERS)
            }

            // On a network failure no picker opens and nothing is sent.
            override fun networkFail(reason: NetWorkFailReason) {

            }
        })
    }
}
