package com.selnotro.atwork.modules.group.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckedTextView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.selnotro.atwork.api.sdk.Employee.EmployeeSyncNetService
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.support.BaseActivity
import com.velbevan.threadGear.AsyncTaskThreadPool
import com.velbevan.workplus.ui.component.AtworkToast
import com.w6s.runOnMainThread

/**
 * Picks people from the employees of the user's current organisation, as the action says: at
 * most [UserSelectControlAction.max] of them (-1: any number), without the user when the action
 * hides "me". "确定" hands the picked ones back (SelectedContactList and the result intent).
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

    /** The people offered. */
    val employees = ArrayList<Employee>()

    /** The people picked, in the order they were picked. */
    val selectedList = ArrayList<ShowListItem>()

    lateinit var listView: ListView
        private set

    lateinit var confirmView: TextView
        private set

    private lateinit var adapter: ArrayAdapter<Employee>

    fun getSelectedList(): List<ShowListItem> = selectedList

    /** The ids that may not be picked (the caller's already chosen contacts). */
    val notAllowedSelectedStringList = ArrayList<String>()

    /** Confirms the picks, as the confirm button does. */
    fun doClickOkAction() = confirm()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        controlAction = intent.getParcelableExtra(DATA_USER_SELECT_CONTROL_ACTION) ?: UserSelectControlAction()

        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        confirmView = TextView(this)
        confirmView.setPadding(32, 32, 32, 32)
        confirmView.setOnClickListener { confirm() }
        confirmView.visibility = if (SelectMode.SELECT == controlAction.selectMode) View.VISIBLE else View.GONE
        root.addView(confirmView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        listView = ListView(this)
        adapter = object : ArrayAdapter<Employee>(this, android.R.layout.simple_list_item_multiple_choice, employees) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent) as CheckedTextView
                view.text = employees[position].title
                return view
            }
        }
        listView.adapter = adapter
        if (SelectMode.SELECT == controlAction.selectMode) {
            listView.choiceMode = ListView.CHOICE_MODE_MULTIPLE
            listView.setOnItemClickListener { _, _, position, _ -> action(employees[position]) }
        }
        root.addView(listView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
        refreshConfirmView()

        val orgCode = PersonalShareInfo.getInstance().getCurrentOrg(this)
        AsyncTaskThreadPool.getInstance().execute {
            val loaded = if (orgCode.isNullOrEmpty()) emptyList() else EmployeeSyncNetService.getInstance().queryOrgEmployeesSync(this, orgCode)
            val shown = if (controlAction.isSuggestiveHideMe) loaded.filterNot { User.isYou(this, it.userId) } else loaded
            runOnMainThread {
                employees.clear()
                employees.addAll(shown)
                adapter.notifyDataSetChanged()
                refreshChecks()
            }
        }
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
        refreshChecks()
    }

    private fun refreshChecks() {
        employees.forEachIndexed { index, employee -> listView.setItemChecked(index, selectedList.any { it.id == employee.id }) }
        refreshConfirmView()
    }

    private fun refreshConfirmView() {
        confirmView.isEnabled = selectedList.isNotEmpty()
        confirmView.text = if (selectedList.isEmpty()) "确定" else "确定(${selectedList.size})"
    }

    private fun confirm() {
        SelectedContactList.setContactList(selectedList)
        setResult(Activity.RESULT_OK, Intent().putExtra(DATA_SELECTED_CONTACTS, ArrayList(selectedList)))
        finish()
    }
}
