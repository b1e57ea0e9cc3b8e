/*
 * Connects the app to the Jitsi Meet SDK for video meetings. initSdk stores process-wide default
 * options (server URL and feature flags), and joinMeetSdk builds per-meeting options on top of
 * them, launches the meeting activity and registers a callback. That callback forwards each
 * conference event to whatever mListenerProxy holds when the event arrives. addMeetSdkListener and
 * removeMeetSdkListener only swap that field. leaveMeetSdk and setAliasName talk to the running
 * meeting through local broadcasts. The join options never set a server URL, so initSdk has to run
 * before the first join.
 */
package com.velbevan.meet.plugin

import android.app.Activity
import android.content.Context

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.velbevan.meet.setMeetLanguage
import com.velbevan.meet.SimpleMeetConferenceCallback
import com.velbevan.meet.activity.JitsiMeetActivityWithCallback
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.meet.api.IMeetConferenceCallbackProxy
import com.selnotro.meet.api.IMeetPlugin
import com.selnotro.meet.api.model.HandleMeetInfo
import com.w6s.ctxApp
import com.xiaojinzi.component.anno.ServiceAnno

import java.net.MalformedURLException
import java.net.URL

import org.jitsi.meet.sdk.BroadcastIntentHelper
import org.jitsi.meet.sdk.JitsiMeet
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions
import org.jitsi.meet.sdk.JitsiMeetUserInfo

/**
 * Registered with the component library as the IMeetPlugin service, so callers reach it through
 * that interface.
 */
@ServiceAnno(IMeetPlugin::class)
class MeetPresenter: IMeetPlugin {

    private val TAG = "MeetPresenter"
    /**
     * The single outside listener that receives forwarded conference events. While it is null,
     * events are only logged.
     */
    var mListenerProxy: IMeetConferenceCallbackProxy? = null


    /**
     * 初始化 meet sdk
     * [serverUrl] 视讯会议服务地址
     */
    override fun initSdk(serverUrl: String) {
        // The SDK language is set from the application context before any options are built.
        setMeetLanguage(ctxApp)

        var serverURL: URL
        // A malformed address becomes an unchecked RuntimeException, so no defaults are stored and
        // the caller's flow is aborted.
        try {
            serverURL = URL(serverUrl)
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            throw RuntimeException("Invalid server URL!")
        }

        // These defaults apply to every later join. Welcome and pre-join pages are off, so a join
        // goes straight into the room.
        val defaultOptions = JitsiMeetConferenceOptions.Builder()
            .setServerURL(serverURL)
            .setFeatureFlag("welcomepage.enabled", false)
            .setFeatureFlag("invite.enabled", true)
            .setFeatureFlag("add-people.enabled", true)
            .setFeatureFlag("meeting-name.enabled", true)
            .setFeatureFlag("externalInvitation", true)
            .setFeatureFlag("prejoinpage.enabled", false)            // 入会之前预览页面，取消
            .setFeatureFlag("recording.enabled", false)              // 录制功能按钮，取消
            .setFeatureFlag("android.screensharing.enabled", false)  // 屏幕分享按钮，取消
            .build()
        JitsiMeet.setDefaultConferenceOptions(defaultOptions)
    }


    /**
     * 加入会议
     * [handleMeetInfo] 入会配置
     */
    override fun joinMeetSdk(context: Context, handleMeetInfo: HandleMeetInfo) {
        val optionsBuilder = JitsiMeetConferenceOptions.Builder()

        // Token, subject, video and mic settings are set only when non-null; otherwise the
        // defaults or SDK behaviour stay in force.
        handleMeetInfo.token?.let { optionsBuilder.setToken(it) }

        handleMeetInfo.userInfo?.let {
            val avatarUrl: URL? = try {
                // When user info is present, the avatar is parsed as a URL. If it does not parse,
                // the join goes on without an avatar.
                URL(it.avatar)
            } catch (e: MalformedURLException) {
                e.printStackTrace()
                null
            }
            // Display name and email are copied as given. Only the avatar gets the parse-or-null
            // treatment.
            val userInfo = JitsiMeetUserInfo()
            userInfo.displayName = it.displayName
            userInfo.email = it.email
            userInfo.avatar = avatarUrl

            optionsBuilder
                    .setUserInfo(userInfo)
        }

        handleMeetInfo.subject?.let { optionsBuilder.setSubject(it) }
        // The room is the one field always set, whatever else in handleMeetInfo is null.
        optionsBuilder.setRoom(handleMeetInfo.room)

        // Passing true starts the meeting audio-only.
        handleMeetInfo.isCloseVideo?.let { optionsBuilder.setAudioOnly(it) }   // 是否关闭视频
        // Passing a value overrides the meeting config key startWithAudioMuted, so true joins with
        // the mic muted.
        handleMeetInfo.isCloseMic?.let { optionsBuilder.setConfigOverride("startWithAudioMuted", it) }   // 是否关闭麦克风

        // 待做，是否关闭外放声音
        val closeVoice = handleMeetInfo.isCloseVoice

        val options = optionsBuilder.build()
        // After the launch, the transition animation is turned off, but only when the caller
        // passed an Activity, since plain Contexts have no transitions.
        JitsiMeetActivityWithCallback.launchWithCallback(context, options)
        if (context is Activity) {
            context.overridePendingTransition(0, 0)
        }


        // A new forwarding callback is registered on every join, after the activity has been
        // started.
        addInnerListener()
    }


