/*
 * Builds a login choice screen: after inflation it sets the title, makes one range of the protocol
 * text tappable and wires the click handlers. Three options each start their own activity, but
 * only while the fragment is attached, and the back image closes the screen. The view fields are
 * filled by findViews and read by initDatas and registerListener, so those two rely on findViews
 * having run first; a still-null field makes its ?. step do nothing.
 */
package com.selnotro.atwork.modules.login.fragment

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.login.activity.SzienPhoneLoginActivity
import com.selnotro.atwork.modules.login.activity.SzientFaceAuthActivity
import com.selnotro.atwork.modules.login.activity.SzientPwdLoginActivity
import com.selnotro.atwork.modules.widget.util.WidgetTextClickable
import com.selnotro.atwork.support.BackHandledFragment

class SzientLoginFragment : BackHandledFragment() {

    private var tvLoginProtocol: TextView? = null
    private var title: TextView? = null
    private var rlFaceAuth: RelativeLayout? = null
    private var rlPhoneNum: RelativeLayout? = null
    private var tvLegalLogin: TextView? = null
    private var szientBack: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_szient_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initDatas()
        registerListener()
    }

    /**
     * A null view leaves every field null, which quietly turns the later setup steps into no-ops.
     */
    override fun findViews(view: View?) {
        title = view?.findViewById(R.id.szient_title)
        szientBack = view?.findViewById(R.id.szient_back)
        rlFaceAuth = view?.findViewById(R.id.rl_face_auth)
        rlPhoneNum = view?.findViewById(R.id.rl_phone_num)
        tvLegalLogin = view?.findViewById(R.id.tv_legal_login)
        tvLoginProtocol = view?.findViewById(R.id.tv_login_protocol)
    }

    private fun initDatas() {

        title?.text = "登录"

        val loginProtocolContent: String = getString(R.string.szient_login_protocol)
        // With SPAN_EXCLUSIVE_EXCLUSIVE the range 12 to 20 covers indices 12 through 19, so the
        // resource string needs at least 20 characters or setSpan throws
        // IndexOutOfBoundsException.
        val loginProtocolSP = SpannableString(loginProtocolContent)

        // characters 12..20 of the protocol text open the protocol page
        loginProtocolSP.setSpan(
            WidgetTextClickable(
                context!!,
                protocolClickListener
            ),
            12,
            20,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        tvLoginProtocol?.text = loginProtocolSP
        // LinkMovementMethod routes taps on the text to clickable spans; without it the range
        // would not respond.
        tvLoginProtocol?.movementMethod = LinkMovementMethod.getInstance()

    }

    private fun registerListener() {

        szientBack?.setOnClickListener {
            finish()
        }

        rlFaceAuth?.setOnClickListener {

            // The early return keeps context!! from throwing on a tap that arrives after the
            // fragment is detached.
            if (isAdded.not()){
                return@setOnClickListener
            }
            SzientFaceAuthActivity.startActivity(context!!)

        }

        rlPhoneNum?.setOnClickListener {

            // Same attachment guard as the face option.
            if (isAdded.not()){
                return@setOnClickListener
            }
            SzienPhoneLoginActivity.startActivity(context!!)

        }

        tvLegalLogin?.setOnClickListener {

            // Same attachment guard as the face option.
            if (isAdded.not()){
                return@setOnClickListener
            }
            SzientPwdLoginActivity.startActivity(context!!)

        }

    }

    /**
     * Because this is a property initializer, the listener already exists when initDatas passes it
     * to the span, and getString runs only at tap time.
     */
    private val protocolClickListener = View.OnClickListener {

        val controlAction = WebViewControlAction.newAction()
            .setUrl("www.baidu.com")
            .setTitle(getString(R.string.new_register))
            .setNeedShare(false)

        startActivity(WebViewActivity.getIntent(mActivity, controlAction))

    }

}
