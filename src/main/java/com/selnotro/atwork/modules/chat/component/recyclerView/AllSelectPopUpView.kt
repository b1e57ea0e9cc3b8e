/*
 * Shows a context menu for a chat message in a PopupWindow placed near the anchor view. The menu
 * lists text items, conversation menu widgets and reaction emojis through the embedded
 * SelectDialogRecyclerView. Call setItems before show: it fills the list and sets a rough size,
 * and show uses that size to pick the position. show also starts listening for undo broadcasts, so
 * call setDeliveryId before it. Later size reports from the list move and resize the window and
 * fade it in. Every dismissal reports the delivery id to the dismiss listener and stops the undo
 * listening.
 */
package com.selnotro.atwork.modules.chat.component.recyclerView

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RelativeLayout

import androidx.appcompat.R
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.app.ConversationMenuEntity
import com.selnotro.atwork.infrastructure.newmessage.post.event.UndoEventMessage
import com.selnotro.atwork.infrastructure.utils.extension.getDp2px
import com.selnotro.atwork.modules.app.manager.AppExtensionManager
import com.selnotro.atwork.modules.chat.data.AnchorInfo
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment
import com.selnotro.atwork.modules.chat.util.AnonymityHelper
import com.w6s.ctxApp

class AllSelectPopUpView : RelativeLayout {

    private lateinit var mSelectDialogRecyclerView: SelectDialogRecyclerView
    /**
     * Text entries from the last setItems; a count above 6 selects the tall 300dp layout.
     */
    private var mItemsList : ArrayList<String> = arrayListOf()
    private var mOnRecyclerItemClickListener: OnRecyclerItemClickListener? = null
    private var mOnDismissingListener: OnDismissingListener? = null
    private lateinit var popUpWindow: PopupWindow
    /**
     * Width and height used both for positioning and for PopupWindow.update; roughParams and the
     * list's size reports overwrite them.
     */
    private var mPopUpViewWidth: Int = 0
    private var mPopUpViewHeight: Int = 0
    private var isPopUpViewForText: Boolean = false
    /**
     * While empty, undo broadcasts never dismiss the popup.
     */
    private var showDeliveryId = ""
    private val showReactionEmoji: Boolean
    private val showReactionEmojiDirectly: Boolean
    private val mContext : Context
    private val mAnchorView: View

