package com.selnotro.atwork.modules.filePermission.manager

import com.selnotro.atwork.infrastructure.model.setting.remote.domain.FilePermissionSetting
import com.selnotro.atwork.infrastructure.utils.NetworkStatusUtil

// Reports whether the local ip and the current ip fall into any denied range
internal inline fun FilePermissionSetting.isLegalIpsDeny(currentIp: String, localCurrentIp: String, blockLocal: (Boolean) -> Unit, block: (Boolean) -> Unit) {

    blockLocal(denyIps!!.any {
        NetworkStatusUtil.isIpInRange(localCurrentIp, it)
    })
    block(denyIps!!.any {
        NetworkStatusUtil.isIpInRange(currentIp, it)
    })

}
