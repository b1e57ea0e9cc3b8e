// Stand-in for the face biometrics SDK's detection workflow (com.w6s.face_bio_lib): no camera or
// face engine is available, so every detection ends in failure.
package com.w6s.face_bio_lib

import android.app.Activity
import com.selnotro.atwork.infrastructure.plugin.face.OnFaceBioDetectListener
import com.w6s.face_bio_lib.requester.FaceBioParams

class FaceBioStrategyImpl private constructor() {

    /** Starts the face detection; with no engine it reports [ERROR_NO_ENGINE] at once. */
    fun startFaceBioWorkFlow(activity: Activity, params: FaceBioParams, listener: OnFaceBioDetectListener) {
        activity.runOnUiThread { listener.onFaceBioDetectFail(ERROR_NO_ENGINE) }
    }

    companion object {
        const val ERROR_NO_ENGINE = -100

        private val instance = FaceBioStrategyImpl()

        @JvmStatic
        fun getInstance(): FaceBioStrategyImpl = instance
    }
}
