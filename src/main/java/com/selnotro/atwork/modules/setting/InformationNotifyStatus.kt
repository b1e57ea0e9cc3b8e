package com.selnotro.atwork.modules.setting

/** Whether a service number's messages notify: started or closed. */
enum class InformationNotifyStatus {
    START,
    CLOSE
}
