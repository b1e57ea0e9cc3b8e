/*
 * Screen that shows the app's launcher icons in a four-column grid and lets the user switch the
 * icon. The icon list is copied from the service once, when the fragment is constructed. The
 * remote icon is added if it is missing. initView must run before registerListener, because the
 * listener needs the adapter that initView creates. A tap opens the service's change dialog, and
 * the dialog's callback redraws every tile so the highlight follows the service's new current id.
 */
package com.selnotro.atwork.modules.androidLauncherIcon.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentAppIconSettingBinding
import com.selnotro.atwork.modules.androidLauncherIcon.resourceIcon
import com.selnotro.atwork.modules.androidLauncherIcon.service.AndroidLaunchIconUpdateW6sService
import com.selnotro.atwork.modules.androidLauncherIcon.ui.adapter.AppIconDisplayAdapter
import com.selnotro.atwork.support.BackHandledFragment
import com.w6s.ctxApp

class AppIconSettingFragment : BackHandledFragment() {

    private var _binding: FragmentAppIconSettingBinding? = null

    /**
     * Throws if read before onCreateView has set _binding.
     */
    private val binding get() = _binding!!

    /**
     * Works on a new list, so adding the remote icon below does not change the service's own list.
     */
    private val appLocalLauncherIconsUsing = AndroidLaunchIconUpdateW6sService.appLocalLauncherIcons.toMutableList()

    /**
     * Runs at construction, before any view exists. The remote icon goes at the end of the list,
     * only if its resource id is not already there, so no duplicate tile appears.
     */
    init {
        AndroidLaunchIconUpdateW6sService.remoteShowMatchAppUpdateIcon?.let {
            if (!appLocalLauncherIconsUsing.contains(it.resourceIcon(ctxApp))) {
                appLocalLauncherIconsUsing.add(it.resourceIcon(ctxApp))
            }
        }
    }

    private lateinit var appIconDisplayAdapter: AppIconDisplayAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentAppIconSettingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        registerListener()
    }

    private fun initView() {
        binding.titleBarAppIconSetting.titleBarCommonTitle.text = getString(R.string.app_icons)

        // The adapter gets the same list instance, so the grid shows the list as it stood after
        // init.
        appIconDisplayAdapter = AppIconDisplayAdapter(requireContext(), appLocalLauncherIconsUsing)
        binding.rvAppIcons.run {
            layoutManager = GridLayoutManager(context, 4)
            adapter = appIconDisplayAdapter
        }
    }

    private fun registerListener() {
        binding.titleBarAppIconSetting.titleBarCommonBack.setOnClickListener { finish() }

        // Taps on the icon already in use do nothing. When the current id is -1, position 0 is
        // treated as in use, alongside the item view's icon_logo rule.
        appIconDisplayAdapter.setOnItemClickListener { _, _, position ->
            if ((AndroidLaunchIconUpdateW6sService.currentAndroidLauncherIconResCheckAndroidComponent == -1 && position == 0)
                || appLocalLauncherIconsUsing[position] == AndroidLaunchIconUpdateW6sService.currentAndroidLauncherIconResCheckAndroidComponent) {
                return@setOnItemClickListener
            }

            //切换应用icon显示
            val layoutIconName = requireContext().resources.getResourceEntryName(appLocalLauncherIconsUsing[position])
            AndroidLaunchIconUpdateW6sService.showIconChangeDialog(
                requireContext(),
                true,
                AndroidLaunchIconUpdateW6sService.getAppUpdateIconManually(layoutIconName!!)
            ) {
                // Redraws all tiles so each setIcon call re-checks which one is current.
                appIconDisplayAdapter.notifyDataSetChanged()
            }
        }
    }

}
