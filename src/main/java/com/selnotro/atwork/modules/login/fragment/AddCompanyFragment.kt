/*
 * First of two screens for creating an organisation. The next button checks the typed name and
 * passes it to AddUserInfoActivity under ADD_COMPANY_INFO. Views come from LoginForms and are kept
 * in lateinit fields set in onCreateView, so the click handler wired in onViewCreated can read
 * them.
 */
package com.selnotro.atwork.modules.login.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.login.activity.AddUserInfoActivity
import com.selnotro.atwork.support.BackHandledFragment

/** Creating an organisation, first step: its name; the user's own details come next. */
class AddCompanyFragment : BackHandledFragment() {

    private lateinit var etCompanyName: EditText
    private lateinit var tvTip: TextView
    private lateinit var btnNext: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        etCompanyName = LoginForms.edit(context, TAG_COMPANY_NAME, "请输入组织名称")
        tvTip = LoginForms.tip(context, TAG_TIP)
        btnNext = LoginForms.button(context, TAG_NEXT, "下一步")
        return LoginForms.column(context, LoginForms.title(context, getString(R.string.create_organization)), etCompanyName, tvTip, btnNext)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnNext.setOnClickListener {
            // The name is trimmed, so input of only spaces counts as empty and shows the tip
            // instead of moving on.
            val name = etCompanyName.text.toString().trim()
            if (name.isEmpty()) {
                tvTip.text = "请输入组织名称"
                return@setOnClickListener
            }
            // Clears any earlier tip. This screen is not finished, so it stays under the next one.
            tvTip.text = ""
            startActivity(Intent(mActivity, AddUserInfoActivity::class.java).putExtra(AddUserInfoActivity.ADD_COMPANY_INFO, name))
        }
    }

    companion object {
        const val TAG_COMPANY_NAME = "company_name"
        const val TAG_TIP = "company_tip"
        const val TAG_NEXT = "company_next"
    }
}
