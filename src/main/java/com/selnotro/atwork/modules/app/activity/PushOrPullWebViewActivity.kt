/*
 * A WebViewActivity whose root view plays a push animation when the activity starts and a pull
 * animation when it finishes. getRouteIntent builds the explicit launch intent with the
 * WebViewControlAction extra.
 */
package com.selnotro.atwork.modules.app.activity

import android.content.Context
import android.content.Intent
import android.view.View

import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.utils.animation.finishByPullAnimation
import com.selnotro.atwork.utils.animation.startByPushAnimation

class PushOrPullWebViewActivity: WebViewActivity() {

    val animationRoot: View
        get() = mRlRoot

    /**
     * onStart runs every time the activity becomes visible, so the push animation replays on each
     * return, not only the first.
     */
    override fun onStart() {
        super.onStart()
        startByPushAnimation(animationRoot)
    }

    /**
     * super.finish is not called here, so every finish call is handled only by
     * finishByPullAnimation on the root view.
     */
    override fun finish() {
        finishByPullAnimation(animationRoot)
    }

    companion object {
        @JvmStatic
        fun getRouteIntent(context: Context, webViewControlAction: WebViewControlAction): Intent {
            return Intent().apply {
                setClass(context, PushOrPullWebViewActivity::class.java)
                putExtra("DATA_WEBVIEW_CONTROL_ACTION", webViewControlAction)
            }
        }
    }
}
