package com.selnotro.atwork.manager

/** A screen that checks the biometric lock and the user agreement before going on. */
interface IAgreementHandleListener {
    fun checkBioAuthAndSignFlow()
}
