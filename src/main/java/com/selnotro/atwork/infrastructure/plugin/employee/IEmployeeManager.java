package com.selnotro.atwork.infrastructure.plugin.employee;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.Employee;

/**
 * Employees as the infrastructure layer can ask for them.
 */
public interface IEmployeeManager {

    /** The employee record of a user in an organisation, from the device or the server; null if none. */
    Employee queryEmpInSync(Context context, String userId, String orgCode);
}
