/*
 * Shows ChatDetailFragment in a half-screen overlay with a translucent status bar and a tinted
 * root background. The three route intents each carry "Identifier" plus one extra: the AI-switch
 * flag, a file-transfer message or summary content. onCreate copies the extras into fields, and
 * createFragment forwards them in the fragment arguments. Entry and exit use push and pull
 * animations on the fragment container instead of window transitions.
 */
package com.selnotro.atwork.modules.chat.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.velbevan.ktx.activity.rootView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoFileTransferChatMessage
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.selnotro.atwork.utils.animation.finishByPullAnimation
import com.selnotro.atwork.utils.animation.startByPushAnimation

class HalfScreenChatDetailActivity : SingleFragmentActivity() {

    companion object {
        /**
         * This is the only overload that sets SHOW_SWITCH_AI. Intents from the other overloads
         * leave it absent, so onCreate reads false.
         */
        @JvmStatic
        fun getRouteIntent(context: Context, identifier: String): Intent {
            return Intent().apply {
                setClass(context, HalfScreenChatDetailActivity::class.java)
                putExtra("Identifier", identifier)
                putExtra("SHOW_SWITCH_AI", true)
            }
        }

        @JvmStatic
        fun getRouteIntent(
            context: Context,
            identifier: String,
            fileTransferChatMessage: FileTransferChatMessage
        ): Intent {
            return Intent().apply {
                setClass(context, HalfScreenChatDetailActivity::class.java)
                putExtra("Identifier", identifier)
                putExtra(ChatDetailFragment.DATA_NEW_MESSAGE, fileTransferChatMessage)

            }
        }

        @JvmStatic
        fun getRouteIntent(
            context: Context,
            identifier: String,
            content: String
        ): Intent {
            return Intent().apply {
                setClass(context, HalfScreenChatDetailActivity::class.java)
                putExtra("Identifier", identifier)
                putExtra(ChatDetailFragment.DATA_SUMMARY_CONTENT, content)

            }
        }
    }

    /**
     * These fields are filled in onCreate before super.onCreate, so they are already set if
     * createFragment runs during it.
     */
    private var identifierOpen = ""
    private var summaryContent: String? = null
    private var showSwitchAi: Boolean = false
    private var fileTransferChatMessage: FileTransferChatMessage? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The default window animation is turned off because onStart and finish run their own
        // container animations.
        overridePendingTransition(0, 0)
        // The !! throws if the intent lacks "Identifier"; every getRouteIntent overload sets it.
        identifierOpen = intent.getStringExtra("Identifier")!!
        // The value is null when the extra is absent. An AnnoFileTransferChatMessage has its body
        // type forced to File before it is passed to the fragment.
        fileTransferChatMessage =
            intent.getSerializableExtra(ChatDetailFragment.DATA_NEW_MESSAGE) as FileTransferChatMessage?
        if (fileTransferChatMessage is AnnoFileTransferChatMessage) {
            (fileTransferChatMessage as AnnoFileTransferChatMessage).mBodyType = BodyType.File
        }
        summaryContent = intent.getStringExtra(ChatDetailFragment.DATA_SUMMARY_CONTENT)
        showSwitchAi = intent.getBooleanExtra("SHOW_SWITCH_AI", false)
        super.onCreate(savedInstanceState)

        window.setFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        )

        rootView.setBackgroundColor(resources.getColor(com.velbevan.workplus.resources.R.color.transparent_30))
    }

    override fun createFragment(): Fragment {
        // The space view is shown only if the base class holds one (safe call on null).
        mSpaceView?.visibility = View.VISIBLE

        // HALF_SCREEN_OPEN and return_back are always true here. The message, summary and AI flag
        // are passed along, possibly null or false.
        val bundle = Bundle()
        bundle.putString("Identifier", identifierOpen)
        bundle.putBoolean("HALF_SCREEN_OPEN", true)
        bundle.putBoolean("return_back", true)
        bundle.putSerializable(ChatDetailFragment.DATA_NEW_MESSAGE, fileTransferChatMessage)
        bundle.putString(ChatDetailFragment.DATA_SUMMARY_CONTENT, summaryContent)
        bundle.putBoolean("SHOW_SWITCH_AI", showSwitchAi)
        val chatDetailFragment = ChatDetailFragment()
        chatDetailFragment.arguments = bundle
        return chatDetailFragment
    }

    /**
     * The fragment container view is the one both the push and pull animations act on.
     */
    fun getAnimationRoot(): View {
        return rootView.findViewById(R.id.fragmentContainer)
    }

    override fun onStart() {
        super.onStart()
        startByPushAnimation(this, getAnimationRoot())
    }

    /**
     * Finishing goes through finishByPullAnimation with the container view rather than calling
     * super.finish here.
     */
    override fun finish() {
        finishByPullAnimation(this, getAnimationRoot())
    }
}
