package com.selnotro.atwork.modules.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksTab
import com.selnotro.atwork.modules.main.model.MainTabFilterResult
import com.selnotro.atwork.modules.workbench.manager.WorkbenchManager

/** The workbench tab: the current organisation's workbench, by name. */
class WorkbenchTabFragment : TabFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val workbench = WorkbenchManager.getCurrentOrgWorkbenchWithoutContent()
        content.addView(line(context, workbench?.name ?: MainTabFilterResult.getDomainWorkBenchName()))
        return page(context, content)
    }

    companion object {
        @JvmStatic
        fun newInstance(tab: BeeWorksTab) = WorkbenchTabFragment().withTab(tab)
    }
}
