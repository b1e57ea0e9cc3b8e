/*
 * A bottom dialog lists every initialized federation as a row that is given the current
 * federation's serial number. The serial number travels in the fragment's arguments and is read
 * lazily on first use in initUI. Rows come from FederationManager once the view is created. Each
 * row can close the dialog through its handler, as can the close text and the root layout. The
 * view binding is only valid between onCreateView and onDestroyView.
 */
package com.selnotro.atwork.modules.federation.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velbevan.ktx.fragment.getArgumentsOrPut
import com.velbevan.workplus.resources.skin.R
import com.velbevan.workplus.skin.theme.core.skin.extension.toSkinColor
import com.velbevan.workplus.ui.component.dialogFragment.BasicUIDialogFragment
import com.selnotro.atwork.databinding.FragmentDialogFederationSwitchBottomBinding
import com.selnotro.atwork.modules.federation.component.FederationSwitchBottomItemView
import com.selnotro.atwork.modules.federation.manager.FederationManager
import com.w6s.ctxApp

class FederationSwitchBottomDialogFragment(currentFederationSerialNo: String) : BasicUIDialogFragment() {

    /**
     * The no-argument constructor passes an empty serial number, so the fragment can also be
     * created without one.
     */
    constructor() : this("")

    private val currentFederationSerialNo by lazy {
        // A missing Bundle or key falls back to an empty string, and because the value is lazy it
        // is read from the arguments only on first access.
        arguments?.getString("currentFederationSerialNo", "") ?: ""
    }

    private var _binding: FragmentDialogFederationSwitchBottomBinding? = null

    private val binding: FragmentDialogFederationSwitchBottomBinding
    get() = _binding!!

    /**
     * Rows are keyed by federation serial number in insertion order, so a repeated serial number
     * replaces the map entry while still adding another row to the layout.
     */
    private var itemViewMap = linkedMapOf<String, FederationSwitchBottomItemView>()

    init {
        // The constructor argument is stored in the arguments Bundle rather than a field, so it is
        // kept with the fragment's arguments.
        getArgumentsOrPut { Bundle() }.putString("currentFederationSerialNo", currentFederationSerialNo)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDialogFederationSwitchBottomBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI(view)
        registerListener()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding drops references to the destroyed view hierarchy.
        _binding = null
    }

    override fun getNavigationBarColor(): Int? {
        return R.color.skin_common_background0.toSkinColor(ctxApp)
    }

    private fun initUI(view: View) {
        val context = view.context
        // A null result from the manager adds no rows and leaves the list empty.
        FederationManager.queryInitializedAllFederationsOrNull(context)?.forEach { federation ->
            val itemView = FederationSwitchBottomItemView(context)
            itemView.refresh(federation, currentFederationSerialNo)
            itemView.dismissHandler = {
                dismiss()
            }
            itemViewMap[federation.serialNo] = itemView
            binding.llItemList.addView(itemView)
        }
    }

    private fun registerListener() {
        binding.tvClose.setOnClickListener {
            dismiss()
        }
        binding.rlRoot.setOnClickListener {
            // Clicking the root layout also dismisses the dialog, so a tap anywhere on it that no
            // child handles closes it.
            dismiss()
        }
    }

}
