package com.selnotro.atwork.modules.filePermission.manager

import com.selnotro.atwork.infrastructure.model.setting.remote.domain.FilePermissionSetting
import com.selnotro.atwork.infrastructure.utils.NetworkStatusUtil

// Reports whether either the current ip or the local ip falls into an allowed range
internal inline fun FilePermissionSetting.isLegalIpsAllow(currentIp: String, localCurrentIp: String, block: (Boolean) -> Unit) {

    block(allowIps!!.any {
        NetworkStatusUtil.isIpInRange(currentIp, it) || NetworkStatusUtil.isIpInRange(localCurrentIp, it)
    })

}
