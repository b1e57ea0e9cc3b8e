package com.selnotro.atwork.infrastructure.manager

import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.w6s.ctxApp

/**
 * Whether a setting applies to this app now, by a scope expression such as
 * "{{date}} >= 20240401 && {{date}} <= 20240405". "true"/"all" always apply; conditions are
 * joined by "&&" and "||" ("&&" binds first) and compared with [evalExpression]. Variables:
 * {{date}} (today as yyyyMMdd) and {{versionCode}} (the app's version code).
 */
object ScopeSyntax {

    @JvmStatic
    fun inScope(syntax: String?): Boolean {
        val expression = syntax?.trim().orEmpty()
        if (expression.isEmpty()) return false
        if (expression.equals("true", true) || expression.equals("all", true)) return true
        if (expression.equals("false", true) || expression.equals("none", true)) return false
        val filled = expression
            .replace("{{date}}", TimeUtil.getStringForMillis(TimeUtil.getCurrentTimeInMillis(), "yyyyMMdd"))
            .replace("{{versionCode}}", AppUtil.getVersionCode(ctxApp).toString())
        return filled.split("||").any { part ->
            part.split("&&").all { evalExpression(it.trim()) }
        }
    }
}
