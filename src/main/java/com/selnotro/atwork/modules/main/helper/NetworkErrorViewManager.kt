package com.selnotro.atwork.modules.main.helper

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * The "no network" bar at the top of a list screen: shown while the device has no network,
 * hidden once it is back. The bar is added as the first child of the screen's root view group.
 */
class NetworkErrorViewManager(private val rootView: View) {

    private var errorView: TextView? = null

    private var receiver: BroadcastReceiver? = null

    /** Shows or hides the bar. */
    fun refreshNetworkStatusUI(hasNetwork: Boolean) {
        if (hasNetwork) {
            errorView?.visibility = View.GONE
            return
        }
        val bar = errorView ?: createErrorView() ?: return
        bar.visibility = View.VISIBLE
    }

    /** Follows the device's connectivity while [context] lives, starting with the current state. */
    fun registerImReceiver(context: Context) {
        if (receiver != null) {
            return
        }
        val newReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                refreshNetworkStatusUI(hasNetwork(context))
            }
        }
        @Suppress("DEPRECATION")
        context.registerReceiver(newReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        receiver = newReceiver
        refreshNetworkStatusUI(hasNetwork(context))
    }

    fun unregisterImReceiver(context: Context) {
        receiver?.let { context.unregisterReceiver(it) }
        receiver = null
    }

    private fun createErrorView(): TextView? {
        val parent = rootView as? ViewGroup ?: return null
        val context = rootView.context
        val padding = (8 * context.resources.displayMetrics.density).toInt()
        val bar = TextView(context).apply {
            text = NO_NETWORK_TEXT
            gravity = Gravity.CENTER
            setTextColor(Color.parseColor("#E54545"))
            setBackgroundColor(Color.parseColor("#FFF1F0"))
            setPadding(padding, padding, padding, padding)
        }
        parent.addView(bar, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        errorView = bar
        return bar
    }

    private fun hasNetwork(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    companion object {
        const val NO_NETWORK_TEXT = "当前网络不可用，请检查网络设置"
    }
}
