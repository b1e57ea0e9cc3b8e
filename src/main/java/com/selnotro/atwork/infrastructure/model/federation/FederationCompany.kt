package com.selnotro.atwork.infrastructure.model.federation

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Where a federation user works, as the user shows it to the federation. */
@Parcelize
class FederationCompany(
    val name: String?,
    /** All job titles, joined for showing. */
    val completeJobTitles: String = "",
    val email: String? = null,
    val mobile: String? = null,
) : Parcelable {
    val showName: String
        get() = name ?: ""
}
