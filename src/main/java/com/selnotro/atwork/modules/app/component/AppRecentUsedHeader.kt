/*
 * Builds a header that shows the given bundles in a list under a recently used title, and opens a
 * tapped bundle through the shared search-result click handling.
 */
package com.selnotro.atwork.modules.app.component

import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.ViewRecentUsedBundleBinding
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.utils.language.LanguageUtil
import com.selnotro.atwork.modules.app.adapter.AppRecentUsedAdapter
import com.selnotro.atwork.modules.group.module.ServiceOpenAction
import com.selnotro.atwork.modules.search.model.SearchAction
import com.selnotro.atwork.modules.search.util.SearchHelper

/**
 * 最近使用的应用列表头部
 */
class AppRecentUsedHeader(context: FragmentActivity, recentUsedList: ArrayList<AppBundles>): LinearLayout(context) {

    private val binding = inflate(ViewRecentUsedBundleBinding::inflate)

    private var recentUsedAdapter = AppRecentUsedAdapter(context, recentUsedList)

    init {
        // The localized string is used only when the setting locale's language is not English
        // (ignoring case) and the context is a Chinese locale; every other case gets the fixed
        // English title.
        binding.tvRecentUsed.text = if ("en".equals(LanguageUtil.getCurrentSettingLocale(this.context).language, true).not() && LanguageUtil.isZhLocal(context)) {
            context.getString(R.string.recently_used)
        } else {
            "Recently Used"
        }

        recentUsedAdapter = AppRecentUsedAdapter(context, recentUsedList)
        binding.rvRecentUsed.adapter = recentUsedAdapter
        // The position indexes the constructor's list, so the adapter must be built from that same
        // list; the open action also asks for the chat detail.
        recentUsedAdapter.setOnItemClickListener { _, _, position ->
            SearchHelper.handleSearchResultCommonClick(context, "", recentUsedList[position], SearchAction.DEFAULT, ServiceOpenAction().apply {
                openChatDetail = true
            })
        }
    }

}
