/*
 * Immutable row model for the area-code list, covering both country entries and section headers.
 */
package com.selnotro.atwork.modules.mobileAreaCodeSelector.data

data class Country(
    val name: String = "",
    val code: String = "",
    val letter: String? = "",
    private val isHot: Boolean = false,
    val isTitle: Boolean = false,
)