    /**
     * Registered only between show and dismissal; closes the popup when any undone envelope id
     * equals the shown delivery id.
     */
    private val mUndoMessageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("UNDO_MESSAGE_RECEIVED" == intent.action) {
                val message = intent.getSerializableExtra(ChatDetailFragment.DATA_NEW_MESSAGE) as UndoEventMessage
                for (mEnvId in message.mEnvIds) {
                    if (!TextUtils.isEmpty(showDeliveryId) && showDeliveryId == mEnvId) {
                        dismiss()
                    }
                }
            }
        }
    }

    /**
     * The view starts fully transparent and first becomes visible through notifyPopUpShow.
     */
    constructor(context: Context, attrs: AttributeSet? = null, anchorView: View, showReactionEmoji:Boolean, showReactionEmojiDirectly:Boolean) : super(context, attrs) {
        this.showReactionEmoji = showReactionEmoji
        this.showReactionEmojiDirectly = showReactionEmojiDirectly
        mContext = context
        mAnchorView = anchorView
        initView()
        initPopView()
    }

    /**
     * The width is the full display width in both branches. For example, 4 text items without
     * direct emoji give a height of 100dp; 7 items give 300dp.
     */
    fun roughParams(){
        if (mItemsList.size > 6 || showReactionEmojiDirectly){
            mPopUpViewWidth = getDisplayWidth()
            mPopUpViewHeight = 300.getDp2px()
        }else{
            mPopUpViewWidth = getDisplayWidth()
            mPopUpViewHeight = 100.getDp2px()
        }
    }

    fun alphaChange(alpha: Float){
        setAlpha(alpha)
    }

    fun initView(){
        // Ignores the expand flag. With more than 6 items it returns early; otherwise it grows to
        // 300dp and repositions.
        mSelectDialogRecyclerView = SelectDialogRecyclerView(mContext, showReactionEmoji, showReactionEmojiDirectly, object : SelectDialogRecyclerView.onExpandListener{
            override fun onExpand(expand: Boolean) {
               if (mItemsList.size > 6){
                   return
               }
               mPopUpViewHeight = 300.getDp2px()
               notifyPopUpShow()
            }
        })
        // Both callbacks dismiss the popup before forwarding the choice to the click listener.
        mSelectDialogRecyclerView.setOnDialogItemClickListener(object : SelectDialogRecyclerView.OnDialogItemClickListener{
            override fun onItemSelect(item: ConversationMenuEntity) {
                dismiss()
                mOnRecyclerItemClickListener?.onItemClick(item)
            }
            override fun onEmojiSelected(reactionEmoji: String) {
                dismiss()
                mOnRecyclerItemClickListener?.onEmojiSelected(reactionEmoji)
            }
        })

        // Takes the height from the second element of the report and the width from this layout's
        // current width, then repositions.
        mSelectDialogRecyclerView.setViewInfoListener{
            mPopUpViewWidth = width
            mPopUpViewHeight = it.second
            notifyPopUpShow()
        }

        val recycleParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // -1 is RelativeLayout.TRUE, so the list is centered in this layout.
        recycleParams.addRule(RelativeLayout.CENTER_IN_PARENT,-1)
        addView(mSelectDialogRecyclerView,recycleParams)
        alphaChange(0f)
    }

    /**
     * Recomputes the position for the current size. The content becomes opaque 300 ms after the
     * window is moved and resized.
     */
    fun notifyPopUpShow(){
        val xyPair = getShowXY()
        popUpWindow.update(xyPair.first, xyPair.second, mPopUpViewWidth, mPopUpViewHeight)
        postDelayed({ alphaChange(1.0f) }, 300)
    }

    /**
     * Example with a 1080x2340 display, a 60px status bar and a 1080x300 popup: showX is 0. An
     * anchorHeight of 800 exceeds 360, so showY is 800-300=500. An anchorHeight of 200 with a
     * chatViewHeight of 150 gives 350, below the anchor. Results above 2040 are clamped to 2040,
     * and results below 60 are clamped to 60.
     */
    fun getShowXY(): Pair<Int, Int>{

        val statusBarHeight = getStatusHeight()
        val screenHeight = getDisplayHeight()
        val screenWidth = getDisplayWidth()

        val anchorInfo = AnchorInfo.getAnchorInfo(mAnchorView)

        // Placing the popup above the anchor needs room for both the popup and the status bar.
        val isShowAnchorTop = anchorInfo.anchorHeight > mPopUpViewHeight + getStatusHeight()

        // 若 锚点在手机上面部分的高度,足够 显示 pop 高度, 则优先显示在 上面部分
        var showX = (screenWidth - mPopUpViewWidth) / 2
        var showY: Int = if (isShowAnchorTop) {
            //视术展示在上面部分的偏移位置
            anchorInfo.anchorHeight - mPopUpViewHeight
        } else {
            anchorInfo.anchorHeight + anchorInfo.chatViewHeight
        }

        //防止定位到下面部分被导航挡住
        if (showY> screenHeight - mPopUpViewHeight){
            showY = screenHeight - mPopUpViewHeight
        }

        //防止定位到之上
        if (showY < statusBarHeight){
            showY = statusBarHeight
        }

        return Pair(showX,showY)
    }

    /**
     * The dismiss listener runs dismissCallBack for every dismissal path: a selection, an undo
     * broadcast or an outside touch.
     */
    fun initPopView(){
        popUpWindow = PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT , ViewGroup.LayoutParams.WRAP_CONTENT)
        popUpWindow.animationStyle = R.style.Base_Animation_AppCompat_Dialog
        popUpWindow.setOnDismissListener {
            dismissCallBack()
        }
    }

    /**
     * In text mode the window is not focusable, outside touches are not consumed and there is no
     * background. Otherwise it is focusable and outside-touchable with an empty BitmapDrawable as
     * the background.
     */
    fun notifyPopUpView(){
        if (isPopUpViewForText){
            popUpWindow.isClippingEnabled = false
            popUpWindow.isFocusable = false
            popUpWindow.isOutsideTouchable = false
            popUpWindow.setBackgroundDrawable(null)
        }else {
            popUpWindow.isClippingEnabled = false
            popUpWindow.isFocusable = true
            popUpWindow.isOutsideTouchable = true
            popUpWindow.setBackgroundDrawable(BitmapDrawable())
        }
    }

    fun dismiss(){
        popUpWindow.dismiss()
    }

    fun dismissCallBack(){
        mOnDismissingListener?.dismissing(showDeliveryId)
        unRegisterReceiver()
    }

    /**
     * Text items come first, followed by menu widgets for the session type unless the session id
     * is anonymous. Calling it again replaces the list. The rough size counts only the text items.
     */
    fun setItems(items: List<String>, session: Session){
        val entityList = arrayListOf<ConversationMenuEntity>()
        mItemsList = items.toCollection(arrayListOf())
        mItemsList.forEach {
            ConversationMenuEntity().apply {
                content = it
                entityList.add(this)
            }
        }
        val sessionId = session.identifier
        // 匿名会话不展示会话菜单应用
        if (!AnonymityHelper.containsAnonymity(sessionId)) {
            val widgets = AppExtensionManager.conversationWidgetWidgets(AppExtensionManager.WIDGET_CONVERSATION_MENU, session.type)
            val commonAppList = widgets.map {
                ConversationMenuEntity().apply {
                    this.content = it.i18nTitle
                    this.widget = it
                }
            }
            entityList.addAll(commonAppList)
        }

        mSelectDialogRecyclerView.refreshView(entityList)
        roughParams()
    }

    fun setDeliveryId(deliveryId: String) {
        this.showDeliveryId = deliveryId
    }

    fun setItemClickListener(listener: OnRecyclerItemClickListener?){
        this.mOnRecyclerItemClickListener = listener
    }

    fun setDismissListener(listener: OnDismissingListener?){
        this.mOnDismissingListener = listener
    }

    /**
     * The window flags are applied at once, so call this before show.
     */
    fun setPopUpForText(forText: Boolean){
        this.isPopUpViewForText = forText
        notifyPopUpView()
    }

    /**
     * Positions the popup with the size estimated so far. The undo receiver is registered only
     * after the popup is shown.
     */
    fun show(){
        val xyPair = getShowXY()
        popUpWindow.showAtLocation(mAnchorView, Gravity.NO_GRAVITY , xyPair.first, xyPair.second)
        registerReceiver()
    }

    private fun unRegisterReceiver() {
        LocalBroadcastManager.getInstance(ctxApp).unregisterReceiver(mUndoMessageReceiver)
    }
    private fun registerReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("UNDO_MESSAGE_RECEIVED")
        LocalBroadcastManager.getInstance(ctxApp).registerReceiver(mUndoMessageReceiver, intentFilter)
    }

    interface OnDismissingListener{
        fun dismissing(deliveryId: String)
    }

    interface OnRecyclerItemClickListener {
        fun onItemClick(item: ConversationMenuEntity?)
        fun onEmojiSelected(reactionEmoji: String?)
    }

    /**
     * Reads the system status_bar_height dimension and returns 0 when the resource is absent.
     */
    fun getStatusHeight(): Int {

        val systemDimension = Resources.getSystem()
        val resourceId = systemDimension.getIdentifier("status_bar_height", "dimen", "android")

        val statusHeight = if (resourceId > 0) {
            systemDimension.getDimensionPixelSize(resourceId)
        } else {
            0
        }

        return statusHeight
    }


    /**
     * Comes from system resources, so it measures the whole display rather than the app window.
     */
    fun getDisplayWidth(): Int {
        return Resources.getSystem().displayMetrics.widthPixels
    }


    fun getDisplayHeight(): Int {
        return Resources.getSystem().displayMetrics.heightPixels
    }
}
