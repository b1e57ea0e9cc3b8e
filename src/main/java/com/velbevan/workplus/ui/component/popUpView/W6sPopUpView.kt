/*
 * A RelativeLayout inflates a vertical container of W6sPopViewItemView rows and serves as the
 * content of its own PopupWindow, forming a tap-to-open menu. Callers add rows with the addPopItem
 * overloads, set a PopItemOnClickListener, optionally call switchTheme, then show the window with
 * pop, popBelow, popAbove or popBelowSpaceCompatible. A tap on any row passes the row's title and
 * its pos to the listener, then closes the window. Calling any show method while the window is
 * already visible closes it instead.
 */
package com.velbevan.workplus.ui.component.popUpView

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.view.ViewCompat
import androidx.core.view.get
import androidx.core.widget.PopupWindowCompat
import com.selnotro.atwork.infrastructure.utils.ScreenUtils
import com.selnotro.atwork.infrastructure.utils.extension.getColorCompat
import com.velbevan.workplus.ui.component.R
import com.velbevan.workplus.resources.skin.R as SkinR
import com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView
import com.w6s.ctxApp

class W6sPopUpView(context: Context) : RelativeLayout(context) {

    lateinit var popContainerView: LinearLayout
        private set

    private lateinit var popItemOnClickListener: PopItemOnClickListener

    lateinit var popupWindow: PopupWindow
        private set

    private var theme: Theme? = null

    private var widthUsing = 0

    /**
     * initView runs first so that popContainerView is assigned before any public method can reach
     * it.
     */
    init { initView(); initPopUpView() }


    private fun initPopUpView() {
        popupWindow = PopupWindow(this, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            .apply {
                // Giving the window a background drawable, together with isOutsideTouchable, lets
                // a touch outside the window close it.
                setBackgroundDrawable(BitmapDrawable())
                isOutsideTouchable = true
                // Making the window focusable lets it receive key events, so the back key closes
                // it.
                isFocusable = true
                isTouchable = true
            }
    }

    fun switchTheme(theme: Theme) = apply {
        this.theme = theme

        refreshUI()
    }

    /**
     * Does nothing until a theme has been set. Only a GradientDrawable background is recoloured.
     * mutate() makes sure the new colour does not reach other views that share the same drawable
     * state. Rows added after this call keep their own styling until switchTheme is called again.
     */
    private fun refreshUI() {
        theme?.apply {
            if(Theme.DARK == this) {
                popContainerView.background?.run {
                    (this as? GradientDrawable)?.apply {
                        mutate()
                        setColor(ctxApp.getColorCompat(SkinR.color.skin_toast_background))
                    }
                }

            } else if(Theme.LIGHT == this) {
                popContainerView.background?.run {
                    (this as? GradientDrawable)?.apply {
                        mutate()
                        setColor(ctxApp.getColorCompat(SkinR.color.skin_popup_background))
                    }
                }
            }

            val loop = 0 until popContainerView.childCount
            // Children that are not W6sPopViewItemView are skipped by the safe cast.
            loop.forEach { i -> (popContainerView[i] as? W6sPopViewItemView)?.switchTheme(this) }
        }
    }

    private fun initView() {
        popContainerView = LayoutInflater.from(context)
            .inflate(R.layout.w6s_popview, this)
            .findViewById<LinearLayout>(R.id.pop_view_container)
            .also {
                // An elevation of 15 makes the container cast a shadow over the content below it.
                ViewCompat.setElevation(it, 15F)
            }
    }


    /**
     * The y offset is based on event.y, which is relative to the touched view, while the room
     * check uses rawY, which is measured on the screen.
     */
    fun popBelowSpaceCompatible(moreView: View, event: MotionEvent) {
        val view = popupWindow.contentView
            .apply {
                measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
            }
        // An UNSPECIFIED measure gives the content's natural height. For example, with a 2000 px
        // screen, a touch at rawY 1800 and a height of 300, only 200 px remain below the touch, so
        // the popup is raised by 300.
        val popItemViewHeight = view.measuredHeight

        val screenHeight = ScreenUtils.getScreenHeight(view.context)
        // not enough room below the touch point: shift the popup up by its own height
        if (popItemViewHeight >= screenHeight - event.rawY) {
            popBelow(moreView, event.x.toInt(), event.y.toInt() - popItemViewHeight)

        } else {
            popBelow(moreView, event.x.toInt(), event.y.toInt())
        }
    }


    fun dismiss() {
        popupWindow.dismiss()
    }

    /**
     * Delegates to the four-argument overload with the divider line hidden.
     */
    fun addPopItem(@DrawableRes resId: Int, @StringRes titleResId: Int, pos: Int) = apply {
        addPopItem(resId, context.getString(titleResId), pos, false)
    }

    fun addPopItem(
        title: String,
        pos: Int,
        isLineVisible: Boolean,
        vipVersionFlag: Boolean = false,
        displayIconHandler: ((ImageView) -> Unit)?
    ) = apply {
        val popViewItemView = W6sPopViewItemView(context)
            .apply {
                setPopUpViewWidth(widthUsing)

                // The handler receives the row's ImageView so the caller can load the icon itself.
                setItem(displayIconHandler, title)

                if (isLineVisible) {
                    setLine(true)
                }

                setOnClickListener {
                    // this.title is the row's own title property, not the title parameter.
                    popItemOnClickListener.click(this.title, pos)
                    dismiss()
                }
            }

        popContainerView.addView(popViewItemView)
    }

    fun addPopItem(
        @DrawableRes resId: Int,
        title: String,
        pos: Int,
        isLineVisible: Boolean
    ) = apply {
        doAddPopItem(resId, title, isLineVisible, pos)
    }

    /**
     * Unlike the addPopItem overloads, which return this for chaining, this returns the new row so
     * the caller can adjust it further.
     */
    fun doAddPopItem(
        @DrawableRes resId: Int,
        title: String,
        isLineVisible: Boolean = false,
        pos: Int
    ): W6sPopViewItemView {
        val popViewItemView = W6sPopViewItemView(context)
            .apply {
                setPopUpViewWidth(widthUsing)

                setItem(resId, title)

                if (isLineVisible) {
                    setLine(true)
                }

                setOnClickListener {
                    popItemOnClickListener.click(this.title, pos)
                    dismiss()
                }
            }

        popContainerView.addView(popViewItemView)
        return popViewItemView
    }

    fun addPopItem(
        @DrawableRes resId: Int,
        @StringRes titleResId: Int,
        pos: Int,
        isLineVisible: Boolean,
        newMessageCount: Int
    ) = apply {
        val popViewItemView = W6sPopViewItemView(context)
            .apply {
                setPopUpViewWidth(widthUsing)

                // The row is given newMessageCount along with its icon and title.
                setItem(resId, context.getString(titleResId), newMessageCount)

                if (isLineVisible) {
                    setLine(isLineVisible)
                }

                setOnClickListener {
                    popItemOnClickListener.click(this.title, pos)
                    dismiss()
                }
            }

        popContainerView.addView(popViewItemView)
    }

    fun pop(moreView: View, x: Int = 0, y: Int = 0, gravity: Int = Gravity.NO_GRAVITY)= apply {
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
            return@apply
        }

        // With overlapping enabled, the window's top is placed at the anchor's top instead of
        // below the anchor.
        PopupWindowCompat.setOverlapAnchor(popupWindow, true)

        // For an iconic image view, the drawable's height is added so the menu starts below the
        // icon. For example, y 10 with a 48 px drawable gives a y offset of 58.
        val offsetOfIconicY = if(moreView is W6sIconicImageView) {
            moreView.drawable.bounds.height()

        } else {
            0
        }

        PopupWindowCompat.showAsDropDown(popupWindow, moreView, x, y + offsetOfIconicY, gravity)
    }

