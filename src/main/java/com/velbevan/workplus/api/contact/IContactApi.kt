package com.velbevan.workplus.api.contact

/** The contacts module's service as other modules use it. */
interface IContactApi {

    /** The remark names the login user gave these users (users without one are left out). */
    fun getUserRemarkNames(userIds: List<String>): List<String?>?
}
