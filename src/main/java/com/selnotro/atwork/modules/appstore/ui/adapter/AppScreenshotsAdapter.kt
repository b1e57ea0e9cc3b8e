/*
 * Adapter that binds each screenshot string to a new AppScreenshotView through setShortcutId,
 * skipping null items and null holders.
 */
package com.selnotro.atwork.modules.appstore.ui.adapter

import android.content.Context
import android.view.ViewGroup

import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.modules.appstore.ui.component.AppScreenshotView

class AppScreenshotsAdapter(private val ctx: Context, screenshots: MutableList<String>) :
    BaseQuickAdapter<String, ScreenshotVH>(screenshots) {

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): ScreenshotVH {
        // Views are built from the adapter's context rather than from the parent's.
        return ScreenshotVH(AppScreenshotView(ctx))
    }


    override fun convert(helper: ScreenshotVH?, item: String?) {
        item ?: return
        helper?.appScreenshotView?.setShortcutId(item)
    }

}
