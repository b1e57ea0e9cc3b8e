/*
 * Shows a calendar schedule notice as a full-width overlay window at the top of the screen, driven
 * by in-process local broadcasts. The companion's send methods post show or kill intents, and the
 * receiver registered in onCreate turns them into createFloatingWindow or removeFloatView calls.
 * The one overlay view is held in the static sFloatCallView, so callers can check isPopFloating
 * without a service instance. Broadcasts only take effect while the service is running, because
 * that is when the receiver is registered.
 */
package com.selnotro.atwork.modules.calendar.service

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PixelFormat
import android.os.IBinder
import android.view.Gravity
import android.view.WindowManager

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.SchedulesNotifyMessage
import com.selnotro.atwork.manager.BingManager
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity
import com.selnotro.atwork.modules.bing.util.BingHelper
import com.selnotro.atwork.modules.calendar.component.CalendarNoticeFloatWindow
import com.selnotro.atwork.utils.FloatWinHelper
import com.w6s.getCtxApp

/**
 * 提供WindowManager, 显示和管理事件通知的悬浮窗
 */
class NewCalendarNoticeFloatPopService : Service() {

    /**
     * 窗口管理器
     */
    private lateinit var wm: WindowManager

    override fun onCreate() {
        super.onCreate()

        val context = applicationContext
        wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // One receiver handles both actions, and this same instance must be passed to
        // unregisterReceiver in onDestroy.
        LocalBroadcastManager.getInstance(context).registerReceiver(mFloatViewBroadcastReceiver,
                IntentFilter(ACTION_SHOW_FLOAT_VIEW).apply { addAction(ACTION_KILL_FLOAT_VIEW) })
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // With START_STICKY the system may recreate the service after killing it, and onCreate
        // then registers the receiver again.
        return Service.START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(mFloatViewBroadcastReceiver)
        // The receiver is unregistered first, so no show broadcast can add a view after this
        // removal.
        removeFloatView()
    }

    /**
     * 创建日程通知悬浮窗
     */
    private fun createFloatingWindow(chatPostMessage: SchedulesNotifyMessage) {
        var floatCallView = sFloatCallView

        // 如果已经存在, 则不显示
        if (floatCallView != null && floatCallView.isShown) {
            return
        }

        val params = WindowManager.LayoutParams()

        // 创建悬浮窗View
        createFloatView()

        // createFloatView has just assigned this field, so the non-null assertion holds here.
        floatCallView = sFloatCallView!!
        // 刷新ViewUI
        floatCallView.refresh(chatPostMessage)
        floatCallView.setOnClickListener {
            BingManager.getInstance().removeBingNewWindow()

            val intent = BingDetailActivity.getIntent(getCtxApp(), BingHelper.getBingId(chatPostMessage))
            // The activity is started from a Service context rather than an Activity, so
            // FLAG_ACTIVITY_NEW_TASK is needed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            this@NewCalendarNoticeFloatPopService.startActivity(intent)
        }


        // 取得屏幕宽度和高度
        wm.defaultDisplay.width
        wm.defaultDisplay.height

        FloatWinHelper.setFloatType(params)
        params.format = PixelFormat.RGBA_8888
        // Touches outside the overlay go to the windows beneath it, and the overlay never takes
        // key focus.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE

        // 调整悬浮窗显示的停靠位置为左侧置顶
        params.gravity = Gravity.LEFT or Gravity.TOP
        // 以屏幕左上角为原点，设置x、y初始值，相对于gravity
        params.x = 0
        params.y = 0

        // 设置悬浮窗口长宽数据
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT

        floatCallView.setParams(params)

        wm.addView(floatCallView, params)
    }


    private fun createFloatView() {
        sFloatCallView = CalendarNoticeFloatWindow(this)
    }

    private fun removeFloatView() {
        try {
            if (sFloatCallView != null) {
                // If removeView throws, the exception is printed and sFloatCallView keeps its old
                // value.
                wm.removeView(sFloatCallView)
                sFloatCallView = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private val mFloatViewBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (ACTION_SHOW_FLOAT_VIEW == action) {
                // 不支持悬浮窗提示, 不予显示提示view
                if (!FloatWinHelper.canPopFloatWin(this@NewCalendarNoticeFloatPopService)) {
                    return
                }

                val data = intent.getSerializableExtra(DATA_CALENDAR) as SchedulesNotifyMessage
                createFloatingWindow(data)
            } else if (ACTION_KILL_FLOAT_VIEW == action) {
                removeFloatView()
            }
        }
    }

    companion object {

        /**
         * The action and extra keys are private, so other code reaches the receiver only through
         * the companion send methods.
         */
        private const val ACTION_SHOW_FLOAT_VIEW = "action_show_calendar_float_view"

        private const val ACTION_KILL_FLOAT_VIEW = "action_kill_calendar_float_view"

        private const val DATA_CALENDAR = "data_calendar"

        /**
         * 当前显示的日程通知悬浮窗 View
         */
        var sFloatCallView: CalendarNoticeFloatWindow? = null
            /**
             * Only the service assigns or clears the view, and outside code can only read it.
             */
            private set

        /**
         * Returns true only while a view exists and isShown reports it visible, so a view that was
         * created but hidden counts as not floating.
         */
        val isPopFloating: Boolean
            get() = sFloatCallView != null && sFloatCallView!!.isShown


        fun sendRemoveFloatingWindow() {
            val broadManager = LocalBroadcastManager.getInstance(getCtxApp())
            broadManager.sendBroadcast(Intent(ACTION_KILL_FLOAT_VIEW))
        }

        /**
         * The message is stored as a Serializable extra and read back with getSerializableExtra in
         * the receiver.
         */
        fun sendCreateFloatingWindow(message: SchedulesNotifyMessage) {
            val broadManager = LocalBroadcastManager.getInstance(getCtxApp())

            val intent = Intent(ACTION_SHOW_FLOAT_VIEW)
            intent.putExtra(DATA_CALENDAR, message)

            broadManager.sendBroadcast(intent)
        }
    }


}
