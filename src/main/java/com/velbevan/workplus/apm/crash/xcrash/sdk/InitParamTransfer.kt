/*
 * Builds fresh xCrash InitParameters, copying over only logDir from the APM params.
 */
package com.velbevan.workplus.apm.crash.xcrash.sdk

import com.velbevan.workplus.apm.api.W6sAPMInitParams

import xcrash.XCrash

/**
 * ApmInitParam 转换为 xcrash 初始化参数
 */
internal fun W6sAPMInitParams.transfer(): XCrash.InitParameters {
    return XCrash.InitParameters().setLogDir(this.logDir);
}
