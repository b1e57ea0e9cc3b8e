package com.selnotro.atwork.modules.group.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.orgization.Organization
import com.selnotro.atwork.infrastructure.model.orgization.data.EmployeeResult
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.contact.activity.EmployeeTreeActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.support.BaseActivity
import com.velbevan.db.service.repository.OrganizationRepository
import com.velbevan.workplus.module.contact.fragment.CheckSelectedContactsFragment
import com.velbevan.workplus.module.contact.fragment.EmployeeTreeFragmentV2
import com.velbevan.workplus.ui.component.AtworkToast

/**
 * The people picker: the current organisation's tree ([EmployeeTreeFragmentV2], given the action as
 * "DATA_USER_SELECT_PARAMS") and the people chosen so far ([selectedList], starting from
 * SelectedContactList), which "已选择" shows in [CheckSelectedContactsFragment]. At most
 * [UserSelectControlAction.max] of them (-1: any number). "确定" hands the chosen ones back
 * (SelectedContactList and the result intent).
 */
class UserSelectActivity : BaseActivity() {

    /** Whether the screen picks people or only shows them. */
    enum class SelectMode {
        SELECT,
        NO_SELECT,
    }

    companion object {
        const val DATA_USER_SELECT_CONTROL_ACTION = "DATA_USER_SELECT_CONTROL_ACTION"

        const val DATA_SELECTED_CONTACTS = "DATA_SELECTED_CONTACTS"

        /** Set while people are picked to send a picture to. */
        @JvmField
        var fromSendImage = false

        @JvmStatic
        fun getIntent(context: Context, action: UserSelectControlAction): Intent =
            Intent(context, UserSelectActivity::class.java).putExtra(DATA_USER_SELECT_CONTROL_ACTION, action)
    }

    lateinit var controlAction: UserSelectControlAction
        private set

    /** The people picked, in the order they were picked. */
    val selectedList = ArrayList<ShowListItem>()

    lateinit var confirmView: TextView
        private set

    /** Opens the chosen list. */
    lateinit var selectedView: TextView
        private set

    fun getSelectedList(): List<ShowListItem> = selectedList

    /** The ids that may not be picked (the caller's already chosen contacts). */
    val notAllowedSelectedStringList = ArrayList<String>()

    private var confirmed = false

    /** Confirms the picks, as the confirm button does. */
    fun doClickOkAction() = confirm()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        controlAction = intent.getParcelableExtra(DATA_USER_SELECT_CONTROL_ACTION) ?: UserSelectControlAction()
        val chosen = SelectedContactList.getContactList()
        if (controlAction.isNeedSetNotAllowList) {
            notAllowedSelectedStringList.addAll(chosen.map { it.id })
        } else {
            selectedList.addAll(chosen)
        }

        setContentView(R.layout.activity_user_select)
        val titleBar = findViewById<View>(R.id.title_bar_user_select)
        titleBar.findViewById<TextView>(R.id.title_bar_common_title).setText(R.string.select_contact_title)
        titleBar.findViewById<ImageView>(R.id.title_bar_common_back).setOnClickListener { onBackPressed() }
        confirmView = findViewById(R.id.tv_user_select_confirm)
        confirmView.setOnClickListener { confirm() }
        selectedView = findViewById(R.id.tv_user_select_selected)
        selectedView.setOnClickListener { showSelected() }
        findViewById<View>(R.id.ll_user_select_bottom).visibility =
            if (SelectMode.SELECT == controlAction.selectMode) View.VISIBLE else View.GONE
        refreshConfirmView()

        if (null == supportFragmentManager.findFragmentById(R.id.fragmentContainer)) {
            val orgCode = PersonalShareInfo.getInstance().getCurrentOrg(this)
            val organization = orgCode?.let { OrganizationRepository.getInstance().queryOrganizationSync(this, it) } ?: Organization()
            val tree = EmployeeTreeFragmentV2().apply {
                arguments = Bundle().apply {
                    putParcelable("DATA_USER_SELECT_PARAMS", controlAction)
                    putParcelable(EmployeeTreeActivity.DATA_ORG, organization)
                }
            }
            supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, tree).commit()
        }
    }

    /** Shows the chosen list over the tree; its back and OK buttons return to the tree. */
    private fun showSelected() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, CheckSelectedContactsFragment())
            .addToBackStack(null)
            .commit()
    }

    /** Picks the person, or lets go of one picked; past the action's max the pick is refused. */
    fun action(contact: ShowListItem) {
        val picked = selectedList.indexOfFirst { it.id == contact.id }
        if (picked >= 0) {
            selectedList.removeAt(picked)
            contact.select(false)
        } else if (controlAction.max in 0..selectedList.size) {
            AtworkToast.showToast(controlAction.maxTip.ifEmpty { "最多选择${controlAction.max}人" })
        } else {
            selectedList.add(contact)
            contact.select(true)
        }
        refreshConfirmView()
    }

    private fun refreshConfirmView() {
        confirmView.isEnabled = selectedList.isNotEmpty()
        confirmView.text = if (selectedList.isEmpty()) getString(R.string.confirm) else getString(R.string.confirm) + "(${selectedList.size})"
        selectedView.text = getString(R.string.selected_with_num, selectedList.size.toString())
    }

    /** Hands back the picks: a colleague picked in the tree as the employee (its id is the user's). */
    private fun confirm() {
        confirmed = true
        val picked = selectedList.map { (it as? EmployeeResult)?.toEmployee() ?: it }
        SelectedContactList.setContactList(picked)
        setResult(Activity.RESULT_OK, Intent().putExtra(DATA_SELECTED_CONTACTS, ArrayList(picked)))
        finish()
    }

    /** The chosen list closes itself through finish(): that returns to the tree, not to the caller. */
    override fun finish() {
        if (!confirmed && supportFragmentManager.backStackEntryCount > 0) {
            setResult(Activity.RESULT_CANCELED)
            supportFragmentManager.popBackStack()
            refreshConfirmView()
            return
        }
        super.finish()
    }
}
