package com.selnotro.atwork.modules.discussion.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.chatDetail.ChatDetailFeature
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager
import com.selnotro.atwork.modules.discussion.manager.extension.queryDiscussionFlow
import com.selnotro.atwork.utils.ErrorHandleUtil
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The group's feature entries (its template's app and custom entries): a tap opens the entry for
 * change; the two rows below add an app entry or a custom entry.
 */
class DiscussionManagerEntryActivity : AppCompatActivity() {

    private lateinit var discussion: Discussion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_discussion_manager_entry)
        @Suppress("DEPRECATION")
        discussion = intent.getParcelableExtra(Discussion::class.java.toString()) ?: run {
            finish()
            return
        }
        findViewById<TextView>(R.id.title_bar_common_title).setText(R.string.discussion_entry_manager)
        findViewById<android.view.View>(R.id.title_bar_common_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_add_app_entry).setOnClickListener {
            DiscussionAddOrModifyAppEntryActivity.startActivity(this, discussion)
        }
        findViewById<TextView>(R.id.tv_add_custom_entry).setOnClickListener {
            DiscussionAddOrModifyCustomEntryActivity.startActivity(this, discussion)
        }
        showEntries(discussion.discussionTemplate.features.orEmpty())
    }

    override fun onResume() {
        super.onResume()
        // the entries may have changed in the add or modify screens
        DiscussionManager.getInstance().queryDiscussionFlow(this, discussion.mDiscussionId, true)
            .onEach {
                discussion = it
                showEntries(it.discussionTemplate.features.orEmpty())
            }
            .catch { ErrorHandleUtil.handleError(it) }
            .launchIn(lifecycleScope)
    }

    private fun showEntries(features: List<ChatDetailFeature>) {
        val container = findViewById<LinearLayout>(R.id.ll_entries)
        container.removeAllViews()
        features.filter { it.isAppFeature || ChatDetailFeature.FEATURE_CUSTOM.equals(it.feature, ignoreCase = true) }.sorted().forEach { feature ->
            val row = TextView(this).apply {
                text = feature.name
                minHeight = (48 * resources.displayMetrics.density).toInt()
                setPadding((16 * resources.displayMetrics.density).toInt(), 0, 0, 0)
                gravity = android.view.Gravity.CENTER_VERTICAL
                setOnClickListener {
                    if (feature.isAppFeature) {
                        DiscussionAddOrModifyAppEntryActivity.startActivity(this@DiscussionManagerEntryActivity, discussion, feature)
                    } else {
                        DiscussionAddOrModifyCustomEntryActivity.startActivity(this@DiscussionManagerEntryActivity, discussion, feature)
                    }
                }
            }
            container.addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    companion object {
        @JvmStatic
        fun startActivity(context: Context, discussion: Discussion) {
            val intent = Intent(context, DiscussionManagerEntryActivity::class.java)
            intent.putExtra(Discussion::class.java.toString(), discussion)
            context.startActivity(intent)
        }
    }
}
