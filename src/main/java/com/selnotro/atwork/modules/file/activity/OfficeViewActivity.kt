/*
 * Shows one local office file in a single-fragment screen, using a TBS- or X5-based fragment
 * depending on which SDK reports isLegal. When the screen is destroyed it reports a view-close
 * status for the file. The OpenFileAction travels in the intent extras under the string of its
 * class; getIntent writes it and openFileAction reads it lazily.
 */
package com.selnotro.atwork.modules.file.activity

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.velbevan.workplus.file.office.tbs.api.ITbsFileApi
import com.velbevan.workplus.file.office.x5.api.IX5FileApi
import com.selnotro.atwork.cordova.plugin.file.FileStatusUtil
import com.selnotro.atwork.infrastructure.model.file.OpenFileAction
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.extension.fetch
import com.selnotro.atwork.modules.file.CommonFileStatus
import com.selnotro.atwork.modules.file.fragement.OfficeViewBaseTbsFragment
import com.selnotro.atwork.modules.file.fragement.OfficeViewBaseX5Fragment
import com.selnotro.atwork.support.SingleFragmentActivity

class OfficeViewActivity: SingleFragmentActivity() {

    /**
     * Read on first use, which in this class is onDestroy, so the log line appears at that point.
     */
    private val openFileAction: OpenFileAction? by lazy {
        intent?.getParcelableExtra<OpenFileAction>(OpenFileAction::class.java.toString())?.apply {
            LogUtil.v("[file] OpenFileAction: $this")
        }
    }


    companion object {

        fun startActivity(context: Context, openFileAction: OpenFileAction) {
            val intent = getIntent(context, openFileAction)
            // a non-Activity context needs Intent.FLAG_ACTIVITY_NEW_TASK
            if (context !is Activity) {
                // setFlags replaces any flags already on the intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }

            context.startActivity(intent)
        }

        private fun getIntent(context: Context, openFileAction: OpenFileAction): Intent {
            val intent = Intent(context, OfficeViewActivity::class.java)
            intent.putExtra(OpenFileAction::class.java.toString(), openFileAction)
            return intent
        }

    }


    override fun createFragment(): Fragment {

        // TBS is tried before X5, the reverse of FileOpenRouter.isSdkPreviewLocalLegal, so when
        // both are usable the TBS fragment is shown.
        val iTbsApi: ITbsFileApi? = fetch(ITbsFileApi::class)
        if (iTbsApi?.isLegal() == true) {
            LogUtil.i("[file][office] 使用 OfficeViewBaseTbsFragment")
            return OfficeViewBaseTbsFragment()
        }

        val iX5Api: IX5FileApi? = fetch(IX5FileApi::class)
        if (iX5Api?.isLegal() == true) {
            LogUtil.i("[file][office] 使用 OfficeViewBaseX5Fragment")
            return OfficeViewBaseX5Fragment()
        }

        LogUtil.i("[file][office] 没有合适的文件预览 Fragment")
        // With neither SDK usable the activity cannot build its fragment and throws.
        throw IllegalStateException("[file][office] 没有合适的文件预览 Fragment")
    }


    override fun onDestroy() {
        super.onDestroy()

        // Nothing is dispatched when the extra was missing or carried no path.
        openFileAction?.filePath?.let {
            FileStatusUtil.dispatchFileStatus(this, it, CommonFileStatus.VIEW_CLOSE)
        }
    }
}
