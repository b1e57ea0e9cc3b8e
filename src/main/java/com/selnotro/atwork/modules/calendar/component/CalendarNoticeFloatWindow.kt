/*
 * Floating notice view for a schedule notification, placed in a window by code that passes in the
 * window layout params. refresh fills the title through BingManager using the sender's id and
 * domain, and fills the body with the schedule summary. Touches are handled in onTouchEvent. A
 * near-still tap calls the stored click listener and marks the view as being destroyed. An upward
 * swipe, like the cancel icon, asks BingManager to remove the window.
 */
package com.selnotro.atwork.modules.calendar.component

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.SchedulesNotifyMessage
import com.selnotro.atwork.manager.BingManager
import com.selnotro.atwork.manager.model.SetReadableNameParams
import com.w6s.ctxApp
import com.velbevan.workplus.resources.R as ResR

class CalendarNoticeFloatWindow(context: Context) : FrameLayout(context) {

    private val TAG = "BingNoticeFloatWindow"
    var mContext: Context? = context
    private lateinit var mTvTitle: TextView
    private lateinit var mTvContent: TextView
    private lateinit var mIvCancel: ImageView
    private lateinit var mTvVoice: TextView
    /**
     * Set by the overridden setOnClickListener and never registered with the framework, so only
     * the tap path in onTouchEvent invokes it.
     */
    private var mOnMainClickListener: View.OnClickListener? = null
    private var mWmParams: WindowManager.LayoutParams? = null
    var mWindowManager: WindowManager?
    var mHandler: Handler?

    private var mViewIsDestroying = false

    /**
     * Screen coordinates of the current touch; y is measured from the top of the visible frame,
     * below the status bar.
     */
    private var mXInScreen = 0f
    private var mYInScreen = 0f
    /**
     * Touch position inside the view at ACTION_DOWN.
     */
    private var mXInView = 0f
    private var mYInView = 0f
    /**
     * Screen position at ACTION_DOWN, used to tell a tap from a drag or swipe on release.
     */
    private var mStartX = 0f
    private var mStartY = 0f

    init {
        mWindowManager = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        mHandler = Handler(Looper.getMainLooper())
        initView()
    }

    private fun initView() {
        val view = LayoutInflater.from(mContext).inflate(R.layout.component_new_bing_float, this)
        mTvTitle = view.findViewById(R.id.tv_title_label)
        mTvContent = view.findViewById(R.id.tv_content)
        mTvVoice = view.findViewById(R.id.tv_voice)
        mIvCancel = view.findViewById(R.id.iv_cancel)
        // Because the layout is inflated into this view, this goes through the overridden
        // setOnClickListener and stores the still-null field rather than registering a framework
        // listener.
        view.setOnClickListener(mOnMainClickListener)

        mIvCancel.setOnClickListener {
            BingManager.getInstance().removeBingNewWindow()
        }
    }

    fun setParams(params: WindowManager.LayoutParams) {
        this.mWmParams = params
    }

    fun refresh(chatPostMessage: SchedulesNotifyMessage) {
        refreshTextBingMessage(chatPostMessage)
    }

    private fun refreshTextBingMessage(chatPostMessage: SchedulesNotifyMessage) {
        // The title text view, sender id, domain and a title placeholder string are bundled so
        // that BingManager can set the readable title.
        val setReadableNamePairs: SetReadableNameParams = SetReadableNameParams.newSetReadableNameParams().setTextView(mTvTitle)
                .setUserId(chatPostMessage.from).setDomainId(chatPostMessage.mFromDomain).setTitleHolder(mContext!!.getString(R.string.bing_msg_receive_title))
        BingManager.getInstance().setReadableTitle(setReadableNamePairs)
        mTvContent.text = chatPostMessage.scheduleSummary
        mTvTitle.setTextColor(ContextCompat.getColor(ctxApp, ResR.color.black_bg))
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (mViewIsDestroying) {
            return true
        }
        val rect = Rect()
        getWindowVisibleDisplayFrame(rect)
        // rect.top of the visible display frame is taken as the status bar height.
        val statusBarHeight = rect.top
        val screenWidth = mWindowManager!!.defaultDisplay.width
        val screenHeight = mWindowManager!!.defaultDisplay.height
        mXInScreen = event.rawX
        mYInScreen = event.rawY - statusBarHeight
        Log.i("onTouchEvent", "x: $mXInScreen, y: $mYInScreen")
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mXInView = event.x
                mYInView = event.y
                mStartX = mXInScreen
                mStartY = mYInScreen
                Log.i("ACTION_DOWN", "mXInView: $mXInView, mTouchStartY: $mYInView")
            }
            MotionEvent.ACTION_MOVE -> {
                mYInScreen = event.rawY - statusBarHeight
                mXInScreen = event.rawX
                Log.i("ACTION_MOVE", "mXInScreen: $mXInScreen, mYInScreen: $mYInScreen, mXInView: $mXInView, mYInView: $mYInView")
            }
            MotionEvent.ACTION_UP -> {
                // A release within 5px of the down point on both axes counts as a tap. Example:
                // down at (100, 200) and up at (103, 198) is a tap.
                if (Math.abs(mXInScreen - mStartX) < 5 && Math.abs(mYInScreen - mStartY) < 5) {
                    mOnMainClickListener?.let { it ->
                        it.onClick(this@CalendarNoticeFloatWindow)
                        mViewIsDestroying = true
                    }
                } else {
                    // On a drag, x is snapped to the nearer edge. Example: with a width of 1080, a
                    // release at x 400 records 0.
                    mXInScreen = (if (mXInScreen < screenWidth / 2) 0 else screenWidth).toFloat()
                }
                // an upward swipe of more than 10px closes the window
                if (10f < mStartY - mYInScreen) {
                    // Example: down at y 300 and up at y 280 gives 20 > 10, so the window is
                    // removed; a tap cannot reach this, since it moves under 5px.
                    BingManager.getInstance().removeBingNewWindow()
                }
            }
        }
        // Returning true for every event keeps the whole gesture, including MOVE and UP, delivered
        // to this view.
        return true
    }


    /**
     * The listener is only stored here; the framework's own click dispatch is never set up for it.
     */
    override fun setOnClickListener(onClickListener: View.OnClickListener?) {
        mOnMainClickListener = onClickListener
    }

}
