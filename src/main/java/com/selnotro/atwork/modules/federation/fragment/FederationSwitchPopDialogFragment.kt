/*
 * A dialog lists the federations the manager marks for display and keeps each row current while it
 * is shown. A local broadcast receiver is registered in onCreateView and unregistered in
 * onDestroyView, tying updates to the view's lifetime. initUI fills itemViewMap with one row per
 * federation, keyed by serial number. When the chat-refresh action arrives, the receiver walks
 * that map and refreshes each row. Rows and the close text dismiss the dialog.
 */
package com.selnotro.atwork.modules.federation.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.workplus.ui.component.dialogFragment.BasicUIDialogFragment
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentDialogFederationSwitchPopBinding
import com.selnotro.atwork.modules.federation.component.FederationSwitchPopItemView
import com.selnotro.atwork.modules.federation.manager.FederationManager
import com.w6s.ctxApp

class FederationSwitchPopDialogFragment : BasicUIDialogFragment() {

    private var _binding: FragmentDialogFederationSwitchPopBinding? = null
    private val binding: FragmentDialogFederationSwitchPopBinding
    get() = _binding!!

    private var itemViewMap = linkedMapOf<String, FederationSwitchPopItemView>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDialogFederationSwitchPopBinding.inflate(inflater, container, false)

        // The receiver property is initialized when the fragment is constructed, so it already
        // exists here. Registering without the matching unregister in onDestroyView would keep it
        // attached after the view is gone.
        LocalBroadcastManager.getInstance(ctxApp).registerReceiver(messageRefreshBroadcastReceiver,
            IntentFilter().apply {
            addAction("EVENT_CHAT_MESSAGE_REFRESH")
        })

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI(view)
        registerListener()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Unregistering before the binding is cleared stops broadcasts from reaching rows of a
        // destroyed view.
        LocalBroadcastManager.getInstance(ctxApp).unregisterReceiver(messageRefreshBroadcastReceiver)

        _binding = null
    }

    private fun initUI(view: View) {
        binding.tvTitle.setText(R.string.cross_enterprise_chat_channels)
        val context = view.context
        // A null result adds no rows, so refresh broadcasts then have nothing to update.
        FederationManager.queryDisplayAllFederationsOrNull(context)?.forEach { federation ->
            val itemView = FederationSwitchPopItemView(context)
            itemView.refresh(federation)
            itemView.setDismissHandler {
                dismiss()
            }
            // Keeping each row in the map is what lets the receiver reach every row later without
            // walking the layout.
            itemViewMap[federation.serialNo] = itemView
            binding.llItemList.addView(itemView)
        }
    }

    private fun registerListener() {
        binding.tvClose.setOnClickListener {
            dismiss()
        }
    }

    // Refreshes every item view when chat messages change
    private var messageRefreshBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // The filter only admits this action, but the check is repeated without regard to
            // case. Keeping the literal on the left means a null action just fails the test.
            if ("EVENT_CHAT_MESSAGE_REFRESH".equals(action, ignoreCase = true)) {
                itemViewMap.values.forEach {
                    it.refresh()
                }
            }
        }
    }

}
