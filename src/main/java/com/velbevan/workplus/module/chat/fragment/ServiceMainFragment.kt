/*
 * Shows a service account's main page. onCreateView inflates the binding, and onViewCreated reads
 * the app from the host activity's intent, not from fragment arguments. With no app, only the
 * title bar and an empty intro are filled and no pages are built. Otherwise a ViewModel scoped to
 * this fragment and the app go into a pager adapter, the tab layout is linked to the pager, and
 * each tab gets the adapter's custom view.
 */
package com.velbevan.workplus.module.chat.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.velbevan.workplus.module.chat.adapter.ServiceMainPagerAdapter
import com.velbevan.workplus.module.chat.vm.ServiceMainVM
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentServiceMainBinding
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.support.BackHandledFragment
import com.w6s.model.MessageTags

/**
 * A service account's (app's) main page, opened by ServiceMainActivity with the app
 * (INTENT_SERVICE_APP): its name and intro on top, and its published messages, filterable by tag.
 */
class ServiceMainFragment : BackHandledFragment() {

    /**
     * Assigned in onCreateView, which runs before onViewCreated, so the later accesses find it
     * set.
     */
    lateinit var binding: FragmentServiceMainBinding

    /** The tag the message list is filtered by; null for all messages. */
    var currentMsgTag: MessageTags? = null

    private var appBundles: AppBundles? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentServiceMainBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read from the activity's intent, so this fragment depends on the activity that hosts it.
        @Suppress("DEPRECATION")
        appBundles = requireActivity().intent.getParcelableExtra("INTENT_SERVICE_APP")
        val app = appBundles
        binding.titleBar.findViewById<TextView>(R.id.title_bar_common_title).text = app?.getTitleI18n(requireContext()) ?: ""
        binding.titleBar.findViewById<View>(R.id.title_bar_common_back).setOnClickListener { finish() }
        binding.vTopView.tvIntro.text = app?.mIntro
        // Without an app the title is "", the intro is null, and no pager or tabs are created.
        if (app == null) {
            return
        }
        // ViewModelProvider(this) ties the ViewModel to this fragment, not to the activity.
        val serviceMainVM = ViewModelProvider(this)[ServiceMainVM::class.java]
        val pagerAdapter = ServiceMainPagerAdapter(this, serviceMainVM, app)
        binding.viewPager.adapter = pagerAdapter
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views can only be
        // set after it, as the loop below does.
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        for (i in 0 until pagerAdapter.count) {
            binding.tabLayout.getTabAt(i)?.customView = pagerAdapter.getTabView(requireContext(), i)
        }
    }
}
