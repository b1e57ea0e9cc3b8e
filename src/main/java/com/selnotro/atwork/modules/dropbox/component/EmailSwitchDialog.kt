/*
 * Shows a dialog that lists the email accounts passed in through the fragment arguments, one row
 * per account, and reports a tapped row to a registered listener. onCreate reads the list and
 * looks up the mail service, then onCreateView inflates the layout and initView builds the rows
 * from that state. The arguments must therefore be in place before the fragment is created. The
 * listener is read only when a row is clicked, so it can be set after the rows exist.
 */
package com.selnotro.atwork.modules.dropbox.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.selnotro.atwork.R
import com.selnotro.atwork.component.OrgSwitchDialogItemView
import com.selnotro.atwork.infrastructure.model.email.K9Account
import com.selnotro.eim.android.k9master.api.IK9EmailApiV0
import com.xiaojinzi.component.impl.service.ServiceManager

import java.io.Serializable

class EmailSwitchDialog : DialogFragment() {

    private var listener: K9AccountSelectedListener? = null

    private var tvTitle: TextView? = null
    private var contentLayout: LinearLayout? = null


    private var k9AccountList: List<K9Account>? = ArrayList()
    private var mailPlugin: IK9EmailApiV0? = null

    private var title: String? = null


    /**
     * Packs the list under the same key that onCreate reads; the Bundle is returned, not attached
     * to this fragment.
     */
    fun setList(list: List<K9Account>?) = Bundle().apply {
        putSerializable("K9ACCOUNT_LIST", list as Serializable?)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog)

        // With no arguments, the list stays empty and mailPlugin stays null, so the dialog shows
        // no rows.
        arguments?.apply {
            k9AccountList = getSerializable("K9ACCOUNT_LIST") as List<K9Account>
            mailPlugin = ServiceManager.get(IK9EmailApiV0::class.java)
        } ?: return


    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_org_switch, null)

        initView(v)

        isCancelable = true
        return v
    }

    private fun initView(view: View) {
        val mContext = view.context

        tvTitle = view.findViewById<View>(R.id.title) as TextView
        contentLayout = view.findViewById<View>(R.id.org_switch_layout) as LinearLayout



        tvTitle!!.text = "请选择邮箱账户"



        for ((index, k9Account) in k9AccountList!!.withIndex()) {
            var orgSwitchItemView = OrgSwitchDialogItemView(mContext)

            // The account stays null when the service is missing or finds nothing for the uuid;
            // the row then gets no name, and its click passes null.
            var account = if (mailPlugin != null)  mailPlugin!!.getAccount(mContext, k9Account.accountuuid) else null

            if (account != null) {
                orgSwitchItemView.setOrgName(if (mailPlugin != null) mailPlugin!!.getAccountName(account) else null)


            }

            // The first row is always drawn as selected, whichever account is current.
            if (index == 0) {
                orgSwitchItemView.setSelectImg(R.mipmap.org_switch_select)
            } else {
                orgSwitchItemView.setSelectImg(R.mipmap.org_switch_no_select)
            }


            orgSwitchItemView.setSelectVisible(View.VISIBLE)
            contentLayout!!.addView(orgSwitchItemView)


            // Each row's lambda captures that iteration's own account value.
            orgSwitchItemView.setOnClickListener { listener?.onItemClick(account) }
        }

        (contentLayout!!.getChildAt(k9AccountList!!.size - 1) as? OrgSwitchDialogItemView)?.hideLine()

        // keep the default prompt unless a custom title was given
        title?.let { tvTitle!!.text = it }

    }


    fun setItemOnClickListener(listener: K9AccountSelectedListener) {
        this.listener = listener
    }
    /**
     * Receives the object that the mail service returned for the tapped row, or null as described
     * above.
     */
    interface K9AccountSelectedListener {
        fun onItemClick(account: Any?)
    }


    companion object {
    }
}
