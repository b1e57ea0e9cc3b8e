package com.prirator.ui.inter

import com.selnotro.atwork.infrastructure.model.Employee

/** The answer of IEmployeeListListener.OnEmployeeQuery: the employee, or null when there is none. */
interface IEmployeeQueryedListener {
    fun OnEmployeeQueryed(employee: Employee?)
}
