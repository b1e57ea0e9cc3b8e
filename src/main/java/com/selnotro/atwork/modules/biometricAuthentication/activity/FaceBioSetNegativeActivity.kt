/*
 * Opens the camera as soon as it is created, remembering the photo path and the NEW or UPDATE mode
 * it was launched with. A successful capture shows a progress dialog and keeps the activity open.
 * Any other outcome passes the result code back and finishes the activity.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.infrastructure.utils.CameraIntentUtil
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil
import com.selnotro.atwork.support.BaseActivity
import java.io.Serializable

class FaceBioSetNegativeActivity : BaseActivity() {
    private var mode: Mode? = null
    private var photoPath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The "DATA_MODE" extra must be present, because a missing one makes this non-null cast
        // throw.
        mode = this.intent.getSerializableExtra("DATA_MODE") as Mode

       // The camera is launched with request code 3, the same code onActivityResult checks; the
       // path that CameraIntentUtil returns is kept in photoPath.
       photoPath = CameraIntentUtil.camera(this, 3)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 3 with RESULT_OK takes this branch, and it neither sets a result nor
        // finishes.
        if (requestCode == 3 && Activity.RESULT_OK == resultCode) {
            val progressHelper = ProgressDialogHelper(this)
            progressHelper.show(false)
            return
        }

        // Any other request or result code, cancel included, is forwarded unchanged to the caller
        // before closing.
        setResult(resultCode)
        finish()
    }

    override fun changeStatusBar() {
        StatusBarUtil.setFullScreenTransparent(this)
    }

    /**
     * Serializable so that a Mode value can be passed through putExtra and read back with
     * getSerializableExtra.
     */
    enum class Mode : Serializable {
        NEW, UPDATE
    }

    companion object {
        fun startActivity(context: Context, mode: Mode) {
            val intent = Intent(context, FaceBioSetNegativeActivity::class.java)
            intent.putExtra("DATA_MODE", mode)
            context.startActivity(intent)
        }
    }
}
