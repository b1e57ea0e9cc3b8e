/*
 * Confirmation screen for a scanned bind configuration. It reads LiteBindConfig from its arguments
 * and shows the domain name in the notice text. On OK it saves the configuration through
 * LiteManager.updateBindConfig, shows a success toast and hands off to the login handler. Cancel
 * and back both finish the hosting activity.
 */
package com.selnotro.atwork.modules.lite.fragment

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View

import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentLiteBindScanBinding
import com.selnotro.atwork.modules.lite.manager.LiteManager
import com.selnotro.atwork.modules.lite.model.LiteBindConfig
import com.selnotro.atwork.modules.login.service.HandleLoginService
import com.selnotro.atwork.support.BackHandledFragment

class LiteBindScanFragment : BackHandledFragment(R.layout.fragment_lite_bind_scan) {

    /**
     * Must be present in the arguments under the class-string key. initData runs before initUI
     * reads it, and an absent config leaves it unset, so that read throws.
     */
    private lateinit var liteBindConfig: LiteBindConfig

    private val binding: FragmentLiteBindScanBinding by binding(FragmentLiteBindScanBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initUI()
        registerListener()
    }

    private fun initUI() {
        binding.run {
            tvBindNotifyContent.text = getStrings(R.string.bind_lite_config, liteBindConfig.getDomainName())
            // Sets half transparency, 127 of 255; mutate() keeps the alpha change from reaching
            // other views that share this drawable's state.
            tvCancel.run {
                (background as? GradientDrawable)?.mutate()?.alpha = 127
            }
        }
    }

    private fun initData() {
        arguments?.getParcelable<LiteBindConfig>(LiteBindConfig::class.java.toString())?.let {
            liteBindConfig = it
        }
    }

    private fun registerListener() {
        binding.tvCancel.setOnClickListener {
            onBackPressed()
        }
        binding.tvOK.setOnClickListener {
            LiteManager.updateBindConfig(liteBindConfig)
            AtworkToast.showResToast(R.string.bind_successfully)
            HandleLoginService.toLoginHandle(activity, null, false)
        }
    }

    override fun onBackPressed(): Boolean {
        finish()
        return false
    }

    override fun findViews(view: View) {

    }

}
