/*
 * Hosts an EmblemDetailFragment in a single-fragment activity. Callers launch it through getIntent
 * or startActivity, and both put the emblem id in the INTENT_EMBLEM_ID extra.
 */
package com.selnotro.atwork.modules.emblem.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.emblem.fragment.EmblemDetailFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** One emblem in full, with its avatar portrait. */
class EmblemDetailActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = EmblemDetailFragment()

    companion object {
        @JvmStatic
        fun getIntent(context: Context, emblemId: String): Intent =
            Intent(context, EmblemDetailActivity::class.java).putExtra("INTENT_EMBLEM_ID", emblemId)

        @JvmStatic
        fun startActivity(context: Context, emblemId: String) = context.startActivity(getIntent(context, emblemId))
    }
}
