package com.selnotro.atwork.modules.contact.service

import com.selnotro.atwork.infrastructure.model.contact.UserRemark

/** A remark found by a search, with the search words it matched. */
class SearchUserRemarkResult(val matchedQueries: MutableList<String>, val userRemark: UserRemark)
