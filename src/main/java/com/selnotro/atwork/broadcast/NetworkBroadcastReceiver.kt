package com.selnotro.atwork.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.util.concurrent.CopyOnWriteArraySet

/** Tells the screens that listen whether the device has a network, whenever connectivity changes. */
class NetworkBroadcastReceiver : BroadcastReceiver() {

    enum class NetWorkType {
        WIFI, MOBILE, OTHER, NONE;

        fun hasNetwork(): Boolean = NONE != this
    }

    interface NetworkChangedListener {
        fun networkChanged(status: NetWorkType)
    }

    override fun onReceive(context: Context, intent: Intent) {
        val status = currentNetWorkType(context)
        listeners.forEach { it.networkChanged(status) }
    }

    companion object {
        private val listeners = CopyOnWriteArraySet<NetworkChangedListener>()

        @JvmStatic
        fun addListener(listener: NetworkChangedListener) {
            listeners.add(listener)
        }

        @JvmStatic
        fun removeListener(listener: NetworkChangedListener) {
            listeners.remove(listener)
        }

        @JvmStatic
        fun currentNetWorkType(context: Context): NetWorkType {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return NetWorkType.NONE
            val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return NetWorkType.NONE
            return when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetWorkType.WIFI
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetWorkType.MOBILE
                else -> NetWorkType.OTHER
            }
        }
    }
}
