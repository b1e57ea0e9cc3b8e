/*
 * Shows the face-recognition agreement as one page built in code and reports the user's choice
 * through the activity result. Callers build the launch intent with getFaceProtocolIntent, which
 * may carry a FaceBizInfo. AgreementFragment lays out a title, the agreement text and an agree
 * button. Agreeing reads that FaceBizInfo back from the launching intent and echoes it in a
 * RESULT_OK result, while back sets RESULT_CANCELED. The intent extra is the only state passed
 * from launch to result.
 */
package com.selnotro.atwork.modules.login.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.IntentCompat
import androidx.fragment.app.Fragment
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.faceBio.facep.responseModel.FaceBizInfo
import com.selnotro.atwork.support.BackHandledFragment

/**
 * The agreement the user signs before face recognition is used: agreeing returns RESULT_OK with
 * the face business info the caller passed ([INTENT_FACE_AGREEMENT_INFO]); leaving returns
 * RESULT_CANCELED.
 */
class LoginSignAgreementActivity : BasicLoginActivity() {

    override fun createFragment(): Fragment = AgreementFragment()

    override fun needLoginStatus(): Boolean = false

    /** The agreement page. */
    class AgreementFragment : BackHandledFragment() {

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val context = inflater.context
            // 24 dp converted to pixels and truncated, e.g. 48 px at density 2.0. It is used for
            // the page padding and for the gap around the agreement text.
            val padding = (24 * context.resources.displayMetrics.density).toInt()
            return LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(padding, padding, padding, padding)
                addView(TextView(context).apply {
                    text = FACE_AGREEMENT_TITLE
                    textSize = 20f
                })
                addView(TextView(context).apply {
                    text = FACE_AGREEMENT_CONTENT
                    setPadding(0, padding, 0, padding)
                })
                addView(Button(context).apply {
                    // TAG_AGREE is public, so the agree button can be found by its tag.
                    tag = TAG_AGREE
                    setText(R.string.agreed)
                    setOnClickListener { agree() }
                })
            }
        }

        /**
         * The FaceBizInfo is read from the activity's launching intent, not from fragment
         * arguments, and is copied into the result only when present. Without it the caller still
         * gets RESULT_OK, with an empty intent.
         */
        private fun agree() {
            val activity = requireActivity()
            val result = Intent()
            IntentCompat.getParcelableExtra(activity.intent, INTENT_FACE_AGREEMENT_INFO, FaceBizInfo::class.java)?.let {
                result.putExtra(INTENT_FACE_AGREEMENT_INFO, it)
            }
            activity.setResult(Activity.RESULT_OK, result)
            activity.finish()
        }

        override fun onBackPressed(): Boolean {
            // The result is set before finishing so that the caller receives RESULT_CANCELED.
            requireActivity().setResult(Activity.RESULT_CANCELED)
            finish()
            return true
        }
    }

    companion object {
        /** Extra (in and out): the face business info of the recognition being agreed to. */
        const val INTENT_FACE_AGREEMENT_INFO = "INTENT_FACE_AGREEMENT_INFO"

        const val TAG_AGREE = "agreement_agree"

        private const val FACE_AGREEMENT_TITLE = "人脸识别服务协议"
        private const val FACE_AGREEMENT_CONTENT = "使用人脸识别前，请阅读并同意：您的人脸图像仅用于本应用的身份核验。"

        @JvmStatic
        fun getFaceProtocolIntent(context: Context, faceBizInfo: FaceBizInfo?): Intent {
            // A null faceBizInfo adds no extra, and agreeing then returns no info.
            val intent = Intent(context, LoginSignAgreementActivity::class.java)
            faceBizInfo?.let { intent.putExtra(INTENT_FACE_AGREEMENT_INFO, it) }
            return intent
        }
    }
}
