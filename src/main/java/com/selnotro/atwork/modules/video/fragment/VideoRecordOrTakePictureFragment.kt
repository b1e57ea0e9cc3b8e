// Stand-in for the camera capture screen: there is no camera here, so the screen says so and
// closes without a picture or video (RESULT_CANCELED).
package com.selnotro.atwork.modules.video.fragment

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.support.BackHandledFragment

class VideoRecordOrTakePictureFragment : BackHandledFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply {
            gravity = Gravity.CENTER
            setText(R.string.CAN_NOT_FOUND_CAMERA)
            setOnClickListener { onBackPressed() }
        }

    override fun onBackPressed(): Boolean {
        activity?.setResult(Activity.RESULT_CANCELED)
        activity?.finish()
        return true
    }
}
