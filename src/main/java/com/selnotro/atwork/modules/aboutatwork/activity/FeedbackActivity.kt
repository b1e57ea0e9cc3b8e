/*
 * Shows the feedback form and checks that the text is not blank, then posts it with
 * FeedbackNetService from the activity's lifecycle scope. The app bundle from the intent, if there
 * is one, labels the app choice. It is sent only when the app radio button is checked.
 */
package com.selnotro.atwork.modules.aboutatwork.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.setting.FeedbackNetService
import com.selnotro.atwork.databinding.FragmentFeedbackBinding
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.support.BaseActivity
import com.velbevan.workplus.ui.component.AtworkToast
import kotlinx.coroutines.launch

/** Sends the user's feedback, about the app bundle it was opened for when there is one. */
class FeedbackActivity : BaseActivity() {

    private lateinit var binding: FragmentFeedbackBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FragmentFeedbackBinding.bind(layoutInflater.inflate(R.layout.fragment_feedback, null))
        setContentView(binding.root)
        val appBundles = intent.getParcelableExtra<AppBundles>(DATA_APP_BUNDLES)
        binding.title.titleBarCommonTitle.text = "意见反馈"
        binding.title.titleBarCommonBack.setOnClickListener { finish() }
        appBundles?.let { binding.tvSelectApp.text = it.getTitleI18n(this) }
        binding.tvSend.text = "发送"
        binding.tvSend.setOnClickListener { send(appBundles) }
    }

    private fun send(appBundles: AppBundles?) {
        // Surrounding whitespace is trimmed, so text of only spaces counts as empty and sends
        // nothing.
        val content = binding.feedbackEdit.text?.toString()?.trim().orEmpty()
        if (content.isEmpty()) {
            AtworkToast.showToast("请输入反馈内容")
            return
        }
        // Disabled while the request runs so a second tap can't send the same feedback twice. It
        // is enabled again whatever the outcome.
        binding.tvSend.isEnabled = false
        lifecycleScope.launch {
            // No attachments are sent. The bundle goes along only when it exists and the app
            // option is checked; otherwise null is passed.
            val success = FeedbackNetService.instance.postFeedback(this@FeedbackActivity, content, appBundles.takeIf { binding.rbApp.isChecked }, emptyList())
            binding.tvSend.isEnabled = true
            if (success) {
                AtworkToast.showToast("反馈成功")
                // On success the screen closes. On failure it stays open with the text kept, so it
                // can be sent again.
                finish()
            } else {
                AtworkToast.showToast("反馈失败")
            }
        }
    }

    companion object {
        private const val DATA_APP_BUNDLES = "DATA_APP_BUNDLES"

        fun getIntent(context: Context, appBundles: AppBundles?): Intent =
            Intent(context, FeedbackActivity::class.java).putExtra(DATA_APP_BUNDLES, appBundles)
    }
}
