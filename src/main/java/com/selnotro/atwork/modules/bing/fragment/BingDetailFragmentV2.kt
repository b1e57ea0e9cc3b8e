package com.selnotro.atwork.modules.bing.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.selnotro.atwork.R
import com.selnotro.atwork.manager.BingManagerV2
import com.selnotro.atwork.modules.bing.activity.BingDetailActivityV2
import com.selnotro.atwork.modules.bing.repository.BingDetailRepository
import com.selnotro.atwork.modules.bing.util.BingBoradcastHelper
import com.selnotro.atwork.modules.bing.util.showBingAttachments
import com.selnotro.atwork.modules.bing.util.showBingContent
import com.selnotro.atwork.modules.bing.util.showBingSource
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.velbevan.workplus.ui.component.AtworkToast
import com.w6s.model.bing.Bing
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One bing: its text (or voice length), where it came from, its attachments, who has not confirmed
 * it yet, and, for a receiver who has not, the confirm button.
 */
class BingDetailFragmentV2 : BingBaseFragment() {

    private lateinit var tvBingTitle: TextView
    private lateinit var vBingVoice: View
    private lateinit var tvVoiceDuration: TextView
    private lateinit var tvBingSource: TextView
    private lateinit var vAttachmentLayout: LinearLayout
    private lateinit var tvStatus: TextView
    private lateinit var tvConfirm: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        tvBingTitle = TextView(context)
        vBingVoice = LinearLayout(context)
        tvVoiceDuration = TextView(context).also { (vBingVoice as LinearLayout).addView(it) }
        tvBingSource = TextView(context)
        vAttachmentLayout = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        tvStatus = TextView(context)
        tvConfirm = TextView(context).apply {
            text = getString(R.string.bing_confirm)
            visibility = View.GONE
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            listOf(tvBingTitle, vBingVoice, tvBingSource, vAttachmentLayout, tvStatus, tvConfirm).forEach { addView(it) }
        }
    }

    override fun findViews(view: View) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bingId = arguments?.getString(BingDetailActivityV2.DATA_BING_ID)
        if (bingId.isNullOrEmpty()) {
            AtworkToast.showResToast(R.string.params_error)
            mActivity.finish()
            return
        }
        BingManagerV2.INSTANCE.getBingInCache(bingId)?.let { show(it) }
        val appContext = requireContext().applicationContext
        lifecycleScope.launch {
            val fetched = withContext(Dispatchers.IO) { runCatching { BingManagerV2.INSTANCE.queryBingSync(appContext, bingId) } }
            fetched.onSuccess { show(it) }.onFailure { ErrorHandleUtil.handleError(it) }
        }
        tvConfirm.setOnClickListener { confirm(bingId) }
    }

    private fun show(bing: Bing) {
        showBingContent(tvBingTitle, vBingVoice, tvVoiceDuration, bing)
        showBingSource(requireContext(), tvBingSource, bing)
        showBingAttachments(requireContext(), vAttachmentLayout, bing, null)
        tvStatus.text = if (bing.unConfirmList.isEmpty()) getString(R.string.bing_all_read)
            else getString(R.string.bing_someone_unread, bing.unConfirmList.size.toString())
        tvConfirm.visibility = if (!bing.isBingCreator && !bing.isConfirmed) View.VISIBLE else View.GONE
    }

    private fun confirm(bingId: String) {
        BingDetailRepository().confirmBing(requireContext().applicationContext, bingId)
            .flowOn(Dispatchers.IO)
            .onEach {
                show(it)
                BingBoradcastHelper.sendRefreshBingBroadcast(requireContext(), it.bingId, 1)
                AtworkToast.showResToast(R.string.bing_confirm_success)
            }
            .catch { ErrorHandleUtil.handleError(it) }
            .launchIn(lifecycleScope)
    }

    override fun onBackPressed(): Boolean {
        finish()
        return false
    }
}
