package com.selnotro.atwork.modules.federation.event

import android.content.Context
import com.selnotro.atwork.infrastructure.model.federation.Federation
import com.selnotro.atwork.modules.federation.activity.FederationMainActivity

/** Goes over to the federation: its main screen opens. */
fun switchFederation(context: Context, federation: Federation) {
    context.startActivity(FederationMainActivity.getIntent(context, federation))
}
