/*
 * Full-screen, cancelable dialog that shows when a scheduled message will be sent, formatted from
 * triggerTime, and offers to delete or change that schedule. Each action dismisses the dialog
 * before calling the listener, so the listener runs after dismissal has been requested. Tapping
 * the backdrop only dismisses. With a null listener, both actions just close the dialog.
 */
package com.selnotro.atwork.modules.bing.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.ui.component.dialogFragment.BasicUIDialogFragment
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.PopupNewBingSendAtTimeBinding
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.infrastructure.utils.extension.appContext
import com.selnotro.atwork.modules.bing.listener.OnBingSendAtTimePopupActionListener

class NewBingSendAtTimePopupWindow(private val triggerTime:Long, private val listener: OnBingSendAtTimePopupActionListener?) : BasicUIDialogFragment() {

    private val binding by binding(PopupNewBingSendAtTimeBinding::bind)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent; the binding delegate binds to this view after onCreateView
        // returns.
        return inflater.inflate(R.layout.popup_new_bing_send_at_time, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.apply {
            // The window is stretched in both directions so vRootView covers the screen and
            // catches taps outside the content.
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
        isCancelable = true


        binding.run {

            // Formatted send time, then two spaces, then the localized "send on time" suffix.
            tvSendTime.text = TimeUtil.getStringForMillis(triggerTime, TimeUtil.getTimeFormat6(appContext)) + "  ${getString(R.string.bing_send_on_time)}"
            ivDelete.setOnClickListener {
                this@NewBingSendAtTimePopupWindow.dismiss()
                listener?.onDelete()
            }

            tvChangeTime.setOnClickListener {
                this@NewBingSendAtTimePopupWindow.dismiss()
                listener?.onChange()
            }

            // Backdrop tap closes the dialog without notifying the listener.
            vRootView.setOnClickListener {
                this@NewBingSendAtTimePopupWindow.dismiss()
            }
        }


    }
}
