/*
 * Builds a phone-login screen with the same steps as the plain login fragment: inflate, then set
 * the title, make two ranges of the tips text tappable and wire the listeners. The login button
 * starts the intent that LoginHelper.getLogoutIntent builds for the host activity. The tips icon
 * flips an agreement flag and its image, and the back image closes the screen. Both tip links open
 * WebViewActivity with identical settings. The view fields come from findViews, so a missing view
 * makes the other setup steps skip silently.
 */
package com.selnotro.atwork.modules.login.fragment

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.login.util.LoginHelper
import com.selnotro.atwork.modules.widget.util.WidgetTextClickable
import com.selnotro.atwork.support.BackHandledFragment

class SzientPhoneLoginFragment : BackHandledFragment() {

    private var title: TextView? = null
    private var szientBack: ImageView? = null
    private var bt_phone_login: RelativeLayout? = null
    private var iv_tips: ImageView? = null
    private var tv_tips: TextView? = null
    /**
     * Starts false each time the fragment instance is created and changes only through taps on the
     * tips icon; it is held in a plain field and nothing here saves it.
     */
    private var isAgree: Boolean = false
    private var et_phone: EditText? = null
    private var et_phone_num_sms_code: EditText? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_szient_phone_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initDatas()
        registerListener()
    }

    override fun findViews(view: View?) {
        title = view?.findViewById(R.id.szient_title)
        szientBack = view?.findViewById(R.id.szient_back)
        et_phone = view?.findViewById(R.id.et_phone)
        et_phone_num_sms_code = view?.findViewById(R.id.et_phone_num_sms_code)
        bt_phone_login = view?.findViewById(R.id.bt_phone_login)
        iv_tips = view?.findViewById(R.id.iv_tips)
        tv_tips = view?.findViewById(R.id.tv_tips)
    }

    private fun initDatas() {

        title?.text = "登录"

        // The tips string needs at least 48 characters because the second span ends there; a
        // shorter resource makes setSpan throw IndexOutOfBoundsException.
        val loginProtocolContent: String = getString(R.string.szient_login_tips)
        val loginProtocolSP = SpannableString(loginProtocolContent)

        // two clickable ranges in the tips text: user agreement and personal info policy
        loginProtocolSP.setSpan(
            WidgetTextClickable(
                context!!,
                userTipclickListener
            ),
            29, 37,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // The first range, 29 to 37, covers indices 29 through 36, and this one covers 38 through
        // 47, so index 37 between them stays plain, untappable text.
        loginProtocolSP.setSpan(
            WidgetTextClickable(
                context!!,
                personTipclickListener
            ),
            38, 48,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        tv_tips?.text = loginProtocolSP
        // LinkMovementMethod is what delivers taps on the text to the two spans.
        tv_tips?.movementMethod = LinkMovementMethod.getInstance();
    }

    private fun registerListener() {

        szientBack?.setOnClickListener {
            finish()
        }

        bt_phone_login?.setOnClickListener {

            // This returns early when the fragment is detached, since building the intent from
            // mActivity and calling startActivity need an attached fragment.
            if (isAdded.not()) {
                return@setOnClickListener
            }

            var intent = LoginHelper.getLogoutIntent(mActivity)
            startActivity(intent)

        }

        iv_tips?.setOnClickListener {
            // Each tap inverts isAgree and swaps the icon to match, so after any tap the image
            // reflects the flag; before the first tap the image is whatever the layout sets.
            if (isAgree) {
                isAgree = false
                iv_tips?.setImageResource(R.mipmap.icon_agreement_unselected)
            } else {
                isAgree = true
                iv_tips?.setImageResource(R.mipmap.icon_agreement_selected)
            }
        }

    }

    /**
     * Created as a property initializer, so it exists before initDatas attaches it; the page title
     * is read from resources at tap time.
     */
    private val userTipclickListener = View.OnClickListener {
        val controlAction =
            WebViewControlAction.newAction()
                .setUrl("www.baidu.com")
                .setTitle(getString(R.string.new_register))
                .setNeedShare(false)
        startActivity(WebViewActivity.getIntent(mActivity, controlAction))
    }

    /**
     * Opens the same page configuration as userTipclickListener; the two differ only in which text
     * range triggers them.
     */
    private val personTipclickListener = View.OnClickListener {
        val controlAction =
            WebViewControlAction.newAction()
                .setUrl("www.baidu.com")
                .setTitle(getString(R.string.new_register))
                .setNeedShare(false)
        startActivity(WebViewActivity.getIntent(mActivity, controlAction))
    }

}
