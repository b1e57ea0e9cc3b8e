package com.selnotro.atwork.modules.bing.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.manager.BingManagerV2
import com.selnotro.atwork.modules.bing.api.BingSyncNetService
import com.selnotro.atwork.support.BaseActivity
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.velbevan.workplus.ui.component.AtworkToast
import com.w6s.model.bing.Bing
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Urging a bing's members who have not confirmed it: each is listed (all ticked at first), and
 * the sender urges the ticked ones in the app, by SMS or by phone.
 */
class BingUrgeActivity : BaseActivity() {

    private lateinit var memberList: LinearLayout
    private val memberBoxes = LinkedHashMap<String, CheckBox>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bingId = intent.getStringExtra(DATA_BING_ID)
        if (bingId.isNullOrEmpty()) {
            AtworkToast.showResToast(R.string.params_error)
            finish()
            return
        }
        memberList = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        root.addView(TextView(this).apply { text = getString(R.string.bing_urge) })
        root.addView(TextView(this).apply { text = getString(R.string.bing_unconfirmed_members) })
        root.addView(memberList)
        listOf(
            R.string.bing_internal_notify to TYPE_APP,
            R.string.bing_sms_notify to TYPE_SMS,
            R.string.bing_tel_notify to TYPE_TEL,
        ).forEach { (title, type) ->
            root.addView(TextView(this).apply {
                text = getString(title)
                setOnClickListener { urge(bingId, type) }
            })
        }
        setContentView(root)

        BingManagerV2.INSTANCE.getBingInCache(bingId)?.let { showMembers(it) }
        val appContext = applicationContext
        lifecycleScope.launch {
            val fetched = withContext(Dispatchers.IO) { runCatching { BingManagerV2.INSTANCE.queryBingSync(appContext, bingId) } }
            fetched.onSuccess { showMembers(it) }.onFailure { ErrorHandleUtil.handleError(it) }
        }
    }

    private fun showMembers(bing: Bing) {
        val unticked = memberBoxes.filterValues { !it.isChecked }.keys.toSet()
        memberBoxes.clear()
        memberList.removeAllViews()
        bing.unConfirmList.forEach { userId ->
            val name = bing.members.firstOrNull { it.participantId == userId }?.participantTitle?.takeIf { it.isNotEmpty() } ?: userId
            val box = CheckBox(this).apply {
                text = name
                isChecked = userId !in unticked
            }
            memberBoxes[userId] = box
            memberList.addView(box)
        }
    }

    /** Urges the ticked members; none ticked is refused before any call. */
    private fun urge(bingId: String, type: String) {
        val members = memberBoxes.filterValues { it.isChecked }.keys.toList()
        if (members.isEmpty()) {
            AtworkToast.showResToast(R.string.bing_urge_no_member)
            return
        }
        val appContext = applicationContext
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) { BingSyncNetService.urgeBing(appContext, bingId, type, members) }
            if (!result.isRequestSuccess) {
                ErrorHandleUtil.handleError(NetworkHttpResultErrorHandler.toException(result))
                return@launch
            }
            AtworkToast.showResToast(R.string.bing_urge_success)
            finish()
        }
    }

    companion object {
        const val DATA_BING_ID = "DATA_BING_ID"
        const val TYPE_APP = "app"
        const val TYPE_SMS = "sms"
        const val TYPE_TEL = "tel"

        @JvmStatic
        fun startActivity(activity: Activity, bingId: String) {
            activity.startActivity(Intent(activity, BingUrgeActivity::class.java).putExtra(DATA_BING_ID, bingId))
        }
    }
}
