/*
 * Builds and shows a top-anchored popup for one TopPopupShower. onShow inflates the layout and
 * caches its views. It then opens the dialog through W6sTopPopupDialog and copies the shower's
 * icon, title, content, summaries, button labels, user name and avatar into those views.
 * setOnFloatBtnListener then sends the two button clicks to the caller's listener. The view fields
 * and dialog are lateinit and are assigned only in onShow, so onShow must run before
 * setOnFloatBtnListener is called or dialog is read.
 */
package com.selnotro.atwork.modules.bing.component

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.velbevan.workplus.ui.component.R
import com.velbevan.workplus.ui.component.dialog.W6sTopPopupDialog
import com.velbevan.workplus.ui.component.dialog.inter.OnTopFlowBtnClickListener
import com.selnotro.atwork.utils.AvatarHelper
import com.w6s.model.interModel.TopPopupShower

class W6sTopPopupView(private val context: Context) {

    private lateinit var ivFloatIcon: ImageView
    private lateinit var tvTitleLabel: TextView
    private lateinit var tvContent: TextView
    private lateinit var tvSummary1: TextView
    private lateinit var tvSummary2: TextView
    private lateinit var tvFloatLeftBtn: TextView
    private lateinit var tvFloatRightBtn: TextView
    private lateinit var tvUserName: TextView
    private lateinit var ivUserAvatar: ImageView

    /**
     * Callers can read the dialog but not replace it. Reading it before onShow throws, because
     * onShow is where it is assigned.
     */
    lateinit var dialog: Dialog
        private set

    /**
     * Inflates the popup view, shows it as a non-cancelable top dialog and fills it from the shower.
     */
    fun onShow(shower: TopPopupShower) {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.view_top_float, null)
        this.ivFloatIcon = view.findViewById(R.id.ivFloatIcon)
        this.tvTitleLabel = view.findViewById(R.id.tvTitleLabel)
        this.tvContent = view.findViewById(R.id.tvContent)
        this.tvSummary1 = view.findViewById(R.id.tvSummary1)
        this.tvSummary2 = view.findViewById(R.id.tvSummary2)
        this.tvFloatLeftBtn = view.findViewById(R.id.tvFloatLeftBtn)
        this.tvFloatRightBtn = view.findViewById(R.id.tvFloatRightBtn)
        this.tvUserName = view.findViewById(R.id.tvUsername)
        this.ivUserAvatar = view.findViewById(R.id.ivUserAvatar)
        this.dialog = W6sTopPopupDialog.showTopDialog(context, view)
        // Neither the back key nor a touch outside the popup closes the dialog, so it stays up
        // until code dismisses it.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        ivFloatIcon.setImageResource(shower.getShowerIconRes())
        tvTitleLabel.text = shower.getShowerTitle()
        if (shower.getShowerContent().isEmpty()) {
            tvContent.visibility = View.GONE
        }
        tvContent.text = shower.getShowerContent()
        // Both summary lines use one shared check, so they show or hide together. For example,
        // with summary1 "a" and summary2 empty, both views become visible and the second one shows
        // empty text.
        tvSummary1.visibility = View.GONE
        tvSummary1.visibility = if (isSummaryEmpty(shower)) View.GONE else View.VISIBLE
        tvSummary1.text = shower.getShowerSummary1()
        tvSummary2.visibility = View.GONE
        tvSummary2.visibility = if (isSummaryEmpty(shower)) View.GONE else View.VISIBLE
        tvSummary2.text = shower.getShowerSummary2()
        tvFloatLeftBtn.text = shower.getShowerLeftBtnText()
        tvFloatRightBtn.text = shower.getShowerRightBtnText()
        tvUserName.text = shower.getUsername()
        AvatarHelper.setUserAvatarById(ivUserAvatar, shower.getUserAvatar(), shower.getDomainId(), false, false)
    }

    /**
     * Replaces any earlier click handlers. A null listener leaves both buttons clickable, but a
     * click then does nothing.
     */
    fun setOnFloatBtnListener(listener: OnTopFlowBtnClickListener?) {
        tvFloatLeftBtn.setOnClickListener {
            listener?.onLeftBtnClicked()
        }
        tvFloatRightBtn.setOnClickListener {
            listener?.onRightBtnClicked()
        }
    }

    private fun isSummaryEmpty(shower: TopPopupShower): Boolean {
        return TextUtils.isEmpty(shower.getShowerSummary1()) &&
                TextUtils.isEmpty(shower.getShowerSummary2())
    }
}
