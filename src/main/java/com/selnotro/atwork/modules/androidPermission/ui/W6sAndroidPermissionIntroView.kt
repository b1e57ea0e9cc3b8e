/*
 * Builds a panel that explains why a set of Android permissions is needed. It shows a title and
 * content text for the permission list and slides in from above. The view can only be made through
 * build, which first checks that both texts exist. The init block then makes room for the status
 * bar in fullscreen activities, starts the slide-in, and fills in the texts.
 */
package com.selnotro.atwork.modules.androidPermission.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.RelativeLayout
import androidx.core.view.isVisible
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.databinding.ViewAndroidPermissionIntroBinding
import com.selnotro.atwork.infrastructure.utils.ViewUtil
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil
import com.selnotro.atwork.modules.androidPermission.getIntroContent
import com.selnotro.atwork.modules.androidPermission.getIntroTitle

@SuppressLint("ViewConstructor")
class W6sAndroidPermissionIntroView private constructor(context: Context, attrs: AttributeSet?, val permissions: List<String>): RelativeLayout(context, attrs) {

    companion object {
        fun build(context: Context, permissions: List<String>): W6sAndroidPermissionIntroView? {
            // Returns null when either text lookup yields null, so no panel is ever built with a
            // missing title or content; callers must handle null.
            getIntroTitle(context, permissions) ?: return null
            getIntroContent(context, permissions) ?: return null

            return W6sAndroidPermissionIntroView(context, null, permissions)
        }
    }

    /**
     * Declared above the init block, so the binding is inflated before init reads it.
     */
    private val binding = inflate(ViewAndroidPermissionIntroBinding::inflate)

    init {
        // In fullscreen, the placeholder view gets the status bar's height so the card sits below
        // the status bar.
        if (isFullscreen(context)) {
            ViewUtil.setHeight(binding.vFakeStatusbar, StatusBarUtil.getStatusBarHeight(context))
            binding.vFakeStatusbar.isVisible = true
        }

        expandAnimation()

        // The texts are looked up again here; if a lookup returns null, the layout's own text
        // stays.
        getIntroTitle(context, permissions)?.let { binding.tvTitle.text = it }
        getIntroContent(context, permissions)?.let { binding.tvContent.text = it }
    }

    /**
     * A context that is not an Activity always counts as not fullscreen.
     */
    private fun isFullscreen(context: Context) =
        context is Activity && StatusBarUtil.isFullscreen(context)

    private fun expandAnimation() {
        // Y moves from -1.0 to 0.0 of the card's own height, so it starts one full card height
        // above its place and slides down; X never changes.
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        )

        animation.duration = 300
        // Keeps the card at its final position once the 300 ms slide ends.
        animation.fillAfter = true
        binding.llCardRoot.startAnimation(animation)
    }
}
