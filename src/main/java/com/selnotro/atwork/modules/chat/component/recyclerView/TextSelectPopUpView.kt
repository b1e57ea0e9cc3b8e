/*
 * Shows a floating action panel above or below the selected text of a chat TextView, with an arrow
 * pointing at the selection. Construction inflates the layout, embeds a SelectDialogRecyclerView,
 * starts fully transparent and wraps the view in a non-focusable PopupWindow. setItems fills the
 * menu and sets a first size estimate. show() places the window from getShowParams. Size callbacks
 * from the recycler view then call notifyPopUpShow, which moves and resizes the window, turns on
 * the matching arrow and fades the panel in. setItems must run before show, because it needs a
 * non-null session and sets the size that positioning uses.
 */
package com.selnotro.atwork.modules.chat.component.recyclerView

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.app.ConversationMenuEntity
import com.selnotro.atwork.infrastructure.utils.extension.getDp2px
import com.selnotro.atwork.modules.app.manager.AppExtensionManager
import com.selnotro.atwork.modules.chat.data.AnchorInfo
import com.selnotro.atwork.modules.chat.util.AnonymityHelper
import com.selnotro.atwork.utils.selecttext.SelectionInfo

/**
 * TextView Text Select Panel
 *
 */
@SuppressLint("ViewConstructor")
class TextSelectPopUpView(
    context: Context,
    attrs: AttributeSet? = null,
    anchorView: TextView,
    selectionInfo: SelectionInfo,
    private val showReactionEmoji: Boolean,
    private val showReactionEmojiDirectly: Boolean,
    private val session: Session?
) : LinearLayout(context, attrs) {

    private val mContext: Context = context
    private val mAnchorView: TextView = anchorView
    private val mSelectionInfo: SelectionInfo = selectionInfo
    private var mItemsList = ArrayList<String>()
    /**
     * Gap kept between the selection and the panel, and between the panel and the status bar.
     */
    private var mCursorHeight = getDp2px(20)
    private lateinit var mSelectDialogRecyclerView: SelectDialogRecyclerView
    private lateinit var popUpWindow: PopupWindow
    private lateinit var ivArrow: ImageView
    private lateinit var ivArrowUp: ImageView
    private var mPopUpViewWidth = 0
    private var mPopUpViewHeight = 0
    private var mOnRecyclerItemClickListener: OnRecyclerItemClickListener? = null

    init {
        initView()
        initPopView()
    }

    /**
     * Estimates the size before the recycler view reports its real width. Six or fewer items, with
     * emoji not shown directly, give half the display width and 100dp of height. Anything else
     * gives the full width and 300dp. Only the plain string items are counted, not the widget
     * entries that setItems adds.
     */
    fun roughParams() {
        if (mItemsList.size <= 6 && !showReactionEmojiDirectly) {
            mPopUpViewWidth = getDisplayWidth() / 2
            mPopUpViewHeight = getDp2px(100)
        } else {
            mPopUpViewWidth = getDisplayWidth()
            mPopUpViewHeight = getDp2px(300)
        }
    }

    /**
     * PopupWindow Alpha
     */
    fun alphaChange(alpha: Float) {
        setAlpha(alpha)
    }

    /**
     * The listeners registered here are the only callers of notifyPopUpShow.
     */
    fun initView() {
        LayoutInflater.from(mContext).inflate(R.layout.select_text_pop_layout, this, true)

        mSelectDialogRecyclerView = SelectDialogRecyclerView(mContext, showReactionEmoji, showReactionEmojiDirectly, object : SelectDialogRecyclerView.onExpandListener {
            override fun onExpand(expand: Boolean) {
                // With more than six items, roughParams has already chosen the 300dp height.
                if (mItemsList.size > 6) {
                    return
                }
                mPopUpViewHeight = getDp2px(300)
                notifyPopUpShow()
            }
        })

        mSelectDialogRecyclerView.setOnDialogItemClickListener(object : SelectDialogRecyclerView.OnDialogItemClickListener {
            override fun onItemSelect(item: ConversationMenuEntity) {
                // The panel closes before the listener runs, so the listener sees it already
                // dismissed.
                dismiss()
                mOnRecyclerItemClickListener?.onItemClick(item)
            }

            override fun onEmojiSelected(reactionEmoji: String) {
                dismiss()
                mOnRecyclerItemClickListener?.onEmojiSelected(reactionEmoji)
            }
        })

        // 根据 mSelectDialogRecyclerView 回调的宽度更新弹窗宽高
        mSelectDialogRecyclerView.setViewInfoListener {
            mPopUpViewWidth = it.first
            // The width comes from the callback, but the height is this view's current measured
            // height.
            mPopUpViewHeight = this.height
            notifyPopUpShow()
        }

        val popUpContainer = findViewById<RelativeLayout>(R.id.rl_select_text_pop_container)
        popUpContainer.addView(mSelectDialogRecyclerView)

        // Keeps the panel invisible until notifyPopUpShow fades it in. show() alone does not make
        // it visible.
        alphaChange(0f)

        ivArrow = findViewById(R.id.iv_arrow)
        ivArrowUp = findViewById(R.id.iv_arrow_up)
    }

    fun notifyPopUpShow() {
        val (showX, showY, topUi, arrowX) = getShowParams()
        popUpWindow.update(showX, showY, mPopUpViewWidth, mPopUpViewHeight)

        if (topUi) {
            ivArrow.visibility = View.VISIBLE
            ivArrowUp.visibility = View.GONE
            ivArrow.translationX = arrowX.toFloat()
        } else {
            ivArrowUp.visibility = View.VISIBLE
            ivArrow.visibility = View.GONE
            ivArrowUp.translationX = arrowX.toFloat()
        }
        // The 300 ms delay lets the resized window settle before it becomes visible.
        postDelayed({ alphaChange(1f) }, 300)
    }

    /**
     * showX and showY are window coordinates. arrowX is measured from the panel's own left edge.
     */
    data class ShowParams(val showX: Int, val showY: Int, val topUi: Boolean, val arrowX: Int)

    fun getShowParams(): ShowParams {
        val screenWidth = getDisplayWidth()
        val screenHeight = getDisplayHeight()
        val statusBarHeight = getStatusHeight()
        val anchorInfo = AnchorInfo.getAnchorInfo(mAnchorView)
        val layout = mAnchorView.layout

        /**
         * anchorWidth is added to layout offsets, so it acts as the text's horizontal origin.
         */
        val startX = layout.getPrimaryHorizontal(mSelectionInfo.mStart).toInt() + anchorInfo.anchorWidth
        val startTop = layout.getLineTop(layout.getLineForOffset(mSelectionInfo.mStart))
        val endX = layout.getPrimaryHorizontal(mSelectionInfo.mEnd).toInt() + anchorInfo.anchorWidth
        val endTop = layout.getLineTop(layout.getLineForOffset(mSelectionInfo.mEnd))
        val endBottom = layout.getLineBottom(layout.getLineForOffset(mSelectionInfo.mEnd))

        // showX
        val centerX = if (startTop == endTop) (startX + endX) / 2 else (startX + (anchorInfo.anchorWidth + anchorInfo.chatViewWidth)) / 2
        var targetLeftX = centerX - mPopUpViewWidth / 2
        val showX: Int
        /**
         * Worked examples with a 1080 px screen and a 540 px panel. centerX 200 gives targetLeftX
         * -70 and showX 0. centerX 900 gives targetLeftX 630, which overflows, so showX is 540.
         */
        if (targetLeftX <= 0) {
            showX = 0
        } else if (targetLeftX + mPopUpViewWidth > screenWidth) {
            showX  = screenWidth - mPopUpViewWidth
        } else {
            showX = targetLeftX
            // Zeroing marks the centred case, so the arrow branch below picks the panel's middle.
            targetLeftX = 0
        }

        // showY
        val topUi = anchorInfo.anchorHeight + startTop > statusBarHeight + mPopUpViewHeight
        var showY = if (topUi) anchorInfo.anchorHeight + startTop - mPopUpViewHeight else anchorInfo.anchorHeight + endBottom + mCursorHeight

        if (showY > screenHeight - mPopUpViewHeight) {
            showY = screenHeight - mPopUpViewHeight
        }

        if (showY < statusBarHeight + mCursorHeight) {
            showY = statusBarHeight + mCursorHeight
        }

        //为箭头找到合适的横向位置
        val arrowX: Int
        /**
         * These branches keep the arrow over centerX. With the numbers above, -70 gives 270 - 70 =
         * 200. The overflowing case gives 630 + 270 - 540 = 360, which is centerX minus showX.
         */
        if (targetLeftX == 0) {
            arrowX = mPopUpViewWidth / 2
        } else if (targetLeftX < 0) {
            arrowX = mPopUpViewWidth / 2 + targetLeftX
        } else {
            arrowX = targetLeftX + mPopUpViewWidth / 2 - showX
        }

        /**
         * The arrow is held at least 4dp inside both edges of the panel.
         */
        return ShowParams(showX, showY, topUi, arrowX.let {
            when {
                it < getDp2px(4) -> getDp2px(4)
                it > mPopUpViewWidth - getDp2px(4) -> (mPopUpViewWidth - getDp2px(4))
                else -> it
            }
        })
    }

    fun initPopView() {
        // The final false makes the window non-focusable, so focus stays with the underlying view.
        popUpWindow = PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false).apply {
            animationStyle = androidx.appcompat.R.style.Base_Animation_AppCompat_Dialog
        }
        // With clipping off, the window may be placed partly beyond the screen edges.
        popUpWindow.isClippingEnabled = false
    }

    fun dismiss() {
        popUpWindow.dismiss()
    }

    /**
     * 设置 SelectPop 中的 items
     */
    fun setItems(items: List<String>) {
        mItemsList = items.toCollection(ArrayList())
        val menuEntityList = ArrayList<ConversationMenuEntity>()
        for (item in mItemsList) {
            val menuEntity = ConversationMenuEntity()
            menuEntity.content = item
            menuEntityList.add(menuEntity)
        }
        // Throws if session is null. For anonymity sessions, only the plain items are shown.
        val sessionId = session!!.identifier
        if (AnonymityHelper.containsAnonymity(sessionId)) {
            mSelectDialogRecyclerView.refreshView(menuEntityList)
            roughParams()
            return
        }
        // Other sessions also get conversation-menu extension widgets for the session type, titled
        // with their i18nTitle.
        val widgets = AppExtensionManager.conversationWidgetWidgets(AppExtensionManager.WIDGET_CONVERSATION_MENU, session!!.type)
        for (widget in widgets) {
            val menuEntity = ConversationMenuEntity()
            menuEntity.content = widget.i18nTitle
            menuEntity.widget = widget
            menuEntityList.add(menuEntity)
        }
        mSelectDialogRecyclerView.refreshView(menuEntityList)
        roughParams()
    }

    fun setItemClickListener(listener: OnRecyclerItemClickListener?) {
        mOnRecyclerItemClickListener = listener
    }

    fun show() {
        val (showX, showY, topUi, arrowX) = getShowParams()
        // With NO_GRAVITY, showX and showY act as offsets from the top-left corner.
        popUpWindow.showAtLocation(mAnchorView, Gravity.NO_GRAVITY, showX, showY)
        when ( topUi ) {
            true -> {
                ivArrow.visibility = View.VISIBLE
                ivArrowUp.visibility = View.GONE
                ivArrow.translationX = arrowX.toFloat()
            }
            else -> {
                ivArrowUp.visibility = View.VISIBLE
                ivArrow.visibility = View.GONE
                ivArrowUp.translationX = arrowX.toFloat()
            }
        }
    }

    fun getStatusHeight(): Int {
        // Reads the platform's status bar dimension and returns 0 when the resource is missing.
        val identifier = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android")
        if (identifier > 0) {
            return Resources.getSystem().getDimensionPixelSize(identifier)
        }
        return 0
    }

    fun getDisplayWidth(): Int {
        // These sizes come from the system display metrics, not from this view's window.
        return Resources.getSystem().displayMetrics.widthPixels
    }

    fun getDisplayHeight(): Int {
        return Resources.getSystem().displayMetrics.heightPixels
    }

    /**
     * Receives the menu entry or emoji the user tapped, after the panel has been dismissed.
     */
    interface OnRecyclerItemClickListener {
        fun onItemClick(item: ConversationMenuEntity?)
        fun onEmojiSelected(reactionEmoji: String?)
    }
}
