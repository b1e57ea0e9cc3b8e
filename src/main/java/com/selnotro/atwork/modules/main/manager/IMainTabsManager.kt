/*
 * Declares how the current main tabs are initialized, with an optional callback exposing a single
 * finish hook.
 */
package com.selnotro.atwork.modules.main.manager

interface IMainTabsManager {

    fun initCurrentMainTabs(callback: Callback? = null)

    interface Callback {
        fun finish()
    }
}
