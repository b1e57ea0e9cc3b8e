/*
 * Lets the user pick a web view text size level on a range bar. The stored level is loaded into
 * the bar when the view is created. Each change is saved through PersonalShareInfo and pushed to
 * the web view given by setWorkPlusWebView, if one was set. Tapping the root view dismisses the
 * dialog.
 */
package com.selnotro.atwork.modules.setting.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.BasicUIDialogFragment
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentWebviewTextsizeSettingBinding
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.webview.WorkPlusWebView
import com.selnotro.atwork.modules.setting.util.W6sTextSizeHelper
import com.w6s.ctxApp

class WebviewTextSizeSettingDialogFragment: BasicUIDialogFragment() {

    private val binding: FragmentWebviewTextsizeSettingBinding by binding(FragmentWebviewTextsizeSettingBinding::bind)

    private var workPlusWebView: WorkPlusWebView? = null

    private var currentTextSizeLevel = -1

    fun setWorkPlusWebView(workPlusWebView: WorkPlusWebView?) {
        this.workPlusWebView = workPlusWebView
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_webview_textsize_setting, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        currentTextSizeLevel = W6sTextSizeHelper.getWebviewTextSizeLevel()
        // Passing the same index for both thumbs makes the range bar act as a single-value
        // selector.
        binding.vTextsizeSettingBar.setThumbIndices(currentTextSizeLevel, currentTextSizeLevel)

        registerListener()
    }

    private fun registerListener() {
        binding.rlRoot.setOnClickListener {
            dismiss()
        }
        binding.vTextsizeSettingBar.setOnTouchListener { view, motionEvent ->
            return@setOnTouchListener if (PersonalShareInfo.getInstance().getCommonTextSizeSyncWebview(ctxApp)) {
                AtworkToast.showResToast(R.string.webview_text_size_modify_warn_tip)
                true
            } else {
                false
            }
        }
        binding.vTextsizeSettingBar.setOnRangeBarChangeListener { bar, currentTextSizeLevel, i ->
            this.currentTextSizeLevel = currentTextSizeLevel
            binding.vTextsizeSettingBar.setThumbIndices(this.currentTextSizeLevel, this.currentTextSizeLevel)
            PersonalShareInfo.getInstance().setWebviewTextSizeLevel(ctxApp, this.currentTextSizeLevel)

            // Reads the size back through the helper after saving, so the web view gets the stored
            // value; nothing happens when no web view was set.
            workPlusWebView?.changeTextSize(W6sTextSizeHelper.getWebviewTextSizeSetNative())
        }
    }
}
