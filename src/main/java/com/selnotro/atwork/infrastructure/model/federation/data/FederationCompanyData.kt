/*
 * Maps a company between the server form, which lists job titles, and the app form, which keeps
 * them as one joined string.
 */
package com.selnotro.atwork.infrastructure.model.federation.data

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.federation.FederationCompany

/** Where a federation user works, as the server sends it. */
class FederationCompanyData(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("job_titles")
    val jobTitles: List<String>? = null,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("mobile")
    val mobile: String? = null,
)

/**
 * Drops empty titles before joining with '、', so ["Engineer", "", "Lead"] gives "Engineer、Lead"; a
 * null list gives "".
 */
fun FederationCompanyData.toFederationCompany(): FederationCompany =
    FederationCompany(name, jobTitles.orEmpty().filter { it.isNotEmpty() }.joinToString("、"), email, mobile)

/**
 * Splits on '、' and drops empties, so "" gives an empty list rather than a list holding "".
 */
fun FederationCompany.toFederationCompanyData(): FederationCompanyData =
    FederationCompanyData(name, completeJobTitles.split("、").filter { it.isNotEmpty() }, email, mobile)
