/*
 * Builds a small pop-up menu with delete and recall actions for one ChatDetailFeature. The
 * constructor inflates the layout and hides recall for non-owners. It wires each action to report
 * the feature to the optional callback and then close the popup. Showing the popup is left to the
 * caller.
 */
package com.selnotro.atwork.modules.discussion.component

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.chatDetail.ChatDetailFeature
import com.velbevan.workplus.resources.R as ResR

class DiscussionTodoFeaturePopup : PopupWindow {


    constructor(activity: Activity, isYouOwner: Boolean, chatDetailFeature: ChatDetailFeature, listener: OnTodoFeaturePopupCallback?
    ) : super(activity) {
        val view = (activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.component_feature_popup, null
        )

        width = LinearLayout.LayoutParams.WRAP_CONTENT
        height = LinearLayout.LayoutParams.WRAP_CONTENT
        isFocusable = true
        contentView = view

        // Together with the transparent background drawable, this lets a touch outside the popup
        // dismiss it.
        isOutsideTouchable = true
        setBackgroundDrawable(ContextCompat.getDrawable(activity, ResR.color.transparent))

        val tvRecall = view.findViewById<TextView>(R.id.tvRecall)
        val vDiver = view.findViewById<View>(R.id.vDiver)

        // The divider is hidden along with the recall entry, so no stray divider remains without
        // recall.
        if (!isYouOwner) {
            tvRecall.visibility = View.GONE
            vDiver.visibility = View.GONE
        }


        val tvDelete = view.findViewById<TextView>(R.id.tvDelete)


        tvDelete.setOnClickListener {
            listener?.onDelete(chatDetailFeature)
            dismiss()
        }

        tvRecall.setOnClickListener {
            listener?.onRecall(chatDetailFeature)
            dismiss()
        }

    }

    /**
     * Both callbacks receive the feature the popup was built with.
     */
    interface OnTodoFeaturePopupCallback {

        fun onDelete(chatDetailFeature: ChatDetailFeature)
        fun onRecall(chatDetailFeature: ChatDetailFeature)

    }
}
