/*
 * Shows or hides a draggable floating shortcut on a root view, based on per-attachment settings
 * read from DomainSettingsManager. checkAttach decides whether to attach: it needs the attachment
 * to be listed and both an icon and a route URL to be present. If any of these is missing, it
 * removes the existing shortcut instead. doAttachFloatView does the work, and it waits until the
 * root view has a measured size. The attachment string is also set as the view's tag, so later
 * calls find and reuse the same view instead of adding another.
 */
package com.selnotro.atwork.modules.floatView.service

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.OneShotPreDrawListener
import androidx.viewpager2.R
import com.bumptech.glide.Glide
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.utils.ImageViewUtil
import com.imuxuan.floatingview.EnFloatingView
import com.imuxuan.floatingview.FloatingMagnetView
import com.imuxuan.floatingview.MagnetViewListener

object FloatViewService {

    /**
     * Each access searches the floating view's tree again for the ImageView with the icon id from
     * the imported R class.
     */
    val EnFloatingView.ivIcon: ImageView
        get() {
            return findViewById<ImageView>(R.id.icon)
        }

    /**
     * The attachment string is both the settings key and the tag that identifies this shortcut's
     * view inside rootView.
     */
    fun checkAttach(attachment: String, rootView: ViewGroup) {
        val floatViewAttachment = DomainSettingsManager.getInstance().floatViewAttachment
        // The attachment is matched against the configured value while ignoring case.
        val needAttach = floatViewAttachment.contains(attachment, true)

        val floatViewIcon = DomainSettingsManager.getInstance().getFloatViewIcon(attachment)
        val floatViewRouteUrl = DomainSettingsManager.getInstance().getFloatViewRouteUrl(attachment)
        if (needAttach && floatViewIcon != null && floatViewRouteUrl != null) {

            // Before layout, width and height are 0, and the placement in doAttachFloatView would
            // be computed against an empty parent.
            if (rootView.width > 0 && rootView.height > 0) {
                doAttachFloatView(rootView, attachment, floatViewIcon, floatViewRouteUrl)
            } else {
                // wait until the root view has been measured
                OneShotPreDrawListener.add(rootView, Runnable {
                    doAttachFloatView(rootView, attachment, floatViewIcon, floatViewRouteUrl)
                })
            }

        } else {
            // Hides a previously added shortcut when it is no longer configured or its icon or
            // route is missing.
            val floatView = rootView.findViewWithTag<View>(attachment) as EnFloatingView?
            if (floatView != null) {
                rootView.removeView(floatView)
            }
        }
    }


    private fun doAttachFloatView(rootView: ViewGroup, attachment: String, floatViewIcon: String, floatViewRouteUrl: String) {
        // Reusing the tagged view means repeated calls only refresh the icon and click target,
        // rather than stacking duplicate shortcuts.
        var floatView = rootView.findViewWithTag<View>(attachment) as EnFloatingView?
        if (floatView == null) {
            floatView = EnFloatingView(rootView.context)
            floatView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            floatView.tag = attachment

            val attachedView: EnFloatingView = floatView
            // The view's own size is only known after it is measured. For example, with a
            // 1080x1920 root and a 150x150 view, x becomes 930 (right edge) and y becomes 885
            // (vertically centred).
            OneShotPreDrawListener.add(attachedView, Runnable {
                attachedView.x = (rootView.width - attachedView.width).toFloat()
                attachedView.y = (rootView.height - attachedView.height) / 2f
            })
            rootView.addView(floatView)
        }

        if (floatViewIcon.startsWith("local://")) {
            var resId: Int? = ImageViewUtil.getResourceInt(floatViewIcon.substringAfter("local://"))
            if (-1 == resId) {
                resId = null
            }

            resId?.let {
                floatView.ivIcon.setImageResource( it )
            }
        } else {
            // Any other icon value is handed to Glide as a loadable source.
            Glide.with(rootView.context).load(floatViewIcon).into(floatView.ivIcon);
        }

        // The listener is replaced on every call, so a click always uses the latest route URL.
        floatView.setMagnetViewListener(object : MagnetViewListener {
            override fun onRemove(magnetView: FloatingMagnetView?) {
            }

            override fun onClick(magnetView: FloatingMagnetView?) {
                // Opens the route with an ACTION_VIEW intent, started from the root view's
                // context.
                rootView.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(floatViewRouteUrl)))
            }
        })
    }
}
