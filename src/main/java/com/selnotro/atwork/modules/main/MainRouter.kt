/*
 * Opens the app's main screen: a federation's main activity when a known local federation serial
 * number is given, otherwise the standard main activity.
 */
@file:JvmName("MainRouter")

package com.selnotro.atwork.modules.main

import android.content.Context
import com.selnotro.atwork.infrastructure.model.federation.Federation
import com.selnotro.atwork.modules.federation.activity.FederationMainActivity
import com.selnotro.atwork.modules.federation.manager.FederationManager
import com.selnotro.atwork.modules.main.activity.MainActivity

/**
 * Generates Java overloads for the default parameters.
 */
@JvmOverloads
fun back2Main(context: Context, backToFirstTab: Boolean = false, federationSerialNo: String? = null) {
    if (federationSerialNo != null) {
        val localFed = FederationManager.queryLocalFederationOrNull(context, federationSerialNo)
        // An unknown serial number falls through to the standard main screen; backToFirstTab is
        // ignored on the federation path.
        localFed?.let {
            back2FederationMain(context, it)
            return
        }
    }

    back2W6sMain(context, backToFirstTab)
}

private fun back2FederationMain(context: Context, federation: Federation) {
    context.startActivity(FederationMainActivity.getIntent(context, federation))
}

fun back2W6sMain(context: Context, backToFirstTab: Boolean) {
    context.startActivity(MainActivity.getMainActivityIntent(context, backToFirstTab))
}
