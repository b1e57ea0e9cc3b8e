/*
 * Shows the contacts that are currently selected, lets the user remove them, and hands the
 * remaining list back to the host activity as its result on leaving. initData picks the source of
 * the list: the host UserSelectActivity's selection, a "SELECTED_CONTACTS" argument, or the
 * selectedContacts live data of the shared EmployeeTreeVM. selectedEmployeeList is the one list
 * used by the adapter, by removals and by the result intent. initView must run before initData,
 * because initData uses the adapter.
 */
package com.velbevan.workplus.module.contact.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import com.velbevan.workplus.module.contact.adapter.CheckSelectedContactAdapter
import com.velbevan.workplus.module.contact.inter.OnSelectedContactRemoveListener
import com.velbevan.workplus.module.contact.vm.EmployeeTreeVM
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentSelectedContactsBinding
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.orgization.data.EmployeeResult
import com.selnotro.atwork.infrastructure.vm.VMStore
import com.selnotro.atwork.infrastructure.vm.vMStores
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.listener.SelectedChangedListener
import com.selnotro.atwork.support.BackHandledFragment

class CheckSelectedContactsFragment : BackHandledFragment(), OnSelectedContactRemoveListener, SelectedChangedListener {
    private var _binding: FragmentSelectedContactsBinding? = null

    /**
     * Throws if read before onCreateView has set _binding.
     */
    private val binding: FragmentSelectedContactsBinding
        get() = _binding!!

    private lateinit var checkSelectedContactAdapter: CheckSelectedContactAdapter

    // true when the selected contacts were handed over through the arguments
    private var commonCheck = false

    // shared store, so the tree view model is the same instance as in the other "EmployeeTree" screens
    private val store = if (vMStores.keys.contains("EmployeeTree")) {
        vMStores["EmployeeTree"] as VMStore
    } else {
        // When no screen has created the store yet, the new one is put into vMStores so that later
        // screens find and reuse it.
        VMStore().apply {
            vMStores["EmployeeTree"] = this
        }
    }.apply {
        // The fragment is registered on the store whichever branch produced it.
        register(this@CheckSelectedContactsFragment)
    }
    /**
     * The view model is created lazily in the store's viewModelStore, so it is the instance kept
     * there, not one tied to this fragment.
     */
    private val treeVM: EmployeeTreeVM by ViewModelLazy(
        EmployeeTreeVM::class,
        { store.viewModelStore },
        { ViewModelProvider.NewInstanceFactory() }
    )

    /**
     * The adapter gets this same list in initView, so every change is followed by setNewData to
     * refresh the view.
     */
    private val selectedEmployeeList = arrayListOf<ShowListItem>()

    private var currentNodeId = ""


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSelectedContactsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        registerListener()
    }

    /**
     * Back navigation submits the current selection the same way as the OK and back buttons.
     */
    override fun onBackPressed(): Boolean {
        backAndSubmitResult()
        return false
    }

    private fun registerListener() {
        binding.btnOk.setOnClickListener { this.backAndSubmitResult() }

        binding.tvBack.setOnClickListener { backAndSubmitResult() }
    }

    /**
     * The result holds the list as it is at this moment, after any removals, under
     * "CHECK_REMOTE_CONTACTS" with RESULT_OK.
     */
    private fun backAndSubmitResult() {
        Intent().apply {
            putExtra("CHECK_REMOTE_CONTACTS", selectedEmployeeList)
        }.also {
            requireActivity().setResult(Activity.RESULT_OK, it)
        }

        finish()
    }



    fun initData() {
        // The code below touches the binding and the activity, so it needs the fragment to be
        // attached.
        if (!isAdded) {
            return
        }

        // With this host, the list is copied from the activity's selection, the empty view shows
        // when it has no items, and the argument and view model paths are skipped.
        if (activity is UserSelectActivity) {
            binding.titleSelectedContacts.visibility = View.GONE

            (activity as UserSelectActivity).run {
                val selectedContacts = getSelectedList()
                selectedEmployeeList.clear()
                selectedEmployeeList.addAll(selectedContacts)
                checkSelectedContactAdapter.setNewData(selectedEmployeeList)

                binding.vNotData.visibility = if (!selectedEmployeeList.isEmpty()) View.GONE else View.VISIBLE
            }

            return
        }

        // The count title is filled from the argument's size; for example, three contacts fill
        // selected_with_num with "3". The list is not cleared before addAll.
        if (null != arguments?.get("SELECTED_CONTACTS")) {
            val selectedContacts = arguments?.get("SELECTED_CONTACTS") as java.util.ArrayList<ShowListItem>

            val title = getString(R.string.selected_with_num, selectedContacts.size.toString())

            refreshTvSelectCountLittleTitle(title)

            selectedEmployeeList.addAll(selectedContacts)


            checkSelectedContactAdapter.setNewData(selectedEmployeeList)

            commonCheck = true
        } else {
            // A missing CURRENT_NODE_ID becomes an empty string.
            currentNodeId = (arguments?.get("CURRENT_NODE_ID") ?: "") as String

            // Each update replaces the list with only the EmployeeResult values of the map, so
            // other ShowListItem types are dropped. The refresh is requested after the observer is
            // attached, so it receives the new value.
            treeVM.selectedContacts.observe(
                viewLifecycleOwner
            ) {
                selectedEmployeeList.clear()
                selectedEmployeeList.addAll(
                    it.values.filterIsInstance<EmployeeResult>()
                )

                checkSelectedContactAdapter.setNewData(selectedEmployeeList)
            }

            treeVM.refreshSelectedContacts()
        }
    }

    private fun initView() {

        checkSelectedContactAdapter = CheckSelectedContactAdapter(requireContext(), selectedEmployeeList, this)
        binding.rvSelectContacts.adapter = checkSelectedContactAdapter
    }




    private fun refreshTvSelectCountLittleTitle(title: String){
        binding.tvSelectCount.text = title
        // An empty title hides the count view.
        binding.tvSelectCount.visibility = if (title.isNotEmpty()) View.VISIBLE else View.GONE
    }




    /**
     * The selection-change callbacks do nothing here.
     */
    override fun selectContact(contact: ShowListItem) {

    }

    override fun selectContactList(contactList: MutableList<out ShowListItem>) {

    }

    override fun unSelectedContact(contact: ShowListItem) {

    }

    override fun unSelectedContactList(contactList: MutableList<out ShowListItem>) {

    }

    override fun onRemove(contactModel: ShowListItem) {

        // The item is deselected and passed to the host's action, so the host's selection keeps
        // matching this list.
        if (activity is UserSelectActivity) {
            val userSelectActivity = activity as UserSelectActivity
            contactModel.select(false)
            userSelectActivity.action(contactModel)
        }

        selectedEmployeeList.remove(contactModel)
        checkSelectedContactAdapter.setNewData(selectedEmployeeList)

        // The title is recomputed after removal; for example, removing one of four contacts shows
        // "3", and at zero the empty view appears.
        val title = getString(R.string.selected_with_num, selectedEmployeeList.size.toString())
        refreshTvSelectCountLittleTitle(title)

        binding.vNotData.visibility = if (!selectedEmployeeList.isEmpty()) View.GONE else View.VISIBLE
    }
}
