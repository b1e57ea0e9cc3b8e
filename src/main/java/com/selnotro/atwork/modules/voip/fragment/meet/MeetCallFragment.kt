/*
 * Shows the ringing screen of a meeting call, before it connects, for both the caller and the
 * callee, and drives that call through the shared MeetVoipMeetingController. State changes arrive
 * through the OnVoipStatusListener callbacks and are handled on the handler's thread. Init fills
 * in the peer info and tips and starts a no-answer timer. Calling or Ended closes the screen. The
 * timer runs on a one-thread scheduled executor. The caller sees a no-answer layout after 30
 * seconds and the call ends 30 seconds later. The callee's call ends after 60 seconds. The hang-up
 * and pick-up buttons lead to finishing or, once audio permission is granted, accepting.
 */
package com.selnotro.atwork.modules.voip.fragment.meet

import android.Manifest
import android.animation.ObjectAnimator
import android.app.Dialog
import android.graphics.drawable.RotateDrawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.annotation.StringRes
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentCallZoomBinding
import com.selnotro.atwork.infrastructure.manager.CurrentVoipMeetingManager
import com.selnotro.atwork.infrastructure.model.voip.CallState
import com.selnotro.atwork.infrastructure.model.voip.UserType
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingMember
import com.selnotro.atwork.infrastructure.model.voip.VoipType
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.infrastructure.utils.extension.setOnClickListenerDebounce
import com.selnotro.atwork.modules.voip.support.agora.interfaces.OnControllerVoipListener
import com.selnotro.atwork.modules.voip.support.agora.interfaces.OnVoipStatusListener
import com.selnotro.atwork.modules.voip.support.meet.MeetVoipMeetingController
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.AvatarHelper
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class MeetCallFragment : BackHandledFragment(), OnVoipStatusListener {
    private val binding: FragmentCallZoomBinding by binding(FragmentCallZoomBinding::bind)

    /**
     * Later callbacks post their UI work here, so it runs on the thread that built this fragment
     * rather than the thread the callback came from.
     */
    private val handler = Handler()
    private val mWaitAnswerService: ScheduledExecutorService = Executors.newScheduledThreadPool(1)
    private val mNoAnswerLayStayDuration = 30
    private val mWaitAnswerTimeout = 60L
    /**
     * Starts at 60 - 30 = 30 seconds, the caller's delay before the no-answer layout shows.
     * startNoAnswerTask resets it for each call role.
     */
    private var mWaitAnswerSecondsLeft: Long = mWaitAnswerTimeout - mNoAnswerLayStayDuration
    private var mRlNoAnswer: RelativeLayout? = null
    private var mWaitAnswerFuture: ScheduledFuture<*>? = null
    /**
     * Second stage of the caller's timeout. It is posted on the no-answer view, so it runs on the
     * main thread. It hides the layout, shows the expired tip and ends the call.
     */
    private var mNoAnswerShowAfterRunnable: Runnable = Runnable {
        mRlNoAnswer?.visibility = View.GONE
        toast(R.string.voip_calling_expired)
        autoFinishCall()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_call_zoom, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshBottomControlArea()
        registerListener()

        startCall()
    }

    /**
     * Cancels any pending timer and view callback, then shuts down the executor. It cannot take
     * new tasks afterwards.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopNoAnswerTask()
        mWaitAnswerService.shutdownNow()
    }

    /**
     * If this is never called, mRlNoAnswer stays null and every no-answer layout step silently
     * does nothing.
     */
    override fun findViews(view: View) {
        mRlNoAnswer = view.findViewById(R.id.rlNoAnswer)
    }

    private fun isCurrentVoipMeetingValid(): Boolean {
        return MeetVoipMeetingController.isCurrentVoipMeetingValid()
    }

    /**
     * The caller tells the controller listener the call was rejected before stopping. The callee
     * only stops. Nothing happens when the own member is null. It can run on the timer thread, not
     * only the main thread.
     */
    fun autoFinishCall() {
        mySelf?.let { mySelf ->
            if (UserType.Originator == mySelf.userType) {
                controllerVoipListener?.onRejectCall()
                MeetVoipMeetingController.stopCall()
            } else if (UserType.Recipient == mySelf.userType) {
                if (controllerVoipListener != null && MeetVoipMeetingController.isGroupChat()) {
                }
                MeetVoipMeetingController.stopCall()
            }
        }
    }

    private fun startCall() {
        MeetVoipMeetingController.startCall()
    }


    private fun registerListener() {
        binding.rlHangupCall.setOnClickListenerDebounce {
            finishCall()
        }
        binding.rlPickupCall.setOnClickListenerDebounce {
            acceptCallAndCheckPermission()
        }
    }

    private fun finishCall() {
        MeetVoipMeetingController.finishCall()
    }

    /**
     * Accepting needs microphone access. When granted, acceptCall runs. When denied, a dialog
     * points the user to the settings. activity!! throws if the fragment is already detached.
     */
    private fun acceptCallAndCheckPermission() {
        val permissions: Array<String> = arrayOf(Manifest.permission.RECORD_AUDIO)

        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, permissions,
            object : PermissionsResultAction() {
                override fun onGranted() {
                    acceptCall()
                }

                override fun onDenied(permission: String) {
                    val authSettingAlert: Dialog = AtworkUtil.getAuthSettingAlert(activity!!, permission)
                    authSettingAlert.show()
                }
            })
    }

    /**
     * 接受来电
     */
    private fun acceptCall() {
        // The meeting is started before it is accepted, then the button is locked.
        controllerVoipListener?.onStartVoipMeeting()

        controllerVoipListener?.onAcceptCall()

        rotateAndUnEnabledPickUpCall()

    }

    /**
     * 启动旋转, 并禁用接听按钮, 重复点击接听将会无效
     */
    private fun rotateAndUnEnabledPickUpCall() {
        binding.ivPickupCall.isEnabled = false
        binding.ivPickupCall.setImageResource(R.drawable.rotate_start_call_btn_loading)

        // The cast holds only because the resource just set is a rotate drawable. Animating its
        // level from 0 to 10000 gives one full turn, and a repeat count of -1 loops it until the
        // view goes away.
        val drawable: RotateDrawable = binding.ivPickupCall.drawable as RotateDrawable
        val animator = ObjectAnimator.ofInt(drawable, "level", 0, 10000)
        animator.setRepeatCount(-1)
        animator.start()
    }


    private fun refreshBottomControlArea() {

        // Only the callee can pick up, so the caller has no pick-up button. A null own member
        // falls to the visible branch.
        if (UserType.Originator == mySelf?.userType) {
            binding.rlPickupCall.visibility = View.GONE
        } else {
            binding.rlPickupCall.visibility = View.VISIBLE
        }
    }

    private val mySelf: VoipMeetingMember?
        get() = MeetVoipMeetingController.getMySelf()


    private fun handleHangupTextView() {
        // The label changes only in the Init state: the caller gets "cancel" and the callee gets
        // "reject".
        if (CallState.CallState_Init == callState) {
            if (UserType.Originator == mySelf?.userType) {
                binding.tvHangupCall.setText(R.string.cancel)
            } else {
                binding.tvHangupCall.setText(R.string.reject)
            }
        }
    }

    private val callState: CallState
        get() = CurrentVoipMeetingManager.getCallState()


    private val controllerVoipListener: OnControllerVoipListener?
        get() = MeetVoipMeetingController.getOnControllerVoipListener()


    /**
     * Callbacks for a meeting that is no longer valid are dropped before any UI work is queued.
     */
    private fun handleCallStateChanged(callState: CallState) {
        if (!isCurrentVoipMeetingValid()) {
            return
        }
        handler.post {
            when (callState) {
                CallState.CallState_Init -> {
                    onUsersProfileRefresh()
                    handleHangupTextView()
                    refreshPreCallStatusTip()
                    startNoAnswerTask()
                }
                CallState.CallState_Calling -> {
                    stopNoAnswerTask()
                    // Waits 500 ms before closing. isAdded is checked again because the fragment
                    // may have been removed by then.
                    handler.postDelayed({
                        if (isAdded) {
                            finish()
                        }
                    }, 500)
                }
                CallState.CallState_Ended -> {
                    if (isAdded) {
                        finish()
                    }
                }
                else -> {
                }
            }
        }
    }

    private fun refreshPreCallStatusTip() {
        val userType = mySelf?.userType
        val voipType = CurrentVoipMeetingManager.getVoipType()
        // The caller waits for acceptance. The callee's tip depends on whether the meeting is
        // video or audio.
        if (UserType.Originator == userType) {
            setVoipPreCallStatusTip(R.string.voip_tip_wait_peer_accept)
        } else {
            if (VoipType.VIDEO === voipType) {
                setVoipPreCallStatusTip(R.string.voip_tip_invite_join_video_meeting)
            } else {
                setVoipPreCallStatusTip(R.string.voip_tip_invite_join_audio_meeting)
            }
        }
    }

    private fun startNoAnswerTask() {
        // Example: the caller waits 60 - 30 = 30 seconds for the first stage, the callee the full
        // 60. mySelf!! throws if the own member is missing.
        mWaitAnswerSecondsLeft = if (UserType.Originator == mySelf!!.userType) {
            mWaitAnswerTimeout - mNoAnswerLayStayDuration
        } else {
            mWaitAnswerTimeout
        }
        // Cancelling first keeps a repeated Init from leaving two countdowns pending.
        stopWaitAnswerCountDown()
        startWaitAnswerCountDown()
    }

    /**
     * Clears both stages: the posted view callback, with the layout hidden, and the scheduled
     * countdown.
     */
    private fun stopNoAnswerTask() {
        stopWaitNoAnswerHandler()
        stopWaitAnswerCountDown()
    }

    private fun setVoipPreCallStatusTip(
        @StringRes contentResId: Int
    ) {
        binding.tvPreCallTip.setText(contentResId)
    }

    /**
     * In a group call the inviter is shown, otherwise the peer. A null member leaves the name and
     * avatar unchanged.
     */
    override fun onUsersProfileRefresh() {
        if (isAdded && isCurrentVoipMeetingValid()) {
            if (MeetVoipMeetingController.isGroupChat()) {
                MeetVoipMeetingController.getInvitor()?.let {
                    binding.tvUserName.text = it.getDisplayName()
                    AvatarHelper.setUserInfoAvatar(it, binding.ivAvatar)
                }
            } else {
                MeetVoipMeetingController.getPeer()?.let {
                    binding.tvUserName.text = it.getDisplayName()
                    AvatarHelper.setUserInfoAvatar(it, binding.ivAvatar)
                }
            }
        }
    }

    override fun onTipToast(tip: String?) {
        if (isAdded) {
            // The toast is moved to the UI thread because the callback may arrive on another
            // thread.
            requireActivity().runOnUiThread { AtworkToast.showToast(tip) }
        }
    }

    override fun onCallStateChanged(callState: CallState) {
        handleCallStateChanged(callState)
    }

    override fun onCallingTimeElpased(nSeconds: Long) {}

    /**
     * Fires once after mWaitAnswerSecondsLeft seconds on the executor thread. Caller example: at
     * 30 s the layout shows and the 30 s view callback is posted, so the call ends at 60 s. Callee
     * example: at 60 s autoFinishCall runs directly on the executor thread.
     */
    private fun startWaitAnswerCountDown() {
        mWaitAnswerFuture = mWaitAnswerService.schedule(
            {
                if (UserType.Originator == mySelf?.userType) {
                    if (isAdded) {
                        requireActivity().runOnUiThread {
                            mRlNoAnswer?.visibility = View.VISIBLE
                            startWaitNoAnswerHandler()
                        }
                    }
                } else {
                    autoFinishCall()
                }
            },
            mWaitAnswerSecondsLeft,
            TimeUnit.SECONDS
        )
    }

    fun stopWaitAnswerCountDown() {
        mWaitAnswerFuture?.let {
            // cancel(true) also interrupts a task already running. Nulling the field makes a
            // second stop do nothing.
            it.cancel(true)
            mWaitAnswerFuture = null
        }

    }

    private fun startWaitNoAnswerHandler() {
        // 30 * 1000 = 30000 ms after the layout appears, mNoAnswerShowAfterRunnable ends the call.
        mRlNoAnswer?.postDelayed(mNoAnswerShowAfterRunnable, (mNoAnswerLayStayDuration * 1000).toLong())
    }

    fun stopWaitNoAnswerHandler() {
        mRlNoAnswer?.removeCallbacks(mNoAnswerShowAfterRunnable)
        mRlNoAnswer?.visibility = View.GONE
    }

    /**
     * Returns true for every back press and does nothing else, so the back key neither hangs up
     * nor stops the timers.
     */
    override fun onBackPressed() = true
}
