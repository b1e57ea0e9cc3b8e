/*
 * Shows an app store bundle passed in the fragment arguments and lets the user install, open or
 * remove it. The bundle's own fields are drawn at once. The owning App is then queried in a
 * coroutine, which adds the install count and a fallback description. The install and remove
 * callbacks update the local bundle and App copies, then redraw both parts, but only while the
 * view still exists.
 */
package com.selnotro.atwork.modules.appstore.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentAppDetailBinding
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.app.route.UrlRouteHelper
import com.selnotro.atwork.modules.app.service.manualInstallAppBundle
import com.selnotro.atwork.modules.app.service.manualRemoveAppBundle
import com.selnotro.atwork.modules.app.service.queryAppOrNullSuspend
import com.selnotro.atwork.support.BackHandledFragment
import com.velbevan.ktx.coroutine.getCoroutineScope
import kotlinx.coroutines.launch

/**
 * An app bundle of the app store: its name, icon, description and how many installed it, with
 * install (or open) and remove.
 */
class AppDetailFragment : BackHandledFragment() {

    private var _binding: FragmentAppDetailBinding? = null

    /**
     * This is valid only between onCreateView and onDestroyView, so code that can run later, such
     * as async callbacks, must test _binding instead.
     */
    private val binding: FragmentAppDetailBinding
        get() = _binding!!

    private lateinit var appBundle: AppBundles

    private var app: App? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentAppDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The bundle is stored under the AppBundles class-name string as its key, and a missing
        // argument throws here.
        appBundle = requireArguments().getParcelable(AppBundles::class.java.toString())!!

        binding.titleBarAppDetail.titleBarCommonTitle.text = getString(R.string.app_detail)
        binding.titleBarAppDetail.titleBarCommonBack.setOnClickListener { requireActivity().finish() }
        refreshBundleViews()

        binding.tvAppOps.setOnClickListener { onOps() }
        binding.vDeleteApp.setOnClickListener { onRemove() }

        requireContext().getCoroutineScope().launch {
            app = AppManager.getInstance().queryAppOrNullSuspend(requireContext(), appBundle.appId, appBundle.mOrgId, true)
            // The query can finish after the view is destroyed, and binding would throw at that
            // point.
            if (_binding != null) {
                refreshAppViews()
            }
        }
    }

    private fun refreshBundleViews() {
        binding.tvAppName.text = appBundle.getTitleI18n(requireContext())
        binding.tvAppDesc.text = appBundle.mIntro
        binding.tvAppOps.setText(if (appBundle.mIsAppInstalled) R.string.open else R.string.install)
        binding.vDeleteApp.visibility = if (appBundle.mIsAppInstalled) View.VISIBLE else View.GONE
    }

    private fun refreshAppViews() {
        val app = app ?: return
        binding.tvInstallCount.text = app.mInstallCount.toString()
        // The bundle's intro wins, and the app's intro only fills a description that is still
        // empty.
        if (binding.tvAppDesc.text.isNullOrEmpty()) {
            binding.tvAppDesc.text = app.mAppIntro
        }
    }

    /** Installed: opens the bundle; otherwise installs it. */
    private fun onOps() {
        if (appBundle.mIsAppInstalled) {
            UrlRouteHelper.routeApp(requireContext(), appBundle)
            return
        }
        // Counts are adjusted locally rather than queried again: for example, 5 installs show as 6
        // after a successful install.
        manualInstallAppBundle(requireActivity(), appBundle, null) {
            appBundle.mIsAppInstalled = true
            app?.let { it.mInstallCount += 1 }
            if (_binding != null) {
                refreshBundleViews()
                refreshAppViews()
            }
        }
    }

    private fun onRemove() {
        manualRemoveAppBundle(requireActivity(), appBundle, null) {
            appBundle.mIsAppInstalled = false
            // The count is floored at zero, so a count of 0 stays 0 instead of becoming -1.
            app?.let { it.mInstallCount = (it.mInstallCount - 1).coerceAtLeast(0) }
            if (_binding != null) {
                refreshBundleViews()
                refreshAppViews()
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // Back closes the whole screen, the same as the title bar's back button, and reports the
        // press as handled.
        finish()
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A null binding tells the pending callbacks above that the view is gone.
        _binding = null
    }
}
