/*
 * Shows and edits the dark mode setting: a follow-system switch and, when that is off, a manual
 * choice between dark and normal mode marked with tick icons. When the view is created, it sets
 * the title, paints the skin-colored section backgrounds and syncs the controls with the stored
 * mode. Each user action writes the mode with setDarkMode, refreshes only the views it affects,
 * then calls SkinThemeManager.reload. applySkin repaints the backgrounds when the skin changes.
 */
package com.selnotro.atwork.modules.setting.fragment

import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.resources.skin.R
import com.velbevan.workplus.skin.theme.SkinThemeManager
import com.velbevan.workplus.skin.theme.core.dark.isDarkModeAuto
import com.velbevan.workplus.skin.theme.core.dark.isDarkModeDark
import com.velbevan.workplus.skin.theme.core.dark.setDarkMode
import com.velbevan.workplus.skin.theme.core.skin.extension.toSkinColor
import com.selnotro.atwork.R as AppR
import com.selnotro.atwork.databinding.FragmentSettingDarkModeBinding
import com.selnotro.atwork.support.BackHandledFragment
import com.w6s.ctxApp

class DarkModeSettingFragment : BackHandledFragment(AppR.layout.fragment_setting_dark_mode) {

    private val binding: FragmentSettingDarkModeBinding by binding(FragmentSettingDarkModeBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
        registerListener()
    }

    private fun initViews() {
        binding.vDarkModeSettingTitle.titleBarCommonTitle.setText(AppR.string.dark_mode)
        refreshSkinUI()
        refreshDarkModeUI()
    }

    /**
     * Every value is read back from the stored mode, not kept in a field, so this can be rerun
     * after any write.
     */
    private fun refreshDarkModeUI() {
        binding.swFollowSystem.isChecked = isDarkModeAuto()
        binding.layerSelectionMode.visibility = if (isDarkModeAuto()) GONE else VISIBLE
        binding.tvManualSelectionLabel.visibility = if (isDarkModeAuto()) GONE else VISIBLE
        // The tick icons sit inside the manual section, so they only need syncing while that
        // section is visible.
        if (!isDarkModeAuto()) {
            refreshTickUI()
        }
    }

    private fun refreshTickUI() {
        if (isDarkModeDark()) {
            binding.ivSelectionDarkModeTick.visibility = VISIBLE
            // INVISIBLE rather than GONE keeps the hidden tick's layout space.
            binding.ivSelectionNormalModeTick.visibility = INVISIBLE
        } else {
            binding.ivSelectionDarkModeTick.visibility = INVISIBLE
            binding.ivSelectionNormalModeTick.visibility = VISIBLE
        }
    }

    private fun registerListener() {
        binding.vDarkModeSettingTitle.apply {
            titleBarCommonBack.setOnClickListener { onBackPressed() }
        }

        binding.layerSelectionDarkMode.setOnClickListener {
            setDarkMode(dark = true)
            refreshTickUI()
            SkinThemeManager.reload()
        }

        binding.layerSelectionNormalMode.setOnClickListener {
            setDarkMode(dark = false)
            refreshTickUI()
            SkinThemeManager.reload()
        }

        // The switch's checked state is reassigned by refreshDarkModeUI from the stored mode after
        // the write, so what it shows follows what was saved.
        binding.swFollowSystem.setOnClickNotPerformToggle {
            setDarkMode(!binding.swFollowSystem.isChecked)
            refreshDarkModeUI()
            SkinThemeManager.reload()
        }
    }

    override fun onBackPressed(): Boolean {
        finish()
        return false
    }

    override fun applySkin() {
        super.applySkin()
        refreshSkinUI()
    }

    /**
     * Runs at init and from applySkin, so both sections take the current skin's color.
     */
    private fun refreshSkinUI() {
        binding.layerFollowSystem.setBackgroundColor(toSkinColor(R.color.skin_surface_background1_normal, ctxApp))
        binding.layerSelectionMode.setBackgroundColor(toSkinColor(R.color.skin_surface_background1_normal, ctxApp))
    }
}
