package com.prirator.ui.inter

/**
 * The host of the docs center's tabs: finds the login user's employee in an organisation (after an
 * organisation switch) and answers through the given listener.
 */
interface IEmployeeListListener {
    fun OnEmployeeQuery(userId: String, orgCode: String, listener: IEmployeeQueryedListener)
}
