/*
 * Draws one tile of the launcher icon picker. setIcon sets the image and highlights the tile when
 * its id is the launcher icon the service currently reports as in use.
 */
package com.selnotro.atwork.modules.androidLauncherIcon.ui.component

import android.content.Context
import android.widget.LinearLayout
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.velbevan.workplus.resources.R.color
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.ViewAppIconDisplayItemBinding
import com.selnotro.atwork.modules.androidLauncherIcon.service.AndroidLaunchIconUpdateW6sService
import com.w6s.ctxApp

class AppIconItemView(context: Context) : LinearLayout(context) {

    val binding: ViewAppIconDisplayItemBinding = inflate(ViewAppIconDisplayItemBinding::inflate)

    fun setIcon(resId: Int) {
        // If the service's current id is -1, R.mipmap.icon_logo counts as the selected icon.
        // Otherwise only the id equal to the current one is selected. The highlight is re-read on
        // every call, so rebinding a tile refreshes it.
        binding.vAppIconRoot.background = if (resId == AndroidLaunchIconUpdateW6sService.currentAndroidLauncherIconResCheckAndroidComponent
            || (AndroidLaunchIconUpdateW6sService.currentAndroidLauncherIconResCheckAndroidComponent == -1 && resId == R.mipmap.icon_logo)) {
            ctxApp.resources.getDrawable(R.drawable.rect_emblem_selected, null)
        } else {
            // Unselected tiles get a plain white drawable built from a color resource.
            ctxApp.resources.getDrawable(color.white, null)
        }
        binding.ivAppIcon.setImageResource(resId)
    }
}
