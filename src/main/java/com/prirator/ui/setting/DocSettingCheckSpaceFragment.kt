/*
 * Shows how storage volumes are used, in a list limited by the constructor's checkType.
 * onViewCreated binds the RecyclerView to the adapter and then runs initData. initData takes the
 * current organisation as owner code, builds a request and a repository, and gives that repository
 * to the ViewModel. It then loads share space in a coroutine and observes the ViewModel's volume
 * list, filtering each emission before passing it to the adapter. onOrganizationSwitched reloads
 * through the same repository, so it relies on initData having run first.
 */
package com.prirator.ui.setting

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.prirator.R
import com.prirator.api.request.DocCommonReq
import com.prirator.model.Volume
import com.prirator.repository.CheckSpaceSizeRepository
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.ui.common.VolumeSpaceAdapter
import com.prirator.viewmodel.CheckSpaceSizeVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 功能介绍：查看容量空间分配情况的Fragment
 */
class DocSettingCheckSpaceFragment(private val checkType: String): DocsCenterBaseFragment () {

    /**
     * Created along with the fragment, so initView can attach it before any data arrives; the
     * observer in initData replaces its contents.
     */
    private val adapter = VolumeSpaceAdapter()

    /**
     * Set from the current organisation in initData and overwritten by onOrganizationSwitched.
     */
    private lateinit var ownerCode: String
    /**
     * Assigned only in initData; calling onOrganizationSwitched before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var repository: CheckSpaceSizeRepository
    private lateinit var checkSpaceSizeVM: CheckSpaceSizeVM
    private lateinit var rvSpaceSizeListView: RecyclerView

    override fun getLayoutResId(): Int = R.layout.fragment_doc_setting_check_space

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initData()
    }

    private fun initView(view: View) {
        rvSpaceSizeListView = view.findViewById(R.id.rv_space_used_list)
        rvSpaceSizeListView.adapter = adapter
    }

    private fun initData() {
        // When the fragment is detached this returns early, and every lateinit field set below
        // stays unassigned.
        context ?: return
        ownerCode = PersonalShareInfo.getInstance().getCurrentOrg(context)
        checkSpaceSizeVM = ViewModelProvider(this)[CheckSpaceSizeVM::class.java]
        val req = DocCommonReq.Builder(activity).ownerCode(ownerCode).build()
        repository = CheckSpaceSizeRepository(req)
        // The ViewModel and this fragment share one repository instance, so later loads run
        // against the same object.
        checkSpaceSizeVM.repository = repository

        lifecycleScope.launch(Dispatchers.Main) {
            repository.loadLocalShareSpace(req)
            // The observer is registered only after the load call returns. If volumeList is null,
            // nothing is observed and the list stays empty. viewLifecycleOwner stops delivery once
            // the view is destroyed.
            checkSpaceSizeVM.volumeList?.observe(viewLifecycleOwner, Observer<ArrayList<Volume>?> { newVolumes ->
                val volumes = filterDataByCheckType(newVolumes!!)
                adapter.setNewData(volumes)
            })
        }
    }

    /**
     * "employee" keeps employee volumes and renames them in place; "custom and org" keeps custom
     * and org volumes; any other checkType gives an empty list. For example, types [employee, org,
     * custom] with "custom and org" give [org, custom].
     */
    private fun filterDataByCheckType(newVolumes: ArrayList<Volume>): ArrayList<Volume>{
        val volumes = ArrayList<Volume>()
        newVolumes.forEach { volume ->
            if (checkType == "employee") {
                if (volume.volumeType == "employee") {
                    volume.name = getString(R.string.my_docs)
                    volumes.add(volume)
                }

            } else if (checkType == "custom and org") {
                if ((volume.volumeType == "custom" || volume.volumeType == "org")) {
                    volumes.add(volume)
                }
            }

        }
        return volumes
    }

    //orgCode 切换后组织的orgCode
    fun onOrganizationSwitched(orgCode: String) {
        // Only the owner code and the request are replaced; the repository, ViewModel and observer
        // from initData are reused.
        ownerCode = orgCode
        val req = DocCommonReq.Builder(activity).ownerCode(ownerCode).build()
        lifecycleScope.launch(Dispatchers.Main) {
            repository.loadLocalShareSpace(req)
        }
    }


}
