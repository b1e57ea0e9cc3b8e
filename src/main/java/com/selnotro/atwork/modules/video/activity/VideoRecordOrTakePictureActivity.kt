/*
 * Hosts VideoRecordOrTakePictureFragment as an activity's single fragment, shows a full-screen
 * status bar, and builds the Intent that opens it. The request action travels as an Intent extra
 * under a fixed key. When the action is null, no extra is set, so whatever reads that key must
 * handle it being absent.
 */
package com.selnotro.atwork.modules.video.activity

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.velbevan.workplus.ui.component.statusbar.WorkplusStatusBarHelper
import com.selnotro.atwork.modules.video.fragment.VideoRecordOrTakePictureFragment
import com.selnotro.atwork.modules.video.model.VideoRecordOrTakePictureRequestAction
import com.selnotro.atwork.support.SingleFragmentActivity

class VideoRecordOrTakePictureActivity : SingleFragmentActivity() {

    companion object {

        fun getStartVideoRecordOrTakePictureIntent(context: Activity, action: VideoRecordOrTakePictureRequestAction?): Intent {

            val intent = Intent(context, VideoRecordOrTakePictureActivity::class.java)

            action?.let {
                // The code that reads this extra must use exactly the same key string.
                intent.putExtra("DATA_VIDEO_RECORD_REQUEST_ACTION", it)
            }

            return intent
        }
    }

    override fun createFragment(): Fragment {
        return VideoRecordOrTakePictureFragment()
    }

    override fun changeStatusBar() {
        WorkplusStatusBarHelper.setCommonFullScreenStatusBar(this, true)
    }

}
