/*
 * Prefixes the bind-new-company string resource with a plus sign for a label.
 */
@file:JvmName("LoginView")

package com.selnotro.atwork.modules.login.ui

import android.content.Context
import com.selnotro.atwork.R

fun getTvDefaultBindText(context: Context): String {
    return "+ " + context.getString(R.string.bind_new_company)
}