    fun popBelow(moreView: View, x: Int = 0, y: Int = 0, gravity: Int = Gravity.NO_GRAVITY) = apply {
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
            return@apply
        }

        PopupWindowCompat.setOverlapAnchor(popupWindow, true)

        val offsetOfIconicY = if(moreView is W6sIconicImageView) {
            moreView.drawable.bounds.height()

        } else {
            0
        }

        PopupWindowCompat.showAsDropDown(popupWindow, moreView, x, y + offsetOfIconicY, gravity)
    }

    fun popBelow(moreView: View) = apply {
        popBelow(moreView, 0, 0, Gravity.NO_GRAVITY)
    }

    fun popAbove(moreView: View, x: Int = 0, y: Int = 0, gravity: Int = Gravity.NO_GRAVITY) = apply {
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
            return@apply
        }

        PopupWindowCompat.setOverlapAnchor(popupWindow, true)
        // A non-zero earlier measurement is reused; a fresh measure happens only while the height
        // is still 0.
        val contentViewHeight = this.measuredHeight
            .run {
                if(this != 0) {
                    this

                } else {
                    measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
                    measuredHeight
                }
            }

        // A negative offset equal to the height, plus y, moves the window up from the anchor's top
        // so that its bottom sits above the anchor. For example, y 8 with a height of 200 gives
        // -208.
        PopupWindowCompat.showAsDropDown(popupWindow, moreView, x, -(y + contentViewHeight), gravity)
    }

    /**
     * The listener is lateinit, so it must be set before any row is tapped.
     */
    fun setPopItemOnClickListener(popItemOnClickListener: PopItemOnClickListener) = apply {
        this.popItemOnClickListener = popItemOnClickListener
    }

    /** As above, for callers that only need the tapped item's title. */
    fun setPopItemOnClickListener(onTitleClick: (String) -> Unit) = setPopItemOnClickListener(object : PopItemOnClickListener {
        // pos is dropped, and only the title reaches the lambda.
        override fun click(title: String, pos: Int) = onTitleClick(title)
    })

    /**
     * pos is the value given when the row was added, not the row's index in the container.
     */
    interface PopItemOnClickListener {
        fun click(title: String, pos: Int)
    }


}
