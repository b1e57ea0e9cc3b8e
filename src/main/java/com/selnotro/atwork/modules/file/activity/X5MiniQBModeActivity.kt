/*
 * Shows a file in a reader dialog supplied by the IX5FileApi service, then customizes that
 * reader's window. The Intent built by getIntent carries an OpenFileAction, which the lazy
 * properties read back on first use, so a launch without that extra makes the !! throw. When the
 * reader reports that it opened, the callback adds a watermark if the action asks for one,
 * retitles the reader and replaces its title bar with the app's own. Closing the reader finishes
 * the activity, and onDestroy reports a VIEW_CLOSE status for the same file path.
 */
package com.selnotro.atwork.modules.file.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velbevan.workplus.file.office.x5.api.IX5FileApi
import com.velbevan.workplus.file.office.x5.model.OpenFileReaderWithDialogEventCallback
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding
import com.selnotro.atwork.R
import com.selnotro.atwork.cordova.plugin.file.FileStatusUtil
import com.selnotro.atwork.infrastructure.model.file.OpenFileAction
import com.selnotro.atwork.infrastructure.utils.extension.fetch
import com.selnotro.atwork.modules.file.CommonFileStatus
import com.selnotro.atwork.modules.file.component.presenter.FileOpenViewTitleBarPresenter
import com.selnotro.atwork.support.AtworkBaseActivity
import com.selnotro.watermark.WaterMark
import com.selnotro.watermark.core.DrawWaterMark

class X5MiniQBModeActivity: AtworkBaseActivity() {

    val openFileAction by lazy {
        // The extra key is the class's toString(), the same key getIntent writes, so both sides
        // must change together.
        intent.getParcelableExtra<OpenFileAction>(OpenFileAction::class.java.toString())!!
    }

    val filePath by lazy {
        openFileAction.filePath
    }

    companion object {
        fun getIntent(context: Context, openFileAction: OpenFileAction): Intent {
            val intent = Intent(context, X5MiniQBModeActivity::class.java)
            intent.putExtra(OpenFileAction::class.java.toString(), openFileAction)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If fetch yields no IX5FileApi, the safe call skips opening, and neither callback runs.
        fetch(IX5FileApi::class)?.openFileReaderWithDialog(this, filePath, object : OpenFileReaderWithDialogEventCallback{
            override fun onFileReaderClosed() {
                finish(false)
            }

            override fun fileReaderOpened(decorView: View, titleBarView: ViewGroup, titleText: TextView, backView: View?) {
                handleWatermark(decorView)

                titleText.text = getString(R.string.file_detail)

                // Clearing the reader's own title bar children first leaves only the app's bar
                // visible once it is added below.
                titleBarView.removeAllViews()

                val titleBarBinding = TitleBarCommonBinding.inflate(LayoutInflater.from(titleBarView.context))
                // The back action prefers clicking the reader's own back view and falls back to
                // the activity's back handling when the reader supplies none.
                FileOpenViewTitleBarPresenter(TitleBarView(titleBarBinding), openFileAction) {
                    if(null != backView) {
                        backView.performClick()
                    }else {
                        onBackPressed()
                    }
                }.init()

                titleBarView.addView(titleBarBinding.root)
            }
        })
    }

    private fun handleWatermark(decorView: View) {
        if (!openFileAction.shouldShowWatermark()) {
            return
        }

        // The overlay goes on the root of the decor view's hierarchy, so it covers the whole
        // window. If that root is not a ViewGroup, no watermark is drawn.
        val realView = decorView.rootView
        val viewParent = realView as? ViewGroup ?: return

        val drawView = View(decorView.context)
        // A MATCH_PARENT size makes the overlay span its parent, and being added last puts it on
        // top of the existing children.
        drawView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        val drawWaterMark = DrawWaterMark.newBuilder()
            .withContent(openFileAction.waterMarkConfig.watermarkContent)
            .withTextColor(openFileAction.waterMarkConfig.watermarkColor?.run { Color.parseColor(this) } ?: Color.WHITE)
            .build()

        WaterMark.setWaterMark(drawView, drawWaterMark)

        viewParent.addView(drawView)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reports the close for the same path the reader was given, so status listeners learn the
        // file view has ended.
        FileStatusUtil.dispatchFileStatus(this, openFileAction.filePath, CommonFileStatus.VIEW_CLOSE)
    }
}
