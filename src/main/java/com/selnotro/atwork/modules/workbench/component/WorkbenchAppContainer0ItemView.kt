/*
 * Renders one cell of a workbench app container: the app's icon, localized title, an optional
 * remove icon and a light-app notice, or an "add" placeholder when the cell holds no app. Each
 * constructor fills ivAppRemoveView from the inflated binding. refreshView with the wrapper sets
 * the skin-dependent icon background and handles the placeholder case, then passes the bundle to
 * refreshView(AppBundles), which sets the notice view last.
 */
package com.selnotro.atwork.modules.workbench.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.ComponentWorkbenchItemAppContainer0Binding
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCard
import com.selnotro.atwork.modules.main.data.TabNoticeManager
import com.selnotro.atwork.modules.workbench.model.WorkbenchAppContainerItemDataWrapper
import com.selnotro.atwork.utils.AppIconHelper
import com.w6s.ctxApp

class WorkbenchAppContainer0ItemView : RelativeLayout {

    /**
     * Assigned in findViews during either constructor, so it is set before any caller can read it.
     */
    lateinit var ivAppRemoveView: ImageView

    /**
     * Property initializers run before secondary constructor bodies, so findViews already sees the
     * inflated binding.
     */
    private val binding = inflate(ComponentWorkbenchItemAppContainer0Binding::inflate)

    constructor(context: Context?) : super(context) {
        findViews()
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        findViews()
        initViews()
    }

    private fun findViews() {
        ivAppRemoveView = binding.ivAppRemove
    }

    private fun initViews() {

    }

    fun refreshView(itemDataWrapper: WorkbenchAppContainerItemDataWrapper, workbenchCard: WorkbenchCard?) {
        // Show the icon shadow only when the skin surface is plain white
        if (ctxApp.getColor(com.velbevan.workplus.resources.R.color.white) == SkinThemeResource.getColor(ctxApp, com.velbevan.workplus.resources.skin.R.color.skin_surface_background1_normal)) {
            binding.rlIconBg.setBackgroundResource(R.mipmap.icon_app_shadow_bg)
        } else {
            // Resource id 0 clears the shadow, so a reused view does not keep it after the skin
            // changes.
            binding.rlIconBg.setBackgroundResource(0)
        }


        val appBundle = itemDataWrapper.appBundle
        // A null bundle means an empty slot: the title, remove icon and notice are hidden, and the
        // method returns before the admin check.
        if (appBundle == null) {
            binding.ivAppIcon.setImageResource(R.mipmap.icon_item_workbench_card_app_add)
            binding.tvAppName.text = ""
            binding.tvAppName.visibility = View.GONE
            binding.ivAppRemove.visibility = View.GONE
            binding.vAppItemView.visibility = View.GONE
            return
        }

        // Only an explicit true shows the remove icon; a null card or false hides it.
        binding.ivAppRemove.visibility = if (workbenchCard?.adminDisplay == true) View.VISIBLE else View.GONE

        refreshView(appBundle)

    }

    /**
     * This overload changes neither the remove icon nor the icon background.
     */
    fun refreshView(appBundle: AppBundles) {
        AppIconHelper.setAppIcon(context, appBundle, binding.ivAppIcon, true)
        binding.tvAppName.text = appBundle.getTitleI18n(ctxApp)
        binding.tvAppName.visibility = View.VISIBLE
        refreshLightNotice(appBundle)
    }

    private fun refreshLightNotice(appBundle: AppBundles) {
        // Every path that does not show a notice ends at GONE, so a reused view never keeps an old
        // notice.
        if (appBundle.isLightAppBundle) {
            val lightNoticeData = TabNoticeManager.getInstance().getLightNoticeData(appBundle.mBundleId)
            if (lightNoticeData != null && lightNoticeData.shouldShowNotice()) {
                binding.vAppItemView.refreshLightNotice(lightNoticeData)
                binding.vAppItemView.visibility = View.VISIBLE
                return
            }
        }
        binding.vAppItemView.visibility = View.GONE
    }

}
