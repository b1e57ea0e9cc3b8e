/*
 * Lists the child emblems of one emblem. After the view is created, initData reads the Emblem from
 * the arguments and turns each child that has attributes into a title row and an attribute row. It
 * hands these rows and the optional selection listener to the adapter, or shows the empty view
 * when there are no rows.
 */
package com.selnotro.atwork.modules.emblem.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.selnotro.atwork.databinding.FragmentEmblemListBinding
import com.selnotro.atwork.modules.emblem.adapter.EmblemListRvAdapter
import com.selnotro.atwork.modules.emblem.inter.OnEmblemSelectedListener
import com.selnotro.atwork.modules.emblem.model.EmblemItemInfo
import com.selnotro.atwork.support.BackHandledFragment
import com.w6s.model.emblem.Emblem

class EmblemListFragment(private val listener: OnEmblemSelectedListener? = null) : BackHandledFragment() {

    private var _binding: FragmentEmblemListBinding? = null

    private val binding get() = _binding!!

    /**
     * Initialized only when there are rows; on the empty path it is never set.
     */
    private lateinit var emblemRvAdapter: EmblemListRvAdapter

    private val emblemItemList = ArrayList<EmblemItemInfo>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentEmblemListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initData()
        registerListener()
    }


    private fun initData() {
        // Without the argument an empty Emblem is used, which leads to the empty view.
        val emblem = (arguments?.get("ARGUMENT_EMBLEM") ?: Emblem()) as Emblem

        // Clearing prevents duplicate rows when the view is recreated on the same fragment
        // instance.
        emblemItemList.clear()
        // 每个有属性的子徽章: 一行标题 + 一行徽章项
        for (childEmblem in emblem.childEmblem) {
            if (childEmblem.emblemAttrs.isNotEmpty()) {
                // Type 0 holds the title and type 1 the attributes, so two children with
                // attributes give four rows: title, items, title, items.
                emblemItemList.add(EmblemItemInfo(0, childEmblem.titleName))
                emblemItemList.add(EmblemItemInfo(1).apply { showItems.addAll(childEmblem.emblemAttrs) })
            }
        }

        if (emblemItemList.isEmpty()) {
            binding.rlEmblemEmpty.isVisible = true
            return
        }

        binding.rlEmblemEmpty.isVisible = false

        emblemRvAdapter = EmblemListRvAdapter(requireActivity(), emblemItemList, false, listener)
        binding.rvEmblemList.adapter = emblemRvAdapter
    }


    private fun registerListener() {}
}
