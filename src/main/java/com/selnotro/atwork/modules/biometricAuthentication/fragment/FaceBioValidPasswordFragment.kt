/*
 * Asks the user to type the login password again and compares it with the password on the
 * logged-in user's basic record from LoginUserInfo. The right-hand text of the title bar works as
 * the verify button. A match shows a success toast, sets RESULT_OK and leaves through
 * onBackPressed. A mismatch sets RESULT_CANCELED, shows a failure toast and keeps the page open.
 * onBackPressed passes the stored code to the host activity and finishes that activity directly.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.support.BackHandledFragment

/**
 * @Description 登录密码校验页面
 **/
class FaceBioValidPasswordFragment: BackHandledFragment() {


    private lateinit var tvTitle: TextView

    private lateinit var ivBack: ImageView
    private lateinit var tvValid: TextView

    private lateinit var edPwd: EditText

    /**
     * 0 equals Activity.RESULT_CANCELED, so leaving without a match reports cancellation.
     */
    private var returnResultCode: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_face_bio_valid_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
        registerListener()
    }

    override fun findViews(view: View) {
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvValid = view.findViewById(R.id.title_bar_common_right_text)
        edPwd = view.findViewById(R.id.et_input_password)
    }

    private fun initUI() {
        // Sets up the shared title bar with a back icon, this page's title and the verify text.
        ivBack.setImageResource(R.mipmap.icon_remove_back)
        tvTitle.text = getString(R.string.valid_login_password)

        tvValid.visibility = View.VISIBLE
        tvValid.text = getString(R.string.valid)
    }

    private fun registerListener() {
        ivBack.setOnClickListener {
            onBackPressed()
        }

        tvValid.setOnClickListener {
            // Exact string comparison with no trimming: typing "abc " when the stored password is
            // "abc" fails.
            if (edPwd.text.toString() == LoginUserInfo.getInstance().getLoginUserBasic(context).password) {
                AtworkToast.showToast(getString(R.string.face_bio_password_valid_success))
                returnResultCode = Activity.RESULT_OK
                onBackPressed()
            } else {
                returnResultCode = Activity.RESULT_CANCELED
                alertError()
            }
        }
    }

    /**
     * Calls the activity's finish itself rather than the base class finish, and returns false, not
     * true.
     */
    override fun onBackPressed(): Boolean {
        activity?.setResult(returnResultCode)
        activity?.finish()
        return false
    }

    /**
     * The only feedback on a mismatch; the typed password stays in the field for editing.
     */
    private fun alertError() {
        AtworkToast.showToast(getString(R.string.face_bio_password_valid_failure))
    }
}
