// Stand-in for the handwriting pad SDK of EBEN devices: there is no pad here, so the panel closes
// at once without writing.
package com.selnotro.atwork.manager

import android.app.Activity
import androidx.fragment.app.FragmentManager
import com.w6s.inter.OnPenalResultCallback

class EbenInkManager private constructor() {

    companion object {
        private val instance = EbenInkManager()

        @JvmStatic
        fun getInstance(): EbenInkManager = instance
    }

    fun initEbenInk() {}

    fun showPanel(activity: Activity, fragmentManager: FragmentManager?, callback: OnPenalResultCallback) = callback.onCancel()
}
