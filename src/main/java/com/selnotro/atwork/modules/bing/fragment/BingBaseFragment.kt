/*
 * Base for the feature's fragments. On creation it puts a watermark on the hosting activity when
 * the domain's watermark setting equals "show", ignoring case. Any other value, or null, adds no
 * watermark.
 */
package com.selnotro.atwork.modules.bing.fragment

import android.os.Bundle

import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.watermark.WaterMark

abstract class BingBaseFragment : BackHandledFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bingWatermarkFeature = DomainSettingsManager.getInstance().handleBingWatermarkFeature()
        if ("show".equals(bingWatermarkFeature, true)) {
            WaterMark.setWaterMark(requireActivity())
        }
    }

}
