/*
 * A picker that shows selectable work-status icons in a four-column grid, in this order: a title,
 * the commonly used icons, a divider, then the remaining icons. The icon list is loaded in a
 * lifecycleScope coroutine from WorkStatusManager into dataList. The adapter and the span lookup
 * both read that same list. Tapping an icon stores it in a result Intent on the activity and then
 * goes back.
 */
package com.selnotro.atwork.modules.workStatus.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager

import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentWorkStatusIconSelectBinding
import com.selnotro.atwork.modules.workStatus.model.WorkStatusIcon
import com.selnotro.atwork.modules.workStatus.service.WorkStatusManager
import com.selnotro.atwork.modules.workStatus.ui.adapter.WorkStatusIconSelectAdapter
import com.selnotro.atwork.modules.workStatus.ui.model.DisplaySelectWorkStatusIcon
import com.selnotro.atwork.modules.workStatus.ui.model.DisplaySelectWorkStatusIconDivider
import com.selnotro.atwork.modules.workStatus.ui.model.DisplaySelectWorkStatusIconTitle
import com.selnotro.atwork.modules.workStatus.ui.model.IDisplaySelectWorkStatusIcon
import com.selnotro.atwork.support.BackHandledPushOrPullFragment

import kotlinx.coroutines.launch

class WorkStatusIconSelectFragment : BackHandledPushOrPullFragment() {

    /**
     * This is set in onCreateView. The binding getter throws if it is used before then.
     */
    private var _binding: FragmentWorkStatusIconSelectBinding? = null

    /**
     * The adapter holds this same list instance, so any change must be followed by a notify call.
     */
    private val dataList = ArrayList<IDisplaySelectWorkStatusIcon>()
    private val adapter = WorkStatusIconSelectAdapter(dataList)

    private val binding
        get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentWorkStatusIconSelectBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
        initDataList()
        // initDataList only launches a coroutine, and that coroutine refills the list and notifies
        // the adapter again itself.
        adapter.notifyDataSetChanged()
        registerListener()
    }

    override fun getAnimationRoot(): View {
        return binding.clContent
    }

    private fun initViews() {
        binding.vTitleBar.titleBarCommonTitle.setText(R.string.select_status)
        // Title and divider items span all 4 columns, and each icon takes one cell. For example, 6
        // common icons give a title row, a row of 4 icons, a row of 2, then the divider row.
        binding.rvWorkStatusSelect.layoutManager = GridLayoutManager(context, 4).also {
            it.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val currentItem = dataList[position]

                    if (currentItem is DisplaySelectWorkStatusIconTitle) {
                        return 4
                    }

                    if (currentItem is DisplaySelectWorkStatusIconDivider) {
                        return 4
                    }

                    return 1
                }

            }

        }
        binding.rvWorkStatusSelect.adapter = adapter
    }

    private fun registerListener() {
        binding.vTitleBar.titleBarCommonBack.setOnClickListener {
            onBackPressed()
        }

        // A click on rlRoot closes the picker the same way the back button does.
        binding.rlRoot.setOnClickListener {
            onBackPressed()
        }

        adapter.setOnItemClickListener { adapter, view, position ->
            val selectedItem = dataList[position]
            if (selectedItem is DisplaySelectWorkStatusIcon) {
                // An entry with a null icon is ignored, and no result is set.
                val item = selectedItem.icon ?: return@setOnItemClickListener

                (Intent().putExtra(WorkStatusIcon::class.java.toString(), item)).let {
                    // The result is set on the hosting activity before onBackPressed runs.
                    mActivity.setResult(Activity.RESULT_OK, it)
                }

                onBackPressed()
            }

        }
    }

    private fun initDataList() {
        lifecycleScope.launch {
            val totalSelectIconItems = WorkStatusManager.getWorkStatusIconCanSelect()
            // Clearing the list first stops items from being added twice if the list is loaded
            // again.
            dataList.clear()
            // This order must match the span lookup, which gives full-width rows only to the title
            // and divider entries.
            dataList.add(DisplaySelectWorkStatusIconTitle())
            dataList.addAll(totalSelectIconItems.commonUsedItems.map {
                DisplaySelectWorkStatusIcon(it)
            })

            dataList.add(DisplaySelectWorkStatusIconDivider())
            dataList.addAll(totalSelectIconItems.items.map {
                DisplaySelectWorkStatusIcon(it)
            })
            adapter.notifyDataSetChanged()
        }
    }
}
