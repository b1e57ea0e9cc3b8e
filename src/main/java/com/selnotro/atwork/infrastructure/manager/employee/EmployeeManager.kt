/*
 * Resolves the employee manager implementation through the plugin core, keyed by its interface and
 * an implementation class name.
 */
package com.selnotro.atwork.infrastructure.manager.employee

import com.selnotro.atwork.infrastructure.plugin.WorkplusPluginCore
import com.selnotro.atwork.infrastructure.plugin.employee.IEmployeeManager

class EmployeeManager {

    companion object {
        /**
         * The cast throws ClassCastException if the plugin core returns some other type.
         */
        fun getInstance(): IEmployeeManager = WorkplusPluginCore.getPluginAndCheckRegisterInstance(
            IEmployeeManager::class.java,
            "com.selnotro.atwork.manager.EmployeeManager") as IEmployeeManager
    }
}
