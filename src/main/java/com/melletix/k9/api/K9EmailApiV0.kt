package com.melletix.k9.api

import android.content.Context
import com.melletix.k9.Account
import com.melletix.k9.Preferences
import com.selnotro.eim.android.k9master.api.IK9EmailApiV0

/** The mail accounts as the host app looks them up: by uuid, named by their display name or address. */
class K9EmailApiV0 : IK9EmailApiV0 {

    override fun getAccount(context: Context, accountUuid: String): Any? = Preferences.getAccount(context, accountUuid)

    override fun getAccountName(account: Any): String? = (account as? Account)?.toString()
}
