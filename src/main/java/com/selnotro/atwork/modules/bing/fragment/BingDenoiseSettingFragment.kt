/*
 * Settings screen with one switch for the denoise flag. When the view is created, it sets the
 * title, loads the stored flag from BingShareInfo into the switch, and then wires up the back
 * button and the switch. A click does not toggle the switch by itself: the handler toggles it and
 * writes the new state back, so the stored value follows each tap.
 */
package com.selnotro.atwork.modules.bing.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentBingDenoiseSettingBinding
import com.selnotro.atwork.infrastructure.shared.BingShareInfo

class BingDenoiseSettingFragment : BingBaseFragment() {

    private var _binding: FragmentBingDenoiseSettingBinding? = null
    private val binding get() = _binding!!

    /**
     * Holds only the value read at start. Later taps update the switch and the stored setting, but
     * not this field.
     */
    private var isDenoise = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentBingDenoiseSettingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        initData()
        registerListener()
    }
    private fun initView() {
        binding.vBingSettingTitle.titleBarCommonTitle.text = getString(R.string.setting)
    }

    private fun initData() {
        isDenoise = BingShareInfo.getInstance().getDenoise(requireContext())
        binding.denoiseSwitcher.isChecked = isDenoise
    }

    private fun registerListener() {
        binding.vBingSettingTitle.titleBarCommonBack.setOnClickListener {
            mActivity.finish()
        }

        binding.denoiseSwitcher.setOnClickNotPerformToggle {
            binding.denoiseSwitcher.toggle()
            BingShareInfo.getInstance().setDenoise(requireContext(), binding.denoiseSwitcher.isChecked)
        }
    }

}
