/*
 * Opens a screen whose fragment is a SelectShareMessageDetailFragment, with the merge message id
 * passed in as an Intent extra.
 */
package com.selnotro.atwork.modules.chat.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.chat.fragment.SelectShareMessageDetailFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class SelectShareMessageDetailActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return SelectShareMessageDetailFragment()
    }

    companion object {
        fun getIntent(context: Context?, mergeMessageId: String) : Intent {
            return Intent().apply {
                // Throws a NullPointerException when context is null, although the parameter type
                // allows null.
                setClass(context!!, SelectShareMessageDetailActivity::class.java)
                putExtra("MERGE_MESSAGE_ID", mergeMessageId)
            }
        }
    }


}
