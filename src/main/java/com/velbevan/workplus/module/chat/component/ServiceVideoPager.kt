package com.velbevan.workplus.module.chat.component

import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.velbevan.workplus.module.chat.fragment.ServiceMainFragment
import com.selnotro.atwork.R

/** The video page of a service account's main page: the account publishes no videos here, so it says so. */
class ServiceVideoPager(fragment: ServiceMainFragment) : FrameLayout(fragment.requireContext()) {

    init {
        addView(TextView(context).apply {
            gravity = Gravity.CENTER
            text = context.getString(R.string.service_video)
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