    private fun addInnerListener() {
        // Each override reads mListenerProxy at event time, so a listener added after the join
        // still gets later events. It then logs the event name.
        JitsiMeetActivityWithCallback.registerCallback(object: SimpleMeetConferenceCallback() {
            override fun onConferenceJoined(context: Context, extraData: HashMap<String, Any?>?) {
                mListenerProxy?.onConferenceJoined(context, extraData)
                Logger.d("[meet][$TAG]", "onConferenceJoined")
            }

            override fun onConferenceTerminated(context: Context, extraData: HashMap<String, Any?>?) {
                mListenerProxy?.onConferenceTerminated(context, extraData)
                Logger.d("[meet][$TAG]", "onConferenceTerminated")
            }

            override fun onConferenceWillJoin(context: Context, extraData: HashMap<String, Any?>?) {
                mListenerProxy?.onConferenceWillJoin(context, extraData)
                Logger.d("[meet][$TAG]", "onConferenceWillJoin")
            }

            override fun onParticipantJoined(context: Context, extraData: HashMap<String, Any?>?) {
                mListenerProxy?.onParticipantJoined(context, extraData)
                Logger.d("[meet][$TAG]", "onParticipantJoined")
            }

            override fun onParticipantLeft(context: Context, extraData: HashMap<String, Any?>?) {
                mListenerProxy?.onParticipantLeft(context, extraData)
                Logger.d("[meet][$TAG]", "onParticipantLeft")
            }

            override fun onReadyToClose(context: Context) {
                mListenerProxy?.onReadyToClose(context)
                Logger.d("[meet][$TAG]", "onReadyToClose")
            }

            override fun onExternalInvitation(context: Context, extraData: HashMap<String, Any?>?) {
                mListenerProxy?.onExternalInvitation(context, extraData)
                Logger.d("[meet][$TAG]", "onExternalInvitation")
            }

            override fun onNewJwtUserJoined(context: Context, extraData: HashMap<String, Any?>?) {
                mListenerProxy?.onNewJwtUserJoined(context, extraData)
                Logger.d("[meet][$TAG]", "onNewJwtUserJoined")
            }
        })
    }


    /**
     * 给meet sdk添加 listener
     */
    override fun addMeetSdkListener(listenerProxy: IMeetConferenceCallbackProxy?) {
        // Replaces any earlier proxy. Only one listener is kept at a time.
        mListenerProxy = listenerProxy

        Logger.d("[meet][$TAG]", "addMeetSdkListener")
    }


    /**
     * 移除 meet sdk listener
     */
    override fun removeMeetSdkListener() {
        // Events still reach the registered callback afterwards but are only logged.
        mListenerProxy = null

        Logger.d("[meet][$TAG]", "removeMeetSdkListener")
    }


    /**
     * 退出会议
     */
    override fun leaveMeetSdk(context: Context) {
        // The hang-up is sent to the running meeting first, then the join-time callback is
        // unregistered. mListenerProxy itself is left as it was.
        LocalBroadcastManager.getInstance(context).sendBroadcast(BroadcastIntentHelper.buildHangUpIntent())
        JitsiMeetActivityWithCallback.unRegisterCallback()

        Logger.d("[meet][$TAG]", "leaveMeetSdk ~~ send HangUpIntent")
    }


    /**
     * 发送广播，给某人设置名字
     */
    override fun setAliasName(context: Context, userId: String, aliasName: String) {
        // The helper takes the alias first and the user id second, the reverse of this method's
        // parameters.
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(BroadcastIntentHelper.buildSetAliasNameIntent(aliasName, userId))

        Logger.d("[meet][$TAG]", "setAliasName ~~ send buildSetAliasNameIntent userId:$userId, aliasName:$aliasName")
    }
}
