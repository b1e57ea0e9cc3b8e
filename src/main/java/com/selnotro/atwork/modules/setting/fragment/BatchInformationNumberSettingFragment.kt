/*
 * Shows one page per organisation the user belongs to. The current organisation comes first, then
 * the login organisations, with duplicates removed. Each page is a child fragment given its
 * organisation code as an argument, and titles come from the stored current name or the
 * repository, falling back to the code. The tab strip shows only when there is more than one page.
 */
package com.selnotro.atwork.modules.setting.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.selnotro.atwork.databinding.FragmentBatchInformationNumberSettingBinding
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.setting.adapter.BatchInformationNumberSettingPagerAdapter
import com.selnotro.atwork.support.BackHandledFragment
import com.velbevan.db.service.repository.OrganizationRepository

/**
 * The notices of service numbers, one page per organisation of the user (the current one first),
 * each listing that organisation's service apps with their notice switches.
 */
class BatchInformationNumberSettingFragment : BackHandledFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; binding may be read only between those
     * two.
     */
    private var _binding: FragmentBatchInformationNumberSettingBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentBatchInformationNumberSettingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.vInformationTitle.titleBarCommonTitle.text = "服务号消息通知"
        binding.vInformationTitle.titleBarCommonBack.setOnClickListener { finish() }

        val shareInfo = PersonalShareInfo.getInstance()
        val currentOrg = shareInfo.getCurrentOrg(mActivity)
        // An empty or missing current organisation is left out. With current "B" and login codes
        // ["A", "B"], distinct gives ["B", "A"].
        val orgCodes = (listOfNotNull(currentOrg?.takeIf { it.isNotEmpty() }) +
                OrganizationRepository.getInstance().queryLoginOrgCodeListSync(mActivity)).distinct()
        val titles = orgCodes.map {
            // Each title falls back to the bare code when no name is found.
            if (it == currentOrg) shareInfo.getUserCurrentOrgName(mActivity) ?: it
            else OrganizationRepository.getInstance().queryOrganizationSync(mActivity, it)?.getNameI18n(mActivity) ?: it
        }
        val pages = orgCodes.map { orgCode ->
            BatchInformationNumberSettingChildFragment().apply {
                // Each page gets its organisation code under ARG_ORG_CODE.
                arguments = Bundle().apply { putString(ARG_ORG_CODE, orgCode) }
            } as Fragment
        }
        val adapter = BatchInformationNumberSettingPagerAdapter(childFragmentManager, pages, titles)
        binding.vpInformation.adapter = adapter
        binding.orgTabLayout.setupWithViewPager(binding.vpInformation)
        // With zero or one page the tabs are hidden.
        binding.orgTabLayout.visibility = if (pages.size > 1) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the views are released while the fragment itself lives on.
        _binding = null
    }

    companion object {
        /** The child page's argument (the key its reader uses). */
        const val ARG_ORG_CODE = "ORG_COE"
    }
}
