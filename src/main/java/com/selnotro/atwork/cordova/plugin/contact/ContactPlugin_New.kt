package com.selnotro.atwork.cordova.plugin.contact

import com.selnotro.atwork.cordova.plugin.contact.extension.fetchUserRemarks
import com.selnotro.atwork.cordova.plugin.contact.extension.refreshLocalPersonalInfo
import com.selnotro.atwork.cordova.plugin.contact.extension.saveSystemContact
import com.selnotro.atwork.cordova.plugin.contact.extension.searchUserRemarks
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin

/**
 * The contact plug-in: refreshes a person's details on the device, writes a contact into the
 * phone's address book, and reads or searches the remark names the login user gave people.
 */
class ContactPlugin_New : CordovaPlugin() {

    override fun execute(action: String, rawArgs: String, callbackContext: CallbackContext): Boolean {
        when (action) {
            ACTION_REFRESH_LOCAL_PERSONAL_INFO -> refreshLocalPersonalInfo(rawArgs, callbackContext)
            ACTION_SAVE_SYSTEM_CONTACT -> saveSystemContact(rawArgs, callbackContext)
            ACTION_FETCH_USER_REMARKS -> fetchUserRemarks(rawArgs, callbackContext)
            ACTION_SEARCH_USER_REMARKS -> searchUserRemarks(rawArgs, callbackContext)
            else -> return false
        }
        return true
    }

    companion object {
        const val ACTION_REFRESH_LOCAL_PERSONAL_INFO = "refreshLocalPersonalInfo"
        const val ACTION_SAVE_SYSTEM_CONTACT = "saveSystemContact"
        const val ACTION_FETCH_USER_REMARKS = "fetchUserRemarks"
        const val ACTION_SEARCH_USER_REMARKS = "searchUserRemarks"
    }
}
