package com.selnotro.atwork.modules.search.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.search.fragment.SearchFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** Hosts the search of users, groups, messages and apps (the main screen's search entries). */
class SearchActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = SearchFragment()

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent = Intent(context, SearchActivity::class.java)
    }
}
