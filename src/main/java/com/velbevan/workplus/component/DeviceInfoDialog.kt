/*
 * Dialog that shows the device id, device name and Android release, each after a localized label.
 * onCreateView inflates the layout, and findView fills the three text views and wires the buttons.
 * Copy joins the displayed texts onto the clipboard and shows a toast; cancel dismisses the
 * dialog.
 */
package com.velbevan.workplus.component

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.DeviceUtil

/**
 * 展示设备信息并支持复制的对话框
 */
class DeviceInfoDialog : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The two-argument inflate attaches the view to container when container is non-null, and
        // then returns the container instead of the inflated view.
        val view = inflater.inflate(R.layout.dialog_device_info, container)

        findView(view)

        return view
    }


    fun findView(view: View) {
        val deviceCodeTv = view.findViewById<TextView>(R.id.tv_device_code)
        val deviceNameTv = view.findViewById<TextView>(R.id.tv_device_name)
        val deviceTypeTv = view.findViewById<TextView>(R.id.tv_device_type)

        // If the fragment has no context, getString is skipped and the nullable prefix
        // concatenates as the text null.
        val deviceCode = context?.getString(R.string.device_code) + " " + AtworkConfig.DEVICE_ID
        deviceCodeTv.text = deviceCode

        val deviceName = context?.getString(R.string.device_name) + " " + DeviceUtil.showName
        deviceNameTv.text = deviceName

        // The type line always reads Android followed by the OS release string, for example
        // Android 13.
        val deviceType = context?.getString(R.string.device_type) + " Android " + Build.VERSION.RELEASE
        deviceTypeTv.text = deviceType

        val copyTv = view.findViewById<TextView>(R.id.tv_copy)
        val cancelTv = view.findViewById<TextView>(R.id.tv_cancel)

        copyTv.setOnClickListener { v ->
            // 复制

            val text = "${deviceCodeTv.text}\n${deviceNameTv.text}\n${deviceTypeTv.text}"
            val cm = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies labels as well as values, one line per text view, in the order code, name,
            // type.
            cm.setPrimaryClip(ClipData.newPlainText("newPlainTextLabel", text))

            AtworkToast.showResToast(R.string.copy_success)
        }

        // Closes the dialog without copying anything.
        cancelTv.setOnClickListener { v ->
            // 取消
            dismiss()
        }

    }


}
