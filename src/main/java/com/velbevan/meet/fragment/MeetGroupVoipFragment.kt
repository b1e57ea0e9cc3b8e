/*
 * Lets the user set up and start an instant group meeting from a pre-join screen. The screen shows
 * either a camera preview or the caller's avatar, toggles for mic, speaker and camera, and an
 * editable meeting title. onViewCreated binds the views, asks for camera and audio permission,
 * reads the meeting user from the host activity's intent and then wires the listeners. Tapping the
 * start button builds a CreateMeetRequest from the toggles, title and participants and sends it on
 * an IO coroutine; a zero status triggers invitations, a join through WpMeetController and a
 * RESULT_OK finish. The three isClose flags are set by the switch methods and read when the
 * meeting is created.
 */
package com.velbevan.meet.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Outline
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.ktx.coroutine.launchChainIO
import com.velbevan.meet.R
import com.velbevan.meet.component.CameraPreviewSurfaceView
import com.velbevan.meet.component.MeetVoipGroupTitleView
import com.velbevan.meet.manager.WpMeetController
import com.velbevan.meet.manager.WpMeetNetService
import com.velbevan.workplus.api.meet.IMeetApi
import com.velbevan.workplus.api.w6s.UserSelectData
import com.velbevan.workplus.api.w6s.W6sMeetingInfo
import com.velbevan.workplus.resources.skin.R as SkinR
import com.velbevan.workplus.ui.component.common.KeyboardRelativeLayout
import com.velbevan.workplus.ui.component.common.OnKeyboardStateChangeListener
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.infrastructure.manager.CurrentVoipMeetingManager
import com.selnotro.atwork.infrastructure.model.voip.VoipType
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.ScreenUtils
import com.selnotro.atwork.infrastructure.utils.extension.setOnClickListenerDebounce
import com.selnotro.meet.api.IMeetListener
import com.selnotro.meet.api.R as MeetApiR
import com.selnotro.meet.api.model.MeetInfoData
import com.selnotro.meet.api.model.MeetParticipantsData
import com.selnotro.meet.api.model.WpMeetUser
import com.selnotro.meet.api.model.request.CreateMeetRequest
import com.selnotro.meet.api.util.MeetSharedPreferencesUtils
import com.selnotro.meet.api.util.showErrorMessage
import com.selnotro.meet.api.util.getMeetEnterUrl
import com.selnotro.meet.api.util.getMeetViewUrl
import com.w6s.getCtxApp
import com.xiaojinzi.component.impl.service.ServiceManager
import com.yanzhenjie.permission.AndPermission
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class MeetGroupVoipFragment: Fragment() {

    private var meetVoipGroupTitleView: MeetVoipGroupTitleView? = null
    private var surfaceViewView: CameraPreviewSurfaceView? = null
    private var llTitleView: FrameLayout? = null
    private var ivAvatar: ImageView? = null
    private var rlInitiateMeet: RelativeLayout? = null
    private var rlAvatar: RelativeLayout? = null
    private var rlCameraRoot: RelativeLayout? = null
    private var rlMac: RelativeLayout? = null
    private var rlCameraBt: RelativeLayout? = null
    private var rlSpeaker: RelativeLayout? = null
    private var ivMac: ImageView? = null
    private var ivCamera: ImageView? = null
    private var ivSpeaker: ImageView? = null
    private var tvInitiateMeet: TextView? = null

    /**
     * True means the mic starts muted; only switchMac writes it, and createMeeting copies it into
     * CurrentVoipMeetingManager.
     */
    private var isCloseMic = false
    private var isCloseVoice = false
    /**
     * Drives both the preview/avatar swap and the call type sent at creation: true gives VOICE,
     * false gives VIDEO.
     */
    private var isCloseCamera = false

    //悬浮键盘布局
    private var mKeyboardRelativeLayout: KeyboardRelativeLayout? = null
    private var mFlFunctionArea: FrameLayout? = null
    /**
     * Set true whenever the function area or keyboard is shown, and cleared 500 ms later by a
     * posted task; while it is true, a keyboard-hide event leaves the function area open.
     */
    private var mKeyboardIsShow = false

    private var progressHelper: ProgressDialogHelper? = null
    private var preferences: MeetSharedPreferencesUtils? = null

    private var wpMeetUser: WpMeetUser? = null
    /**
     * Starts as the formatted hint and is replaced by the typed title when that is non-empty; this
     * value is what goes to the server and to CurrentVoipMeetingManager.
     */
    private var defaultTitle = ""
    private var mUserSelectDataList = ArrayList<UserSelectData>()
    /**
     * The selected users minus the organiser, rebuilt in initData; it stays empty when the intent
     * carries no selection list.
     */
    private var mParticipantsDataList = ArrayList<MeetParticipantsData>()

    /**
     * Posts to the main looper, so the delayed flag resets and visibility changes in the keyboard
     * listener run on the UI thread.
     */
    private val uiHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Runs the invitation sends; a cached pool lets the sends for several recipients run side by
     * side.
     */
    private val executorService: ExecutorService = Executors.newCachedThreadPool()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_voip_meet_group_layout, container, false)
    }

    fun findViews(view: View) {
        // The layout root must be a KeyboardRelativeLayout or this cast throws; the same root is
        // the keyboard-state source used in registerListener.
        val rootView = view as KeyboardRelativeLayout
        mKeyboardRelativeLayout = rootView
        surfaceViewView = rootView.findViewById(R.id.movieRecorderView)
        llTitleView = rootView.findViewById(R.id.ll_title)
        rlInitiateMeet = rootView.findViewById(R.id.rlInitiateMeet)
        ivAvatar = rootView.findViewById(R.id.iv_avatar)
        rlAvatar = rootView.findViewById(R.id.rl_avatar)
        rlCameraRoot = rootView.findViewById(R.id.rl_camera_root)
        rlMac = rootView.findViewById(R.id.rlMac)
        ivMac = rootView.findViewById(R.id.ivMac)
        rlSpeaker = rootView.findViewById(R.id.rlSpeaker)
        ivSpeaker = rootView.findViewById(R.id.ivSpeaker)
        rlCameraBt = rootView.findViewById(R.id.rlCamera)
        ivCamera = rootView.findViewById(R.id.ivCamera)
        tvInitiateMeet = rootView.findViewById(R.id.tvInitiateMeet)
        mFlFunctionArea = rootView.findViewById(R.id.fl_function_area)

    }

    override fun onDestroy() {
        super.onDestroy()
        // The camera is released only here; onStop merely stops the preview so that onResume can
        // restart it.
        surfaceViewView?.freeCameraResource()
    }

    override fun onStop() {
        super.onStop()
        surfaceViewView?.stopPreview()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are bound first because every later step reaches them through the fields;
        // registerListener runs last because it attaches a touch listener to the title view that
        // initData creates.
        findViews(view)
        cameraPermission()
        initData()
        registerListener()
    }

    override fun onResume() {
        super.onResume()
        // The preview restarts only while the camera toggle is on, since switchCamera hides the
        // surface when it is off.
        if (surfaceViewView?.visibility == View.VISIBLE) {
            surfaceViewView?.startPreview()
        }
    }


    /***
     * 开启摄像头权限
     */
    private fun cameraPermission(){
        // With camera and record-audio already granted, the preview is set up at once; otherwise
        // it is set up in the grant callback, and a denial leaves the surface uninitialised.
        if (AndPermission.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
            surfaceViewView?.init(requireActivity())
        } else {
            AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .onGranted { permissions ->
                    surfaceViewView?.init(requireActivity())

                }
                .onDenied { permissions ->

                }
                .start()
        }
    }

    private fun initData() {
        progressHelper = ProgressDialogHelper(activity!!)
        preferences = MeetSharedPreferencesUtils(requireContext())

        // clip the camera preview to rounded corners
        surfaceViewView?.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // Radius 10 px, computed from the view's width and height each time the outline is
                // requested.
                outline.setRoundRect(0, 0, view.width, view.height, 10f)
            }
        }
        surfaceViewView?.clipToOutline = true

        // The host activity passes the meeting user under the extra key MEET_USER_DATA; the avatar
        // and participant steps are skipped when it is absent.
        wpMeetUser = activity!!.intent.getParcelableExtra("MEET_USER_DATA")
        if (wpMeetUser != null) {
            if (!TextUtils.isEmpty(wpMeetUser!!.userAvatar)) {
                // Caches the transformed image on disk, falls back to the default user icon for a
                // null or failing URL, and rounds the corners by 10 px.
                val options = RequestOptions()
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .fallback(SkinR.mipmap.w6s_skin_img_icon_user_default)
                        .error(SkinR.mipmap.w6s_skin_img_icon_user_default)
                        .transform(RoundedCorners(10))

                Glide.with(activity!!)
                    .load(wpMeetUser!!.userAvatar)
                    .apply(options)
                    .into(ivAvatar!!)

            }
        }

        if (this.wpMeetUser?.userSelectDataList != null) {
            mUserSelectDataList.clear()
            mUserSelectDataList.addAll(wpMeetUser?.userSelectDataList!!)
            // For a selection of A (the organiser), B and C, this yields participants B and C; the
            // organiser is dropped by userId, and the account field is filled with userName.
            mParticipantsDataList = mUserSelectDataList.asSequence()
                .filterNot { this.wpMeetUser?.userId.equals(it.userId) }
                .map {
                    val data = MeetParticipantsData()
                    data.participantId = it.userId
                    data.participantName = it.userName
                    data.participantAccount = it.userName
                    data.avatar = it.avatar
                    data
                }.toCollection(ArrayList<MeetParticipantsData>())
        }

        // The network service receives the user before createMeeting issues any request through
        // it.
        WpMeetNetService.INSTANCE.setWpMeetUser(wpMeetUser)
        meetVoipGroupTitleView = MeetVoipGroupTitleView(requireActivity())
        // The hint is the default_meet_title pattern filled with the user's username; it also
        // becomes the title used when the field is left empty.
        val hint: String = String.format(requireActivity().getString(MeetApiR.string.default_meet_title), wpMeetUser!!.username)
        defaultTitle = hint
        meetVoipGroupTitleView?.setHintText(hint)
        meetVoipGroupTitleView?.etMeetTitle?.requestFocus()

        llTitleView?.addView(meetVoipGroupTitleView)

        // The camera starts off for a voice call and on for every other call type.
        if (CurrentVoipMeetingManager.getVoipType() === VoipType.VOICE) {
            switchCamera(true)
        } else {
            switchCamera(false)
        }

        // The function area opens at start, sized to the last stored keyboard height.
        showFlFunctionArea()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun registerListener() {
        //键盘的监听
        mKeyboardRelativeLayout?.setOnKeyboardStateListener(object : OnKeyboardStateChangeListener {
            override fun onKeyBoardShow(height: Int) {
                // Each keyboard show stores its height so that showFlFunctionArea can size the
                // panel to match.
                preferences?.setKeyboardHeight(height)
                mKeyboardIsShow = true
                uiHandler.postDelayed({ mKeyboardIsShow = false }, 500)
            }

            override fun onKeyBoardHide() {
                // A hide arriving within 500 ms of a show or panel open keeps the panel; otherwise
                // a posted check hides it if the flag is still false when that check runs.
                if (mKeyboardIsShow) {
                    uiHandler.postDelayed({ mKeyboardIsShow = false }, 500)
                } else {
                    uiHandler.post {
                        if (!mKeyboardIsShow){
                            mFlFunctionArea?.visibility = View.GONE
                        }
                    }
                    mKeyboardIsShow = false
                }
            }
        })

        // Debounced so that rapid taps do not fire several create requests.
        rlInitiateMeet?.setOnClickListenerDebounce {
            initiateMeet()
        }

        meetVoipGroupTitleView?.setEditTouchListener(object : IMeetListener<Boolean> {
            override fun onResult(result: Boolean) {
                // Touching the title field reopens the function area below it.
                showFlFunctionArea()
            }
        })

        // Each tap flips the mic flag and its icon; the flag only takes effect when the meeting is
        // created.
        rlMac?.setOnClickListener {
            if (!isCloseMic) {
                this.switchMac(true)
            } else {
                this.switchMac(false)
            }
        }

        rlSpeaker?.setOnClickListener {
            if (!isCloseVoice) {
                this.switchSpeaker(true)
            } else {
                this.switchSpeaker(false)
            }
        }

        rlCameraBt?.setOnClickListener {
            // Camera taps are ignored once the fragment is detached, since switchCamera drives the
            // preview.
            if (activity == null) {
                return@setOnClickListener
            }
            if (!isCloseCamera) {
                this.switchCamera(true)
            } else {
                this.switchCamera(false)
            }
        }
    }

    private fun showFlFunctionArea() {
        // The flag is set before the early return, so a keyboard hide that arrives right after
        // this call does not collapse the panel.
        mKeyboardIsShow = true
        if (mFlFunctionArea?.isShown == true){
            return
        }
        // Height comes from the stored keyboard height, e.g. a stored 800 gives an 800 px panel;
        // the layout params are changed before the view becomes visible, so it lays out at that
        // height.
        preferences?.let { sp ->
            var keyboardHeight = sp.getKeyboardHeight()
            mFlFunctionArea?.layoutParams?.let {
                it.height = keyboardHeight
            }
        }
        mFlFunctionArea?.visibility = View.VISIBLE
    }

    private fun initiateMeet() {
        ScreenUtils.hideInput(activity)
        createMeeting()
    }

    private fun createMeeting() {
        // A non-empty typed title replaces the default; otherwise the hint text is kept.
        val meet_title = meetVoipGroupTitleView?.etMeetTitle?.text.toString()
        if (!TextUtils.isEmpty(meet_title)) {
            defaultTitle = meet_title
        }
        val type: VoipType = if (isCloseCamera) {
            VoipType.VOICE
        } else {
            VoipType.VIDEO
        }
        // The manager state is written before the request is sent, so it is already set even if
        // creation fails.
        CurrentVoipMeetingManager.updateCurrentVoipType(type)
        CurrentVoipMeetingManager.setJoinSubject(defaultTitle)
        CurrentVoipMeetingManager.setIsCloseMic(isCloseMic)
        CurrentVoipMeetingManager.setIsCloseVoice(isCloseVoice)
        val request = CreateMeetRequest().apply {
            this.setMeetingName(defaultTitle)
            this.organizerId = wpMeetUser?.userId
            this.organizerName = wpMeetUser?.username
            this.organizerAccount = wpMeetUser?.userAccount
            this.avatar = wpMeetUser?.userAvatarId
            this.tenantId = PersonalShareInfo.getInstance().getCurrentOrg(activity)
            this.domainId = wpMeetUser?.domainId
            // The participant list goes into the request only when at least one user other than
            // the organiser was selected.
            if (!mParticipantsDataList.isEmpty()) {
                this.setParticipantsList(mParticipantsDataList)
            }
        }
        progressHelper?.show(false)
        // The request runs through launchChainIO; onSuccess receives a pair whose first element is
        // the meeting info and whose second is a status code, and the dialog is dismissed on both
        // paths.
        activity?.getCoroutineScope()?.launchChainIO {
            onRequest = {
                WpMeetNetService.INSTANCE.createMeeting(requireContext(), request)
            }
            onSuccess = {
                progressHelper?.dismiss()
                ScreenUtils.hideInput(activity!!)
                it?.let {
                    // Only status 0 continues: invitations are sent first, then the join starts,
                    // then the activity finishes with RESULT_OK and an empty intent. Any other
                    // status leaves the screen open with no message.
                    if (it.second == 0) {
                        sendTemplateMessages(mUserSelectDataList, it.first)
                        realJoinMeet4Sdk(it.first.meetingNo!!)
                        val intent = Intent()
                        activity!!.setResult(Activity.RESULT_OK, intent)
                        activity!!.finish()
                    }
                }
            }
            onError = {
                showErrorMessage(context!!, -1, it.message)
                progressHelper?.dismiss()
                ScreenUtils.hideInput(activity!!)
            }
        }
    }

    private fun realJoinMeet4Sdk(meetingNo: String) {
        // The controller is initialised before joining on every create. The organiser starts the
        // meeting and joins it before asking for the token; the work outlives this screen.
        WpMeetController.initController()
        activity!!.apply {
            WpMeetController.startAndJoinOrJoinOnly(applicationContext, wpMeetUser!!, meetingNo, null)
        }
    }

    /**
     * A non-empty discussionId sends one card to the discussion; otherwise one card goes to each
     * selected user except the organiser. For example, with users A (the organiser), B and C and
     * no discussion, two sends go out, to B and to C.
     */
    private fun sendTemplateMessages(userList: List<UserSelectData>, responseData: MeetInfoData) {
        // With no meeting user, no invitation is sent at all. Without a discussionId, the per-user
        // branch below sends the invitations.
        if (wpMeetUser == null) {
            return
        }
        val sendMsgMeetingInfo: W6sMeetingInfo = W6sMeetingInfo().also {
            it.meetingId = responseData.meetingId
            it.meetingName = responseData.meetingName
            it.meetingNo = responseData.meetingNo
            // Meeting type and template type carry the same constant.
            it.meetingType = "WORKPLUS_MEET"
            it.templateType = "WORKPLUS_MEET"
            // The invitation title is formatted with the logged-in user's name.
            it.templateTitle = getString(R.string.default_meeting_invite_title, LoginUserInfo.getInstance().getLoginUserName(getCtxApp()))
            it.meetingEnterUrl = getMeetEnterUrl(responseData.meetingNo!!)
            it.meetingViewUrl = getMeetViewUrl(responseData.meetingNo!!)
            it.startTime = responseData.startTime
            it.reserveStartTime = responseData.reserveStartTime
            it.reserveEndTime = responseData.reserveEndTime
            it.wpMeetBizType = "Instant"
        }
        val discussionId: String? = wpMeetUser?.discussionId
        // When no IMeetApi is registered, each send does nothing, because the call is made through
        // a null-safe access.
        val meetApi: IMeetApi? = ServiceManager.get(IMeetApi::class.java)
        if (!TextUtils.isEmpty(discussionId)) {
            sendMsgMeetingInfo.domainId = wpMeetUser?.domainId
            sendMsgMeetingInfo.toIdentifier = wpMeetUser?.discussionId
            sendMsgMeetingInfo.sessionType = "Discussion"
            doSendWpMeetTemplateMessage(meetApi, sendMsgMeetingInfo)
        } else {
            //单聊与多人
            val selectedUsers = userList.toMutableList()
            selectedUsers.filterNot { it.userId.equals(wpMeetUser?.userId) }.forEach {
                // The domain comes from each recipient, not from the organiser.
                sendMsgMeetingInfo.domainId = it.domainId!!
                sendMsgMeetingInfo.toIdentifier = it.userId
                sendMsgMeetingInfo.sessionType = "User"
                doSendWpMeetTemplateMessage(meetApi, sendMsgMeetingInfo)
            }
        }
    }

    fun doSendWpMeetTemplateMessage(api: IMeetApi?, sendMsgMeetingInfo: W6sMeetingInfo) {
        // Each send runs on the cached pool, off the main thread. Its result and any failure are
        // not reported back here.
        // The caller fills the same info for the next person at once, so each send takes its own
        // copy (else every card could go to the last person).
        val sendMsgMeetingInfo = sendMsgMeetingInfo.copy()
        executorService.execute{
            // The application context is used because the send may run after this fragment is
            // gone.
            api?.sendWpMeetTemplateMessage(getCtxApp(), sendMsgMeetingInfo)
        }
    }

    /**
     * Only records the choice and swaps the icon; no audio is changed here.
     */
    private fun switchMac(close: Boolean) {
        this.isCloseMic = close
        ivMac?.setImageResource(if (close) R.mipmap.icon_close_mic else R.mipmap.icon_mic)
    }

    /**
     * Closing the camera hides and stops the preview and shows the avatar; opening it does the
     * reverse and starts the preview.
     */
    private fun switchCamera(close: Boolean) {
        this.isCloseCamera = close
        if (this.isCloseCamera) {
            ivCamera?.setImageResource(R.mipmap.icon_close_camera)
            rlAvatar?.visibility = View.VISIBLE
            surfaceViewView?.visibility = View.GONE
            surfaceViewView?.stopPreview()

        } else {
            ivCamera?.setImageResource(R.mipmap.icon_camera)
            rlAvatar?.visibility = View.GONE
            surfaceViewView?.visibility = View.VISIBLE
            surfaceViewView?.startPreview()
        }
    }

    /**
     * Only records the speaker choice and swaps the icon; createMeeting later passes the flag to
     * CurrentVoipMeetingManager.
     */
    private fun switchSpeaker(close: Boolean) {
        this.isCloseVoice = close
        this.ivSpeaker?.setImageResource(if (close) R.mipmap.icon_close_voice else R.mipmap.icon_voice)
    }
}
