/*
 * Stands in for an APM backend that does nothing: init only writes a log line, and the user id and
 * crash test calls are ignored.
 */
package com.velbevan.workplus.apm

import android.content.Context
import com.velbevan.workplus.apm.api.IW6sAPMApi
import com.velbevan.workplus.apm.api.W6sAPMInitParams
import com.selnotro.atwork.infrastructure.utils.LogUtil

class NoAPM: IW6sAPMApi {

    override fun init(ctx: Context, initParam: W6sAPMInitParams?) {
        LogUtil.i("[apm][no] init nothing")
    }

    override fun setUserId(key: String?) {

    }

    override fun testJavaCrash(runInNewThread: Boolean?) {
    }

    override fun testNativeCrash(runInNewThread: Boolean?) {
    }

}
