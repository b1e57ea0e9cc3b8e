/*
 * Full-screen, cancelable dialog holding a single switch whose initial state comes from
 * isActivity. Each tap on the switch flips it and reports the new checked state to the listener,
 * and the dialog stays open. Tapping the backdrop dismisses the dialog without a callback.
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
import com.selnotro.atwork.databinding.PopupNewBingSendOtherBinding
import com.selnotro.atwork.modules.bing.listener.OnBingSendOtherActionListener

class NewBingSendOtherPopupWindow(private val isActivity:Boolean, private val listener: OnBingSendOtherActionListener?): BasicUIDialogFragment() {

    private val binding by binding(PopupNewBingSendOtherBinding::bind)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.popup_new_bing_send_other, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.apply {
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
        isCancelable = true

        binding.run {

            vRootView.setOnClickListener {
                this@NewBingSendOtherPopupWindow.dismiss()
            }

            // The switch is toggled here explicitly before reporting, so onToggle receives the
            // state after the flip: a switch that was off reports true.
            wsSendOther.setOnClickNotPerformToggle {
                binding.wsSendOther.toggle()
                listener?.onToggle(binding.wsSendOther.isChecked)
            }


            // The initial state mirrors isActivity each time the view is created.
            wsSendOther.isChecked = isActivity
        }
    }
}
